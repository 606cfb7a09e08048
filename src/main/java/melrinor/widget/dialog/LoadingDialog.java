package melrinor.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * A spinner with a message that the user cannot cancel. Given a timeout, it closes by itself and
 * then calls its callback, or shows its tip as a toast.
 */
public class LoadingDialog extends ProgressDialog {

	private Handler handler = new Handler();
	private ProgressTimeoutCallback callback;
	private String tip;

	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			dismiss();
			if (callback != null) {
				callback.onTimeout();
			} else if (tip != null) {
				Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
			}
		}
	};

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	/**
	 * Shows msg, or changes the text of the open dialog. A timeout of 0 or less never fires; any
	 * other replaces the one pending.
	 */
	public void show(String msg, int timeout, ProgressTimeoutCallback callback, String tip) {
		handler.removeCallbacks(timeoutTask);
		this.callback = callback;
		this.tip = tip;
		setMessage(msg);
		if (timeout > 0) {
			handler.postDelayed(timeoutTask, timeout);
		}
		if (!isShowing()) {
			show();
		}
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(timeoutTask);
		super.dismiss();
	}

	public interface ProgressTimeoutCallback {
		void onTimeout();
	}
}
