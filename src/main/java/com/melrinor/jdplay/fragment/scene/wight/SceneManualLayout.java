/*
 * A LinearLayout that inflates a shared grid layout into itself and shows the given scenes through
 * SceneGridAdapter. Item clicks are handed to a listener set by the caller.
 */
package com.melrinor.jdplay.fragment.scene.wight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.scene.adapter.SceneGridAdapter;
import com.melrinor.jdplay.fragment.scene.data.SceneData;

import java.util.ArrayList;
import java.util.List;

public class SceneManualLayout extends LinearLayout{
	private Context context;
	private List<SceneData> sceneDatas;
	private GridView gridView;
	
	public SceneManualLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * The adapter is built from this list at construction time.
	 */
	public SceneManualLayout(Context context, List<SceneData> sceneDatas) {
		super(context);
		this.context = context;
		this.sceneDatas = sceneDatas;
		initView();
	}
	
	private void initView(){
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout to this view, so the grid is looked
		// up inside it.
		View view = inflate.inflate(R.layout.common_gridview_layout, this);
		gridView = (GridView)view.findViewById(R.id.common_gridview);
		// A null list, or the one-argument constructor, gives the adapter an empty list.
		if(sceneDatas == null){
			sceneDatas = new ArrayList<SceneData>();
		}
		SceneGridAdapter adapter = new SceneGridAdapter(context, sceneDatas);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * gridView is always set by the constructors, so this can be called as soon as the layout
	 * exists.
	 */
	public void setOnItemClickListenner(AdapterView.OnItemClickListener onItemClickListener){
		gridView.setOnItemClickListener(onItemClickListener);
	}
}
