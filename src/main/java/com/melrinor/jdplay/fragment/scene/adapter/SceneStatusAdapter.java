/*
 * Binds scenes to list rows that show a name, a trigger description and an icon. Automatic scenes
 * (type 1) also get an on/off switch and a cooldown status. The status comes from the scene's own
 * fields and, while a cooldown runs, from the timestamped entry that AutoSceneManager keeps under
 * the scene id. Switch toggles go to the single registered OnSwitchChangeListener along with the
 * row position.
 */
package com.melrinor.jdplay.fragment.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.scene.data.AutoSceneStatus;
import com.melrinor.jdplay.fragment.scene.data.SceneData;
import com.melrinor.jdplay.fragment.scene.parse.AutoSceneManager;
import com.melrinor.jdplay.fragment.scene.parse.SceneParser;
import com.melrinor.jdplay.widget.MySwipeMenuListView;

import java.util.List;

import melrinor.widget.MelrinorItemView;
import melrinor.widget.SwitchButton;

public class SceneStatusAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private OnSwitchChangeListener listener;

    private List<SceneData> scenes;
    /**
     * A private parser instance, used only to build each row's trigger description.
     */
    private SceneParser repository;

    public SceneStatusAdapter(Context context, List<SceneData> scenes) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.scenes = scenes;
        repository = new SceneParser(context);
    }

    public int getCount() {
        return scenes.size();
    }

    public Object getItem(int position) {
        return scenes.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final MelrinorItemView view;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scenes_adapter_layout_new, null);
            view = (MelrinorItemView) convertView.findViewById(R.id.melrinor_item_view_list);
            convertView.setTag(view);
        } else
            view = (MelrinorItemView) convertView.getTag();
        // While the custom list view reports that it is measuring, the row is returned unbound,
        // which skips all the data work below.
        if (parent instanceof MySwipeMenuListView && ((MySwipeMenuListView) parent).measuring) return convertView;
        SceneData scene = scenes.get(position);
        view.setItemTitle(scene.getName());
        view.setItemText(repository.describeTriggers(scene));
        view.setItemIcon(scene.getIcon(context));

        // Rows of any other type keep only their title, text and icon, and get no switch listener
        // here.
        if (scene.getType() == 1) {
            if (scene.isEneble()) {
                // The switch changes only when its state differs; on a recycled row, the listener
                // from the previous binding is still attached at this point.
                if (!view.getSwitchButton().isChecked())
                    view.getSwitchButton().setChecked(true);
                if (!scene.isAcition()) {
                    view.getItemStatus().setVisibility(View.GONE);
                    view.getItemStatus().setTime(0);
                } else {
                    view.getItemStatus().setVisibility(View.VISIBLE);
                    int cdTime = scene.getCDTime();
                    // A cooldown of 0 or 1440 shows a fixed label. Any other value needs the live
                    // entry for this scene, and a missing entry falls back to the first label.
                    if (cdTime == 0) {
                        String msg = "(" + context.getString(R.string.str_scene_ran) + ")";
                        view.getItemStatus().setTime(0);
                        view.setItemStatus(msg);
                    } else if (cdTime == 1440) {
                        String msg = "(" + context.getString(R.string.str_scene_ran2) + ")";
                        view.getItemStatus().setTime(0);
                        view.setItemStatus(msg);
                    } else {
                        AutoSceneStatus autoSceneStatus = AutoSceneManager.getInstance().getStatusMap().get(String.valueOf(scenes.get(position).getId()));
                        if (autoSceneStatus == null) {
                            String msg = "(" + context.getString(R.string.str_scene_ran) + ")";
                            view.getItemStatus().setTime(0);
                            view.setItemStatus(msg);
                        } else {
                            // 剩余冷却时间（分钟）
                            long time = System.currentTimeMillis() - autoSceneStatus.getSysTime();
                            // Remaining minutes are the stored cooldown minus the whole minutes
                            // since its timestamp. A 30-minute entry stamped 12.5 minutes ago
                            // gives 30 - 12 = 18, which is shown as 17. A result of exactly 1 is
                            // shown as 1, and 0 or less hides the status.
                            int minutesLeft = autoSceneStatus.getCDTime() - (int) (time / 1000 / 60);
                            if (minutesLeft > 0) {
                                view.getItemStatus().setTime(minutesLeft == 1 ? minutesLeft : minutesLeft - 1);
                                view.getItemStatus().setUseID(scene.getId());
                            } else {
                                view.getItemStatus().setVisibility(View.GONE);
                                view.getItemStatus().setTime(0);
                                view.getItemStatus().setId(scenes.get(position).getId());
                            }
                        }
                    }
                }

            } else {
                if (view.getSwitchButton().isChecked())
                    view.getSwitchButton().setChecked(false);
                view.setItemStatus("");
            }
            // The listener is set again on every bind so that it captures this row's final
            // position rather than the position the recycled view was first built for.
            view.getSwitchButton().setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                    if (listener != null)
                        listener.onSwitchChanged(position, isChecked);
                }
            });
        }
        return convertView;
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSwitchChangeListener {
        public void onSwitchChanged(int position, boolean isChecked);
    }

    /**
     * Swaps the list reference and redraws; the adapter keeps no copy, so later edits to the
     * passed list appear on the next redraw.
     */
    public void setScenes(List<SceneData> scenes) {
        this.scenes = scenes;
        notifyDataSetChanged();
    }

}
