/*
 * A LinearLayout holding an ImageView followed by a TextView, built in code by init; the layout
 * constructor then reads the text from the graphic_item styleable. The picture and text can be
 * changed afterwards through the setters.
 */
package melrinor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melrinor.common.R;

/**
 * A clickable picture with a text. Type 1, and every item from a layout, puts the picture over the
 * text; type 0 puts it beside the text.
 */
public class GraphicItem extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public GraphicItem(Context context, int type) {
		super(context);
		init(context, type);
	}

	public GraphicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 1);
		// Read after init, because it writes to textView; the picture is not read from attributes
		// and has to come through setBitmap.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.graphic_item);
		textView.setText(a.getString(R.styleable.graphic_item_graphic_text));
		a.recycle();
	}

	private void init(Context context, int type) {
		// Any type other than 1 gives the horizontal arrangement, not only 0.
		setOrientation(type == 1 ? VERTICAL : HORIZONTAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		imageView = new ImageView(context);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		addView(imageView);
		addView(textView);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setBitmap(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	public void setBitmap(int resId) {
		imageView.setImageResource(resId);
	}
}
