package melrinor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melrinor.common.DeviceUtils;

/**
 * One bottom tab: the layout's android:src over its android:text. The selected tab shows them in
 * full colour, the others faded and grey.
 */
public class BootomTabView extends LinearLayout {

	// Attribute ids in ascending order, as obtainStyledAttributes needs them.
	private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

	private ImageView iconView;
	private TextView textView;

	public BootomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		iconView = new ImageView(context);
		iconView.setImageDrawable(a.getDrawable(0));
		textView = new TextView(context);
		textView.setText(a.getText(1));
		textView.setTextSize(12);
		a.recycle();
		int size = DeviceUtils.dpToPx(context, 26);
		addView(iconView, new LayoutParams(size, size));
		addView(textView);
		setSelected(false);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		iconView.setAlpha(selected ? 1f : 0.4f);
		textView.setTextColor(selected ? 0xFF1E6FD9 : Color.GRAY);
	}
}
