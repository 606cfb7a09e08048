package melrinor.base;

import android.app.Activity;

import java.util.Stack;

/**
 * The open activities, the last shown on top, so that one or all of them can be closed.
 */
public class ActivityStack {

	private static ActivityStack instance;

	private Stack<Activity> activities = new Stack<Activity>();

	public static ActivityStack getInstance() {
		synchronized (ActivityStack.class) {
			if (instance == null) {
				instance = new ActivityStack();
			}
			return instance;
		}
	}

	/**
	 * Puts the activity on top; one already held moves to the top.
	 */
	public void add(Activity activity) {
		activities.remove(activity);
		activities.push(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public void finish(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	public void finishAll() {
		while (!activities.isEmpty()) {
			activities.pop().finish();
		}
	}
}
