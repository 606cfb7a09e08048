package melrinor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import melrinor.common.DeviceUtils;
import melrinor.common.R;
import melrinor.node.Node;

/**
 * Colour, colour-temperature and brightness bars for a light node (type 0) or an area's lights
 * (type 1). A bar let go sends its value to the listener as light command 0x31 with index 1
 * (colour as red, green, blue), 2 (colour temperature 0-100) or 3 (brightness 0-100), the bytes
 * the gateway takes for a light; index 0, on/off, belongs to the page.
 */
public class LightColorLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	private SeekBar colorBar;
	private SeekBar temperatureBar;
	private LightControlListener listener;

	public LightColorLayout(Context context, Node node, int type) {
		super(context);
		setOrientation(VERTICAL);
		// Colour lights (0x33) get the colour bar, colour-temperature lights (0x32) the
		// colour-temperature bar, LED nodes (0x31) and areas both; every light gets brightness.
		int nodeType = type == 0 ? node.getType() : 0x31;
		colorBar = addBar(context, R.string.str_color_light_color, 359, nodeType == 0x31 || nodeType == 0x33);
		colorBar.setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
				Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}));
		temperatureBar = addBar(context, R.string.str_color_light_cool_warm, 100, nodeType == 0x31 || nodeType == 0x32);
		SeekBar brightnessBar = addBar(context, R.string.str_color_light_brightness, 100, true);
		if (type == 0) {
			// Switch 1 of a light holds its brightness.
			brightnessBar.setProgress(node.getSwitchBySn(1).getData());
		}
	}

	private SeekBar addBar(Context context, int label, int max, boolean shown) {
		int pad = DeviceUtils.dpToPx(context, 16);
		TextView text = new TextView(context);
		text.setText(label);
		text.setPadding(pad, pad, pad, 0);
		SeekBar bar = new SeekBar(context);
		bar.setMax(max);
		bar.setPadding(pad, pad / 2, pad, pad / 2);
		bar.setOnSeekBarChangeListener(this);
		if (!shown) {
			text.setVisibility(GONE);
			bar.setVisibility(GONE);
		}
		addView(text);
		addView(bar);
		return bar;
	}

	public void setOnLightControlListenner(LightControlListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		if (listener == null) {
			return;
		}
		int value = bar.getProgress();
		if (bar == colorBar) {
			int color = Color.HSVToColor(new float[]{value, 1, 1});
			listener.onCommand(0x31, 1, new byte[]{(byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color)});
		} else {
			listener.onCommand(0x31, bar == temperatureBar ? 2 : 3, new byte[]{(byte) value, 0, 0});
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	public interface LightControlListener {
		/**
		 * @param commandType the light command, 0x31
		 * @param index       the index within it: 1 colour, 2 colour temperature, 3 brightness
		 * @param data        its three bytes
		 */
		void onCommand(int commandType, int index, byte[] data);
	}
}
