/*
 * Drives a curtain node with open, stop and close buttons and a seek bar for a percentage
 * position. Button taps send a command on sn 1 with action 1, 0 or 3. Releasing the seek bar sends
 * action 9 with the progress as the value. refresh takes the button highlight from switch 1's data
 * and the position from the node status, then syncs the seek bar, label and picture.
 */
package com.melrinor.jdplay.fragment.node.cutrain;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.node.NodeControlBaseActivity;

import melrinor.node.NodeManager;

/**
 * 窗帘控制。
 */
public class CutrainAutoControlActivity extends NodeControlBaseActivity implements View.OnClickListener {

	private ImageView curtainImage;
	private TextView percentageText;
	private SeekBar seekBar;
	private Button closeButton, openButton, stopButton;

	private int position = 0;// 记住位置，用于窗帘的窗帘图的显示。 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.node_curtain_control_layout);
		// With no node the screen closes at once; loadNode is skipped because it dereferences
		// node.
		if(node == null){
			finishNow();
		}else 
		loadNode();
		
	}

	private void loadNode() {
		percentageText = (TextView) getview(R.id.curtain_percentage);
		seekBar = (SeekBar) getview(R.id.curtain_seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While dragging, only the label follows the thumb; the command waits for
				// onStopTrackingTouch, so one drag sends one command.
				String txt = String.valueOf(progress)+"%";
				percentageText.setText(txt);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				sendCommand(1,9, seekBar.getProgress(), 0, 0);
			}
		});
		closeButton = (Button) getview(R.id.curtain_close);
		openButton = (Button) getview(R.id.curtain_open);
		stopButton = (Button) getview(R.id.curtain_stop);
		curtainImage = (ImageView) getview(R.id.curtain_img);

		closeButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);

		setRightTextVISIBLE(false);
		setTitle(node.getName());
		finishListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.curtain_open:
			// These position values last only until refresh overwrites position with
			// getNodeStatus.
			position = 100;
			sendCommand(1, 1, 1, 0, 0);
			break;
		case R.id.curtain_stop:
            position = 50;
			sendCommand(1, 1, 0, 0, 0);
			break;
		case R.id.curtain_close:
			position = 0;
			sendCommand(1, 1, 3, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		if (mSettingPreference.getPreferenceNodeUpdate()) {
			node = NodeManager.getInstance().getNodeByMac(node.Mac);
			loadNode();
		}
		super.onResume();
	}
	
	/**
	 * Uses the same codes that onClick sends: 1 open, 3 close, 0 stop.
	 */
	private void updateButtons(){
		int state = node.getSwitchBySn(1).getData();
		int open = (state==1)?R.drawable.icon_curtain_open_select:R.drawable.icon_curtain_open_cancle;
		openButton.setBackgroundResource(open);
		int close = (state==3)?R.drawable.icon_curtain_close_select:R.drawable.icon_curtain_close_cancle;
		closeButton.setBackgroundResource(close);
		int stop = (state==0)?R.drawable.icon_curtain_stop_select:R.drawable.icon_curtain_stop_cancle;
		stopButton.setBackgroundResource(stop);
	}

	@Override
	protected void refresh() {
		updateButtons();
		position = node.getNodeStatus();
		seekBar.setProgress(position);
		String text = String.valueOf(position)+"%";
		percentageText.setText(text);
		// Example: status 0 shows the closed picture, 100 the open one, and any other value such
		// as 40 the half picture.
		if (position == 0)
			curtainImage.setImageResource(R.drawable.icon_curtain_close);
		else if (position == 100)
			curtainImage.setImageResource(R.drawable.icon_curtain_open);
		else
			curtainImage.setImageResource(R.drawable.icon_curtain_half);
	}
}
