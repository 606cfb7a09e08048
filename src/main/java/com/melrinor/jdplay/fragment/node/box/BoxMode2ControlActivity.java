/*
 * Controls a node that has one or two channels, each with open, stop and close buttons and a
 * status label. loadNode uses getSm to decide: a value of 1 hides the second row, and any other
 * value shows and binds it. A click sends a command whose second argument is the channel sn (1 or
 * 2) and whose third is the action code. refresh reads each channel's data back and highlights the
 * button whose code matches.
 */
package com.melrinor.jdplay.fragment.node.box;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.node.NodeControlBaseActivity;

import melrinor.node.NodeManager;
import melrinor.widget.GraphicItem;

public class BoxMode2ControlActivity extends NodeControlBaseActivity implements View.OnClickListener{

	private GraphicItem openBtn,closeBtn,stopBtn;
	private GraphicItem openBtn2,closeBtn2,stopBtn2;
	private TextView statusText,statusText2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.node_box_mode2_control_layout);
		loadNode();
		refresh();
	}
	
	private void loadNode(){
		// When getSm is 1 the second-row fields are never assigned, so code touching them must
		// check getSm first, as refresh does.
		if(node.getSm()==1){
			getview(R.id.box_mode2_ctrl_layout2).setVisibility(View.GONE);
			getview(R.id.box_mode2_s2_txt).setVisibility(View.GONE);
		}
		else{
			getview(R.id.box_mode2_ctrl_layout2).setVisibility(View.VISIBLE);
			getview(R.id.box_mode2_s2_txt).setVisibility(View.VISIBLE);
			closeBtn2 = (GraphicItem)getview(R.id.box_mode2_ctrl_close2);
			openBtn2 = (GraphicItem) getview(R.id.box_mode2_ctrl_open2);
			stopBtn2 = (GraphicItem) getview(R.id.box_mode2_ctrl_stop2);
			statusText2 = (TextView) getview(R.id.box_mode2_s2_txt);
			closeBtn2.setOnClickListener(this);
			openBtn2.setOnClickListener(this);
			stopBtn2.setOnClickListener(this);
		}
		closeBtn = (GraphicItem)getview(R.id.box_mode2_ctrl_close);
		openBtn = (GraphicItem) getview(R.id.box_mode2_ctrl_open);
		stopBtn = (GraphicItem) getview(R.id.box_mode2_ctrl_stop);
		statusText = (TextView) getview(R.id.box_mode2_s1_txt);
		closeBtn.setOnClickListener(this);
		openBtn.setOnClickListener(this);
		stopBtn.setOnClickListener(this);
		
		setRightTextVISIBLE(false);
		setTitle(node.getName());
		finishListener();
	}
	
	@Override
	public void onClick(View v) {
		// Action codes are 1 open, 0 stop and 3 close; refresh reads the same codes from getData.
		switch (v.getId()) {
		case R.id.box_mode2_ctrl_open:
			sendCommand(1, 1, 1, 0, 0);
			break;
		case R.id.box_mode2_ctrl_stop:
			sendCommand(1, 1, 0, 0, 0);
			break;
		case R.id.box_mode2_ctrl_close:
			sendCommand(1, 1, 3, 0, 0);
			break;
		case R.id.box_mode2_ctrl_open2:
			sendCommand(1, 2, 1, 0, 0);
			break;
		case R.id.box_mode2_ctrl_stop2:
			sendCommand(1, 2, 0, 0, 0);
			break;
		case R.id.box_mode2_ctrl_close2:
			sendCommand(1, 2, 3, 0, 0);
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		if (mSettingPreference.getPreferenceNodeUpdate()) {
			node = NodeManager.getInstance().getNodeByMac(node.Mac);
			// Runs loadNode again so second-row visibility and listeners match the reloaded node.
			loadNode();
		}
		super.onResume();
	}

	@Override
	protected void refresh() {
		// Icons come in selected/unselected pairs: the even index is used when the state matches
		// that button, the odd index otherwise.
		int [] res = {R.drawable.icon_curtain_open_select,R.drawable.icon_curtain_open_cancle,
				R.drawable.icon_curtain_close_select,R.drawable.icon_curtain_close_cancle,
				R.drawable.icon_curtain_stop_select,R.drawable.icon_curtain_stop_cancle};
			// Example: state 3 gives close res[2] while open and stop get res[1] and res[5].
			int state = node.getSwitchBySn(1).getData();
			int d = (state==1)?res[0]:res[1];
			openBtn.setBitmap(d);
			d = (state==3)?res[2]:res[3];
			closeBtn.setBitmap(d);
			d = (state==0)?res[4]:res[5];
			stopBtn.setBitmap(d);
			statusText.setText(node.getSwitchBySn(1).getName());
			
			if(node.getSm()>1){
				state = node.getSwitchBySn(2).getData();
				d = (state==1)?res[0]:res[1];
				openBtn2.setBitmap(d);
				d = (state==3)?res[2]:res[3];
				closeBtn2.setBitmap(d);
				d = (state==0)?res[4]:res[5];
				stopBtn2.setBitmap(d);
				statusText2.setText(node.getSwitchBySn(2).getName());
			}
	}
	
}
