/*
 * Lays the manual scenes out as pager pages of up to eight grid items each. A tap is reported as
 * an index into the full scene list: lastPage, inherited from SceneViewPagerFragment, times 8,
 * plus the tapped cell.
 */
package com.melrinor.jdplay.fragment.scene;

import android.view.View;
import android.widget.AdapterView;

import com.melrinor.jdplay.fragment.scene.data.SceneData;
import com.melrinor.jdplay.fragment.scene.wight.SceneManualLayout;
import com.melrinor.jdplay.fragment.scene.wight.SceneViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class SceneManualFragment extends SceneViewPagerFragment{
    private OnSceneClickListener listener;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null){
                listener.onSceneClick(lastPage*8+position);
            }
        }
    };

    public void setScenes(List<SceneData> scenes) {
        reset();
        // 每页显示8个场景
        int pages = (scenes.size() - 1) / 8 + 1;
        // The page count rounds up: 17 scenes give 16/8+1 = 3 pages of 8, 8 and 1. An empty list
        // gives -1/8+1 = 1, so one empty page is added and the indicators are not refreshed.
        for (int i = 0; i < pages; i++) {
            List<SceneData> list = new ArrayList<>();
            for (int j = 0; j < 8; j++) {
                if (i * 8 + j > scenes.size()-1)
                    break;
                list.add(scenes.get(i * 8 + j));
            }
            SceneManualLayout manualLayout = new SceneManualLayout(getContext(), list);
            manualLayout.setOnItemClickListenner(itemClickListener);
            addPage(manualLayout);
        }
        if (scenes.size()!=0)
            refreshIndicators();
    }

    public void setOnSceneClickListener(OnSceneClickListener listener) {
        this.listener = listener;
    }

    public interface OnSceneClickListener{
        public void onSceneClick(int position);
    }
}
