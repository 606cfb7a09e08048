/*
 * Inflates wigdet_item_layout, keeps its views and then applies the layout's setting_item
 * attributes to them. The setters and getSwitchButton let code change the row afterwards.
 */
package melrinor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melrinor.common.DeviceUtils;
import melrinor.common.R;

/**
 * A settings row: icon, title, value text, and an arrow or a switch at its end, as the layout's
 * setting_* attributes ask.
 */
public class SettingItemView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView textView;
	private SwitchButton mSwitchButton;

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = DeviceUtils.dpToPx(context, 12);
		setPadding(pad, 0, pad, 0);
		inflate(context, R.layout.wigdet_item_layout, this);
		iconView = (ImageView) findViewById(R.id.item_icon);
		titleView = (TextView) findViewById(R.id.item_title);
		textView = (TextView) findViewById(R.id.item_text);
		mSwitchButton = (SwitchButton) findViewById(R.id.item_right_button);

		// Attributes are read after the lookups because they write to those views.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.setting_item);
		titleView.setText(a.getString(R.styleable.setting_item_setting_text));
		// 0 means no icon attribute; the icon view then keeps whatever visibility the layout gave
		// it.
		int icon = a.getResourceId(R.styleable.setting_item_setting_icon, 0);
		if (icon != 0) {
			setItemIcon(icon);
		}
		// Both flags default to false; the code only ever makes the arrow and switch visible,
		// never hides them.
		if (a.getBoolean(R.styleable.setting_item_setting_show_arrow, false)) {
			findViewById(R.id.item_arrow_img).setVisibility(View.VISIBLE);
		}
		if (a.getBoolean(R.styleable.setting_item_setting_show_swtich, false)) {
			mSwitchButton.setVisibility(View.VISIBLE);
		}
		a.recycle();
	}

	public void setItemIcon(int resId) {
		iconView.setImageResource(resId);
		// Giving an icon also shows the icon view, whatever the layout set.
		iconView.setVisibility(View.VISIBLE);
	}

	public void setItemTitle(String title) {
		titleView.setText(title);
	}

	public void setItemText(String text) {
		textView.setText(text);
	}

	public SwitchButton getSwitchButton() {
		return mSwitchButton;
	}
}
