/*
 * Adapts a list of scenes to grid cells that show each scene's name and icon, and reuses recycled
 * cells through a ViewHolder kept in the view's tag. The list is held by reference, so changes to
 * it appear only after the adapter is notified. Item ids are simply positions.
 */
package com.melrinor.jdplay.fragment.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.scene.data.SceneData;

import java.util.List;

public class SceneGridAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;

	private List<SceneData> scenes;
	public SceneGridAdapter(Context context, List<SceneData> scenes) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.scenes = scenes;
	}
	
	@Override
	public int getCount() {
		return scenes.size();
	}

	@Override
	public Object getItem(int position) {
		return scenes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout parameters on the item's root are not applied;
			// the holder caches both child views so later binds skip findViewById.
			convertView = inflater.inflate(R.layout.scenes_gridview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.profiles_gridview_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.profiles_gridview_item_txt);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		String name = scenes.get(position).getName();
		holder.title.setText(name);
		// getIcon takes the context, and its result is used as a drawable resource id.
		holder.icon.setImageResource(scenes.get(position).getIcon(context));
		return convertView;
	}
	
	class ViewHolder{
		ImageView icon;
		TextView title;
	}
}
