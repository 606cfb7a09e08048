package melrinor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import melrinor.common.DeviceUtils;

/**
 * An on/off switch: a rounded track with a round button at its checked end. A tap toggles it
 * unless setEnableControl(false) was called; a click listener is told of the tap either way.
 */
public class SwitchButton extends View {

	private boolean checked;
	private boolean enableControl = true;
	private OnCheckedChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(DeviceUtils.dpToPx(getContext(), 48), widthMeasureSpec),
				resolveSize(DeviceUtils.dpToPx(getContext(), 28), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		track.set(0, 0, getWidth(), getHeight());
		paint.setColor(checked ? 0xFF2EA04F : Color.LTGRAY);
		// A disabled switch is drawn faded.
		int alpha = isEnabled() ? 255 : 100;
		paint.setAlpha(alpha);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		canvas.drawCircle(checked ? getWidth() - r : r, r, r - 2, paint);
	}

	@Override
	public boolean performClick() {
		if (enableControl) {
			setChecked(!checked);
		}
		return super.performClick();
	}

	/**
	 * The listener hears every change of state, the ones made here as well as taps.
	 */
	public void setChecked(boolean checked) {
		if (this.checked == checked) {
			return;
		}
		this.checked = checked;
		invalidate();
		if (listener != null) {
			listener.onCheckedChanged(this, checked);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	/** false: a tap no longer toggles the switch. */
	public void setEnableControl(boolean enableControl) {
		this.enableControl = enableControl;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
	}
}
