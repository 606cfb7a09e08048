/*
 * Feeds a grid that shows every node from a NodeManager first, followed by a list of infrared
 * devices. Positions from 0 to nodes.size()-1 are nodes. A later position indexes devices after
 * nodes.size() is subtracted from it. getItem and getView both use this split, and updateData
 * replaces both sources and asks the view to redraw.
 */
package com.melrinor.jdplay.fragment.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrinor.jdplay.R;

import java.util.List;

import melrinor.infrared.data.InfraredDeviceData;
import melrinor.node.Node;
import melrinor.node.NodeManager;

class DeviceNodeAdapter extends BaseAdapter {
  private LayoutInflater inflater = null;
  private NodeManager nodes = null;
  private List<InfraredDeviceData> devices;
  private Context context;

  DeviceNodeAdapter(Context context, NodeManager nodes, List<InfraredDeviceData> devices) {
      this.nodes = nodes;
      this.devices = devices;
      this.context = context;
      this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
      // The row count is nodes plus devices, so 4 nodes and 3 devices give 7 rows.
      return this.nodes.size() + this.devices.size();
  }

  @Override
  public Object getItem(int pos) {
      // This uses the same split as getView: with 4 nodes, position 5 returns devices.get(1).
      return pos < this.nodes.size() ? this.nodes.get(pos)
              : this.devices.get(pos - this.nodes.size());
  }

  @Override
  public long getItemId(int pos) {
      return pos;
  }

  /**
   * Caches the row's icon and name views so that a recycled row can be filled without
   * findViewById.
   */
  private class ViewHolder {
      ImageView icon;
      TextView name;
  }

  @Override
  public View getView(int pos, View v, ViewGroup p) {
      if (v == null) {
          v = inflater.inflate(R.layout.node_fragment_adapter, null);

          ViewHolder holder = new ViewHolder();
          holder.icon = (ImageView) v.findViewById(R.id.fragment_node_img);
          holder.name = (TextView) v.findViewById(R.id.fragment_node_name);
          v.setTag(holder);
      }

      ViewHolder holder = (ViewHolder) v.getTag();
      // Position 0 is always drawn as the host. It does not use nodes.get(0); it takes its name
      // from the node with MAC "0101" in the singleton, or from a default string when that node is
      // absent.
      if (pos == 0) {

          holder.icon.setImageResource(R.drawable.icon_host);

          Node module = NodeManager.getInstance().getNodeByMac("0101");
          String name;
          if (module == null) {
              name = context.getString(R.string.str_host);
          } else {
              name = module.getName();
          }
          holder.name.setText(name);

      } else if (pos < this.nodes.size()) {
          Node node = this.nodes.get(pos);
          // A type 15 node with getSm() above 0 gets its own gateway icon; every other node uses
          // its own icon.
          if (node.getType() == 15
                  && node.getSm() > 0) {
              holder.icon.setImageResource(R.drawable.gateway_black_icon_v);
          } else {
              holder.icon.setImageResource(node.getIcon());
          }

          // Only a type 15 node that is offline gets the offline suffix added to its name.
          if (node.getType() == 15 && !node.isOnline()) {
              holder.name.setText(node.getName()
                      + context.getString(R.string.str_host_off_line));
          } else {
              holder.name.setText(node.getName());
          }
      } else if (pos < this.nodes.size() + this.devices.size()) {
          InfraredDeviceData device = this.devices.get(pos - this.nodes.size());

          holder.icon.setImageResource(device.getIcon());
          
          String title = device.getName();
          String mac = device.getMac();
          // The owner's name is added in parentheses only when the device has a MAC that matches a
          // known node, for example "Fan(Living room)".
          if (mac != null) {
              Node node = NodeManager.getInstance().getNodeByMac(mac);
              if (node != null) {
                  title += "(" + node.getName() + ")";
              }
          }
          holder.name.setText(title);
      }
      return v;
  }

  public void updateData(NodeManager nodes, List<InfraredDeviceData> devices) {
      this.nodes = nodes;
      this.devices = devices;
      // The view is notified even when the same objects are passed back in, so rows are redrawn
      // from their current contents.
      notifyDataSetChanged();
  }


}
