/*
 * Wraps one Context to show short toasts, a single reusable LoadingDialog and AlertDialogs built
 * on demand. getLoading creates the loading dialog on first use and keeps it in mLoading, so every
 * loading call, updateLoading and dismissLoading act on that one instance; showing again while it
 * is open replaces its text, timeout, callback and tip instead of stacking dialogs. Alert dialogs
 * are not kept: each call builds and shows a new one, and input dialogs report back through
 * ResultCallback, with state 0 for a value and 1 for an error message.
 */
package melrinor.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import melrinor.common.R;
import melrinor.widget.dialog.LoadingDialog;

/**
 * The toasts, the loading dialog and the alert dialogs of one page.
 */
public class DialogHelper {

	private Context mContext;
	/**
	 * Null until the first loading call, then reused, so one helper has at most one loading
	 * dialog.
	 */
	private LoadingDialog mLoading;

	public DialogHelper(Context context) {
		mContext = context;
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	// Loading

	public void showLoading(String msg, LoadingDialog.ProgressTimeoutCallback callback, int timeout) {
		// The timeout is in milliseconds, as LoadingDialog posts it with Handler.postDelayed; 0 or
		// less never closes the dialog by itself.
		getLoading().show(msg, timeout, callback, null);
	}

	public void showLoadingWithTimeout(String msg, int timeout) {
		getLoading().show(msg, timeout, null, null);
	}

	public void showLoadingWithTip(String msg, String tip, int timeout) {
		// There is no callback here, so on timeout the dialog closes and the tip is shown as a
		// toast.
		getLoading().show(msg, timeout, null, tip);
	}

	/**
	 * Changes the text of the open loading dialog and keeps its timeout; with none open, shows one
	 * that has no timeout.
	 */
	public void updateLoading(String msg) {
		// A dismissed dialog is reopened rather than only retitled; setMessage alone leaves the
		// pending timeout and callback in place.
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.setMessage(msg);
		} else {
			// Timeout 0 posts no timeout task, so this dialog stays until dismissLoading.
			getLoading().show(msg, 0, null, null);
		}
	}

	public void dismissLoading() {
		if (mLoading != null) {
			// LoadingDialog.dismiss also cancels a pending timeout, so its callback or tip never
			// comes afterwards.
			mLoading.dismiss();
		}
	}

	private LoadingDialog getLoading() {
		if (mLoading == null) {
			mLoading = new LoadingDialog(mContext);
		}
		return mLoading;
	}

	// Dialog

	public void showMessage(String msg) {
		showMessage(mContext.getString(R.string.str_tips), msg);
	}

	public void showMessage(String title, String msg) {
		// A null button listener means the button only closes the dialog.
		new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.str_confirm, null).show();
	}

	public void showAlert(String msg, DialogInterface.OnDismissListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.str_tips)
				.setMessage(msg).setPositiveButton(R.string.str_confirm, null).create();
		// The dismiss listener runs however the dialog closes, after the confirm button and after
		// the back key alike.
		dialog.setOnDismissListener(listener);
		dialog.show();
	}

	public void showConfirm(String title, String msg, String button,
			DialogInterface.OnClickListener click) {
		// Only the positive button reports; cancel closes without a call.
		new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
				.setPositiveButton(button, click)
				.setNegativeButton(R.string.str_cancle, null).show();
	}

	/**
	 * cancelable tells whether the back key may close the dialog without either button.
	 */
	public void showDialog(String title, String msg, String ok, String cancel, boolean cancelable,
			DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
		new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
				.setCancelable(cancelable)
				.setPositiveButton(ok, yes).setNegativeButton(cancel, no).show();
	}

	public void showChoice(String title, String[] items, DialogInterface.OnClickListener click) {
		// click gets the tapped item's index as which.
		new AlertDialog.Builder(mContext).setTitle(title).setItems(items, click).show();
	}

	public void showInput(String title, String editHint, int inputType, ResultCallback callback) {
		EditText edit = new EditText(mContext);
		edit.setHint(editHint);
		edit.setInputType(inputType);
		showEdit(title, edit, callback);
	}

	public void showLoginInput(String title, ResultCallback callback) {
		EditText edit = new EditText(mContext);
		// Masks the typed text as a password.
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		showEdit(title, edit, callback);
	}

	/**
	 * Confirming hands the text over with state 0; an empty field gives state 1 and the message to
	 * show instead.
	 */
	private void showEdit(String title, final EditText edit, final ResultCallback callback) {
		new AlertDialog.Builder(mContext).setTitle(title).setView(edit)
				.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = edit.getText().toString();
						// TextUtils.isEmpty only checks the length, so a field holding just spaces
						// still goes out with state 0.
						if (TextUtils.isEmpty(text)) {
							callback.onResult(1, mContext.getString(R.string.str_input_null));
						} else {
							callback.onResult(0, text);
						}
					}
				}).setNegativeButton(R.string.str_cancle, null).show();
	}

	public void showCustomView(String title, View view, final ResultCallback callback) {
		new AlertDialog.Builder(mContext).setTitle(title).setView(view)
				.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is read from the view; the caller reads its own view when this
						// reports 0 with an empty message.
						callback.onResult(0, "");
					}
				}).setNegativeButton(R.string.str_cancle, null).show();
	}

	public interface ResultCallback {
		void onResult(int state, String msg);
	}
}
