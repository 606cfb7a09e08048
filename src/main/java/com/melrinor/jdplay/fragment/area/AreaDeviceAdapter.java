/*
 * Lists an area's devices in a grid, one cell per AreaDevice. Each cell's MAC is looked up through
 * NodeManager at draw time, so names and icons follow the current node state. getView reuses
 * recycled cells through a holder stored in the view tag. When either the node or its switch is
 * missing, the cell shows a gray icon and the raw MAC.
 */
package com.melrinor.jdplay.fragment.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.area.data.AreaDevice;

import java.util.List;

import melrinor.node.Node;
import melrinor.node.NodeManager;
import melrinor.node.Switch;

class AreaDeviceAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  /**
   * Held by reference, so the caller must call notifyDataSetChanged after changing this list.
   */
  private List<AreaDevice> devices;

  @Override
  public Object getItem(int i) {
    return getDevice(i);
  }

  AreaDeviceAdapter(Context context, List<AreaDevice> devices) {
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.devices = devices;
  }

  @Override
  public int getCount() {
    return devices.size();
  }

  public AreaDevice getDevice(int i) {
    return devices.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The position doubles as the id, so ids are not stable across list changes.
    return i;
  }

  @Override
  public View getView(int pos, View view, ViewGroup group) {
    DeviceViewHolder holder;
    if (view == null) {
      // Inflated with a null parent, so layout params declared on the item layout's root are not
      // applied.
      view = inflater.inflate(R.layout.switch_grid_item_layout, null);
      holder = new DeviceViewHolder();
      holder.icon = (ImageView) view.findViewById(R.id.id_switch_grid_item_image);
      holder.label = (TextView) view.findViewById(R.id.id_switch_grid_item_text);
      view.setTag(holder);
    } else {
      holder = (DeviceViewHolder) view.getTag();
    }

    Node node = NodeManager.getInstance().getNodeByMac(devices.get(pos).Mac);
    if (node == null) {
      holder.icon.setImageResource(R.drawable.icon_switch_gray);
      holder.label.setText(devices.get(pos).Mac);
    } else {
      Switch aSwitch = node.getSwitchBySn(getDevice(pos).sn);
      // When the node is known but has no switch with this sn, the cell shows it as unknown.
      if (aSwitch != null) {
        // The label joins the node name and the switch name with no separator.
        String name = node.getName() + aSwitch.getName();
        holder.icon.setImageResource(aSwitch.getIcon(true));
        holder.label.setText(name);
      } else {
        holder.icon.setImageResource(R.drawable.icon_switch_gray);
        holder.label.setText(devices.get(pos).Mac);
      }
    }
    return view;
  }

  class DeviceViewHolder {
    ImageView icon;
    TextView label;
  }
}
