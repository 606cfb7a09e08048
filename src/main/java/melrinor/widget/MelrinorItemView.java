/*
 * Inflates melrinor_item_layout into itself and keeps its five views. The setters write text and
 * icon; the status view and the switch are handed out so the caller can start a cool-down count or
 * listen for toggles directly.
 */
package melrinor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melrinor.common.DeviceUtils;
import melrinor.common.R;

/**
 * A list row for a scene: icon, title with a status (run state or cool-down), a text under them
 * and an enable switch.
 */
public class MelrinorItemView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView textView;
	private TimeTextView statusView;
	private SwitchButton mSwitchButton;

	public MelrinorItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = DeviceUtils.dpToPx(context, 12);
		setPadding(pad, 0, pad, 0);
		// inflate attaches the layout's views to this row, so the lookups below must follow it,
		// and each id must exist there with the type it is cast to.
		inflate(context, R.layout.melrinor_item_layout, this);
		iconView = (ImageView) findViewById(R.id.item_icon);
		titleView = (TextView) findViewById(R.id.item_title);
		textView = (TextView) findViewById(R.id.item_text);
		statusView = (TimeTextView) findViewById(R.id.item_status);
		mSwitchButton = (SwitchButton) findViewById(R.id.item_right_button);
	}

	public void setItemIcon(int resId) {
		iconView.setImageResource(resId);
	}

	public void setItemTitle(String title) {
		titleView.setText(title);
	}

	public void setItemText(String text) {
		textView.setText(text);
	}

	public void setItemStatus(String status) {
		// Plain text only; a counted cool-down goes through getItemStatus().setTime instead.
		statusView.setText(status);
	}

	public TimeTextView getItemStatus() {
		return statusView;
	}

	public SwitchButton getSwitchButton() {
		return mSwitchButton;
	}
}
