package melrinor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import melrinor.common.R;

/**
 * The status text of a MelrinorItemView. Given a scene's cool-down in minutes, it shows the minutes
 * left and counts them down once a minute, hiding itself when they run out.
 */
public class TimeTextView extends TextView {

	private int time;
	private int useId;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (time > 1) {
				setTime(time - 1);
			} else {
				setTime(0);
				setVisibility(GONE);
			}
		}
	};

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0 stops the count and leaves the text as it is. */
	public void setTime(int time) {
		this.time = time;
		removeCallbacks(tick);
		if (time > 0) {
			setText("(" + getContext().getString(R.string.str_scenes_cd_time) + time
					+ getContext().getString(R.string.str_min) + ")");
			postDelayed(tick, 60 * 1000);
		}
	}

	/** The id of the scene whose cool-down this counts. */
	public void setUseID(int useId) {
		this.useId = useId;
	}
}
