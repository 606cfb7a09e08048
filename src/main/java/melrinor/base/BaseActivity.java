/*
 * Base activity that forces portrait, registers itself in ActivityStack and sets up the status bar
 * and a DialogHelper in onCreate. It then offers helpers for a shared title bar and for toasts,
 * progress and dialogs. The title-bar helpers look views up by fixed ids, so the subclass's
 * content view must contain them before they are called. The dialog helpers wrap DialogHelper's
 * callbacks: a zero state passes the entered text on, any other state shows it as a toast. It also
 * implements SlidingPaneLayout's listener for a swipe-to-close wrapper that ends the activity
 * through ActivityStack.
 */
package melrinor.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import melrinor.common.R;
import melrinor.common.StatusBarHelper;
import melrinor.widget.DialogHelper;
import melrinor.widget.dialog.LoadingDialog;

public class BaseActivity extends Activity implements
		SlidingPaneLayout.PanelSlideListener {

	protected Context mContext;// 上下文
	private TextView titleView;// 标题
	private TextView rightTextView;// 右边文字

	private DialogHelper mMelrinorDialog;
	/**
	 * Status bar mode: 0 runs StatusBarHelper.init and applies the light style, 1 runs init only,
	 * 2 leaves the status bar alone. It is read in onCreate, so a subclass must set it before
	 * super.onCreate runs, for example in a field initializer.
	 */
	public int sbar_mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
		// Registering here is what lets finishNow and finishAll reach this activity through
		// ActivityStack.
		ActivityStack.getInstance().add(this);
		// initData must come first: it creates mMelrinorDialog and mContext. Every toast, progress
		// and dialog helper, and startActivity(Class, Bundle), use these, so they work only after
		// onCreate.
		initData();
		initUI();
	}

	
	private void initData() {
		mContext = this;
		mMelrinorDialog = new DialogHelper(mContext);
	}

	private void initUI() {
		if (sbar_mode != 2) {
			StatusBarHelper.init(this);
			if (sbar_mode == 0) {
				StatusBarHelper.setStatusBarStyle(this, StatusBarHelper.getLightStyle(this));
			}
		}
	}

	/**
	 * 
	 * setTitle:设置标题
	 * 
	 * @param title
	 *            标题名称
	 */
	public void setTitle(String title) {
		// The view is looked up once and cached. The content view must already contain
		// Melrinor_Activity_Title, otherwise the next line throws.
		if (titleView == null) {
			titleView = (TextView) getview(R.id.Melrinor_Activity_Title);
		}
		titleView.setText(title);
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param color
	 */
	public void setTitleTextColor(int color) {
		// Shares the cached titleView with setTitle, so whichever runs first does the lookup.
		if (titleView == null) {
			titleView = (TextView) getview(R.id.Melrinor_Activity_Title);
		}
		titleView.setTextColor(color);
	}

	/**
	 * 
	 * 设置标题透明
	 */
	public void setTitleColorTransparent() {
		// Not cached: the view is looked up on every call, and title_layout must exist in the
		// content view.
		View bar = getview(R.id.title_layout);
		bar.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_transparent));
	}

	/**
	 * 
	 * setRightText:右边文字.
	 * 
	 * @param text
	 *            文字
	 */
	public void setRightText(String text) {
		// This cache is shared with setRightTextVISIBLE.
		if (rightTextView == null)
			rightTextView = (TextView) getview(R.id.Melrinor_Title_Rifht_Txt);
		rightTextView.setText(text);
	}

	/**
	 * 
	 * getview:根据 ID 查找 View.
	 */
	public View getview(int id) {
		// findViewById returns null for an id not in the current content view. The helpers here
		// dereference the result directly, so a missing id ends in a NullPointerException.
		return findViewById(id);
	}

	/**
	 * 
	 * 设置右边文字显示与隐藏
	 * 
	 * @param isVeisible
	 */
	public void setRightTextVISIBLE(boolean isVeisible) {
		if (rightTextView == null)
			rightTextView = (TextView) findViewById(R.id.Melrinor_Title_Rifht_Txt);
		if (isVeisible)
			rightTextView.setVisibility(View.VISIBLE);
		else
			rightTextView.setVisibility(View.GONE);
	}

	/**
	 * setLeftImg: 设置左边返回按钮
	 * @param resid: 图片文件 ID
	 */
	public void setLeftImg(int resid) {
		// A zero resid does nothing, so the back button keeps its current visibility.
		// setRightImgView hides its image on zero instead.
		if (resid != 0){
			getview(R.id.Melrinor_Back).setVisibility(View.VISIBLE);
			((ImageView)getview(R.id.Melrinor_Back_img)).setImageResource(resid);
		}
	}

	/**
	 * 右边图片按钮
	 * resid == 0 时隐藏右边图片
	 */
	public void setRightImgView(int resid) {
		// For example, setRightImgView(0) hides the right image, and any other id shows it with
		// that drawable.
		if (resid != 0){
			getview(R.id.Melrinor_Title_Rifht_img).setVisibility(View.VISIBLE);
			((ImageView)getview(R.id.Melrinor_Title_Rifht_img)).setImageResource(resid);
		}else {
			getview(R.id.Melrinor_Title_Rifht_img).setVisibility(View.GONE);
		}
	}

	/**
	 * finishListener: 添加返回事件 默认是关闭
	 */
	public void finishListener() {
		// Calls finish() directly, without going through ActivityStack as finishNow does.
		getview(R.id.Melrinor_Back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * finishNow:关闭当前activity.
	 */
	public void finishNow() {
		ActivityStack.getInstance().finish(this);
	}

	/**
	 * finishAll:关闭整个app
	 */
	public void finishAll() {
		ActivityStack.getInstance().finishAll();
	}


	/**
	 * 打开新的Activity，可附带 Bundle
	 */
	public void startActivity(Class acCls, Bundle bd) {
		// Uses mContext, which is set in onCreate. A null bundle just starts the activity without
		// extras.
		Intent intent = new Intent(mContext, acCls);
		if (bd != null) {
			intent.putExtras(bd);
		}
		startActivity(intent);
	}


	public void ShowToast(final String msg) {
		mMelrinorDialog.showToast(msg);
	}

	// Progress

	public void showProgress(final String message, LoadingDialog.ProgressTimeoutCallback watch,
							  int timeout) {
		// The progress overloads only choose a DialogHelper method. The timeout, callback and
		// timeout message are handled there.
		mMelrinorDialog.showLoading(message, watch, timeout);
	}

	public void showProgress(final String message, int timeout) {
		mMelrinorDialog.showLoadingWithTimeout(message, timeout);
	}

	public void showProgress(final String message,String timeoutMessage,int timeout){
		mMelrinorDialog.showLoadingWithTip(message, timeoutMessage, timeout);
	}

	public void showProgress(final String message) {
		// This one-argument form calls updateLoading, not one of the show methods.
		mMelrinorDialog.updateLoading(message);
	}

	/**
	 * 隱藏進度框
	 */
	public void hindProgress() {
		mMelrinorDialog.dismissLoading();
	}

	// Dialog
	/**
	 * showAlertMsg: 显示信息窗口
	 *
	 * @param msg  消息
	 */
	public void showAlertMsg(String msg) {
		// The title comes from the str_tips string resource.
		mMelrinorDialog.showMessage(getString(R.string.str_tips), msg);
	}

	public void showAlertMsg(String msg, DialogInterface.OnDismissListener listener) {
		mMelrinorDialog.showAlert(msg, listener);
	}

	/**
	 * showAlertMsg:显示带标题的信息窗口.
	 *
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 */
	public void showAlertMsg(String title, String msg) {
		mMelrinorDialog.showMessage(title, msg);
	}

	/**
	 * showAlertMsg:带确定、取消按钮.
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 * @param text
	 *            按钮名称
	 * @param click
	 *            点击事件
	 */
	public void showAlertMsg(final String title, final String msg,
			final String text, final DialogInterface.OnClickListener click) {
		mMelrinorDialog.showConfirm(title, msg, text, click);
	}

	/**
	 * showAlertMsg:带确定、取消按钮.
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 * @param OkBtn
	 *            按钮名称
	 * @param canceldesc
	 *            取消按钮名称
	 * @param yesOnclick
	 *            同意点击事件
	 * @param cancelclick
	 *            取消点击事件
	 */
	public void showAlertMsg(String title, String msg, String OkBtn,
			String canceldesc, DialogInterface.OnClickListener yesOnclick,
			DialogInterface.OnClickListener cancelclick) {
		mMelrinorDialog.showDialog(title, msg, OkBtn, canceldesc, false,
				yesOnclick, cancelclick);
	}

	/**
	 * showAlertMsg:显示列表选择窗口.
	 * 
	 * @param title
	 *            标题
	 * @param items
	 *            选项
	 * @param click
	 *            点击事件
	 */
	public void showAlertMsg(final String title, final String[] items,
			final DialogInterface.OnClickListener click) {
		mMelrinorDialog.showChoice(title, items, click);
	}

	/**
	 * showAlertMsg:带输入框 显示 .
	 * 
	 * @param title
	 *            标题
	 * @param editHint
	 *            内容
	 * @param typeNumberTxt
	 *            输入类型（InputType.TYPE_CLASS_TEXT、InputType.TYPE_CLASS_PHONE、
	 *            InputType. TYPE_CLASS_NUMBER、InputType.TYPE_NUMBER_FLAG_DECIMAL）
	 * @param okOnClick
	 *            同意点击后回调事件
	 */
	public void showAlertMsg(String title, String editHint, int typeNumberTxt,
			final ResultCallback okOnClick) {
		// A zero state from DialogHelper passes the input text to okOnClick, which may be null.
		// Any other state shows msg as a toast instead.
		mMelrinorDialog.showInput(title, editHint, typeNumberTxt,
				new DialogHelper.ResultCallback() {
					@Override
					public void onResult(int state, String msg) {
						if (state == 0) {
							if (okOnClick != null) {
								okOnClick.onResult(msg);
							}
						} else {
							ShowToast(msg);
						}
					}
				});
	}

	public void inputPassword(String title,final ResultCallback pwdDialogCallback){
		// Same state handling as the input dialog: zero forwards the text, anything else is shown
		// as a toast.
		mMelrinorDialog.showLoginInput(title, new DialogHelper.ResultCallback() {
			@Override
			public void onResult(int state, String msg) {
				if (state == 0){
					if (pwdDialogCallback != null){
						pwdDialogCallback.onResult(msg);
					}
				}else {
					ShowToast(msg);
				}
			}
		});
	}

	/**
	 * LoadDialogView:显示自定义View .
	 * 
	 * @param title
	 *            标题
	 * @param dialogview
	 *            要显示的view
	 * @param okOnClick
	 *            输入修改完成后的回调
	 */
	public void LoadDialogView(final String title, final View dialogview,
			final ResultCallback okOnClick) {
		// okOnClick always gets an empty string whatever the state, and it must not be null.
		mMelrinorDialog.showCustomView(title, dialogview,
				new DialogHelper.ResultCallback() {
					@Override
					public void onResult(int state, String msg) {
						okOnClick.onResult("");

					}
				});
	}

	/**
	 * Wraps the window's content in a SlidingPaneLayout: an empty view forms the left pane and the
	 * real content forms the sliding pane, so swiping the content fully aside opens the panel and
	 * onPanelOpened finishes the activity.
	 */
	private void initSlideBackClose() {
		if (isSupportSwipeBack()) {
			SlidingPaneLayout swipeBackLayout = new SlidingPaneLayout(this);
			try {
				// The private mOverhangSize field is set to 32 by reflection. If the field is
				// absent, the error is printed and the default overhang is kept.
				Field f_overHang = SlidingPaneLayout.class
						.getDeclaredField("mOverhangSize");
				f_overHang.setAccessible(true);
				f_overHang.set(swipeBackLayout, 32);
			} catch (Exception e) {
				e.printStackTrace();
			}

			swipeBackLayout.setPanelSlideListener(this);
			swipeBackLayout.setSliderFadeColor(getResources().getColor(
					android.R.color.transparent));
			// First Layer: Empty view , used for slide, it must be!
			View leftView = new View(this);
			leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			swipeBackLayout.addView(leftView, 0);
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
			//动态设置窗口背景颜色
			decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
			// A view can have only one parent, so decorChild has to leave the decor before it is
			// added to swipeBackLayout. Otherwise addView throws IllegalStateException.
			decor.removeView(decorChild);
			decor.addView(swipeBackLayout);

			// Third Layer: Real contentView
			swipeBackLayout.addView(decorChild, 1);
		}
	}

	/**
	 * Subclasses override this and return false to keep the plain window layout.
	 */
	protected boolean isSupportSwipeBack() {
		return true;
	}

	@Override
	public void onPanelSlide(View view, float v) {
	}

	@Override
	public void onPanelOpened(View view) {
		// The panel opens only when the content has been swiped fully aside, and this closes the
		// activity through ActivityStack.
		finishNow();
	}

	@Override
	public void onPanelClosed(View view) {
	}

	public interface ResultCallback {
		void onResult(String msg);
	}
}
