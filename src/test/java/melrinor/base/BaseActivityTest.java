/*
 * Exercises two BaseActivity helpers on a bare activity: showProgress with a timeout callback, and
 * showAlertMsg, an input dialog that hands its text to a ResultCallback. The dialogs are reached
 * through ShadowDialog.getLatestDialog. confirm clicks the positive button and idles the main
 * looper, so the click's posted work has run before the assertions.
 */
package melrinor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melrinor.widget.dialog.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * A field initializer, so each test gets a new activity.
	 */
	private BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

	@Test
	public void loadingTimeoutCallsBackAndCloses() {
		// A one-element array so the anonymous callback can set the flag.
		final boolean[] fired = {false};
		activity.showProgress("通信中", new LoadingDialog.ProgressTimeoutCallback() {
			@Override
			public void onTimeout() {
				fired[0] = true;
			}
		}, 5000);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// 5000 ms of looper time reaches exactly the timeout passed to showProgress.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertTrue(fired[0]);
		assertFalse(loading.isShowing());
	}

	@Test
	public void inputHandsOverTextOrToastsWhenEmpty() {
		final String[] result = {null};
		BaseActivity.ResultCallback callback = new BaseActivity.ResultCallback() {
			@Override
			public void onResult(String msg) {
				result[0] = msg;
			}
		};
		activity.showAlertMsg("名称", "", InputType.TYPE_CLASS_TEXT, callback);
		confirm();
		// Empty input never reaches the callback; only the toast appears.
		assertNull(result[0]);
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

		// A second dialog; the next line types into the view the dialog holds, which the test
		// treats as its EditText.
		activity.showAlertMsg("名称", "", InputType.TYPE_CLASS_TEXT, callback);
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("客厅");
		confirm();
		assertEquals("客厅", result[0]);
	}

	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
