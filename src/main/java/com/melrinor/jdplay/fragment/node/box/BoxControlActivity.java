/*
 * Shows a node's switches as a row of equal-width tiles and sends a toggle command when one is
 * tapped. onCreate binds the layout and title in loadNode, then refreshSwitches builds one
 * GraphicItem for each switch of type 1, keeping switches and switchItems index-aligned. The
 * refresh override repaints icons and names from those two lists. onResume reloads the node by MAC
 * and rebuilds the tiles when the node-update preference is set.
 */
package com.melrinor.jdplay.fragment.node.box;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.node.NodeControlBaseActivity;

import java.util.ArrayList;
import java.util.List;

import melrinor.node.NodeManager;
import melrinor.node.Switch;
import melrinor.widget.GraphicItem;

/**
 *
 * 盒控制界面
 *
 */
public class BoxControlActivity extends NodeControlBaseActivity implements View.OnClickListener {

	private LinearLayout switchLayout;
	private GraphicItem switchItems[];
	private List<Switch> switches;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_control_layout);

		loadNode();
		refreshSwitches();
	}

	private void loadNode() {
		switchLayout = (LinearLayout) getview(R.id.node_switch_layout);

		setRightTextVISIBLE(false);
		setTitle(node.getName());
		finishListener();
	}

	private void refreshSwitches() {
		// Clearing the layout and reusing the list lets this run again from onResume without
		// leaving duplicate tiles.
		switchLayout.removeAllViews();
		if(switches==null)switches = new ArrayList<Switch>();
		else switches.clear();		
		//只取 type 为 1 的开关
		for (Switch sw : node.getSwitches()) {
			if(sw.type == 1)
			switches.add(sw);
		}
		switchItems = new GraphicItem[switches.size()];

		LinearLayout.LayoutParams layoutParams;
		for (int i = 0; i < switches.size(); i++) {
			switchItems[i] = new GraphicItem(mContext, 1);
			switchItems[i].setText(switches.get(i).getName());

			// Width 0 with weight 1 gives every tile an equal share of the row.
			layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			switchItems[i].setLayoutParams(layoutParams);

			// The tag holds the list index so the click handler can find its switch; that index
			// matches only the switches list built by this same call.
			switchItems[i].setTag(i);
			switchItems[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!node.isOnline()) {
						ShowToast(getString(R.string.str_device_offline));
					} else {
						int index = (Integer) v.getTag();
						// Toggle: a data value of 0 sends value 1, any other value sends 0,
						// addressed by the switch's sn.
						if (switches.get(index).getData() == 0)
							sendCommand(1, switches.get(index).sn, 1, 0, 0);
						else
							sendCommand(1, switches.get(index).sn, 0, 0, 0);
					}
				}
			});
			switchLayout.addView(switchItems[i]);
		}
		setTitle(node.getName());
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		if (mSettingPreference.getPreferenceNodeUpdate()) {
			node = NodeManager.getInstance().getNodeByMac(node.Mac);
			refreshSwitches();
		}
		super.onResume();
	}

	@Override
	protected void refresh() {
		// Relies on switches and switchItems having the same length, which refreshSwitches
		// guarantees; getIcon(true) supplies the drawable id.
		for (int i = 0; i < switches.size(); i++) {
			switchItems[i].setBitmap(ContextCompat.getDrawable(mContext,
					switches.get(i).getIcon(true)));
			switchItems[i].setText(switches.get(i).getName());
		}
		setTitle(node.getName());
	}
}
