/*
 * Shows a device's scenes in two sections: manual scenes (type 0) as pages in a child
 * SceneManualFragment, and automatic scenes (type 1) in a swipe list driven by SceneStatusAdapter.
 * Both lists come from SceneParser. refreshViews reloads them on resume, or when the page becomes
 * visible, but only while the shared scene-update preference is true; bindViews sets that
 * preference and refreshViews clears it. Triggering a type 0 scene sends a set-mode request
 * through ServiceStarter and opens a loading dialog, which refreshViews dismisses or which times
 * out after 5000 ms.
 */
package com.melrinor.jdplay.fragment.scene;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.control.ControlActivity;
import com.melrinor.jdplay.data.SettingPreference;
import com.melrinor.jdplay.fragment.scene.adapter.SceneStatusAdapter;
import com.melrinor.jdplay.fragment.scene.data.SceneData;
import com.melrinor.jdplay.fragment.scene.parse.SceneParser;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;
import com.melrinor.jdplay.widget.MySwipeMenuListView;

import java.util.List;

import melrinor.widget.DialogHelper;
import melrinor.widget.dialog.LoadingDialog;

public class SceneListFragment extends Fragment {

    private SceneParser repository;
    private List<SceneData> autoScenes;
    private List<SceneData> manualScenes;
    private SceneStatusAdapter autoAdapter;
    private LinearLayout manualLayout;
    private LinearLayout autoLayout;
    private SceneManualFragment manualFragment;
    private DialogHelper dialog;

    /**
     * True from the moment a scene command is sent until refreshViews or the loading timeout
     * clears it; refreshViews closes the loading dialog only while it is set.
     */
    private boolean pendingRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ControlActivity or this cast throws; this one helper serves the
        // loading, message and toast output for the whole fragment.
        dialog = ((ControlActivity) getActivity()).getDialogHelper().getWidget();
        // Lists are loaded here, before onCreateView, because bindViews hands autoScenes straight
        // to the adapter.
        loadSceneData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scenes_layout, container, false);
        bindViews(view);
        return view;
    }

    private void loadSceneData() {
        repository = new SceneParser(getActivity());
        manualScenes = repository.getScenesByType(0);
        autoScenes = repository.getScenesByType(1);
    }

    private void bindViews(View view) {
        manualLayout = (LinearLayout) view.findViewById(R.id.manual_layout);
        autoLayout = (LinearLayout) view.findViewById(R.id.auto_layout);
        // The manual pager is a child fragment declared in the layout; only refreshViews fills its
        // pages, not this method.
        manualFragment = (SceneManualFragment) getChildFragmentManager().findFragmentById(R.id.scenemanualfragment);
        // Raising the update flag makes the next onResume call refreshViews, which gives the
        // manual pager its pages and sets both sections' visibility.
        SettingPreference.getInstance(getContext()).setPreferenceSceneUpdate(true);
        // 自动场景列表
        MySwipeMenuListView listView = (MySwipeMenuListView) view.findViewById(R.id.auto_scenes_view);
        autoAdapter = new SceneStatusAdapter(getActivity(), autoScenes);
        listView.setAdapter(autoAdapter);
        autoAdapter.setOnSwitchChangeListener(new SceneStatusAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(int position, boolean isChecked) {
                triggerScene(autoScenes.get(position),isChecked);
            }
        });
        // 手动场景列表
        manualFragment.setOnSceneClickListener(new SceneManualFragment.OnSceneClickListener() {
            @Override
            public void onSceneClick(int position) {
                // The manual pager reports page*8+index, so an index past the end of the list is
                // dropped before it reaches get().
                if (position < manualScenes.size()) {
                    triggerScene(manualScenes.get(position), true);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.showMessage(autoScenes.get(position).getName() + "触发说明", repository.describeTriggers(autoScenes.get(position)));
                return true;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refresh happens only when the page is shown and the update flag is raised, so switching
        // pages does not reload the parser every time.
        if (isVisibleToUser && SettingPreference.getInstance(getActivity()).getPreferenceSceneUpdate()) {
            refreshViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SettingPreference.getInstance(getActivity()).getPreferenceSceneUpdate())
            refreshViews();
    }

    /**
     * Only type 0 scenes send a command; any other type just shows the missing-permission toast
     * and leaves pendingRefresh unchanged.
     */
    private void triggerScene(SceneData sceneData, boolean checked) {
        if (sceneData.getType() == 0) {
            // 发送执行场景的命令
            ServiceStarter.sendRequest(98, PacketBuilder.buildSetModePacket(sceneData.getId()), getActivity());
            pendingRefresh = true;
            dialog.showLoading(getString(R.string.str_Communication), new LoadingDialog.ProgressTimeoutCallback() {
                @Override
                public void onTimeout() {
                    // The timeout posts to the Looper of the current thread, then clears the
                    // pending flag and redraws the automatic list from its data.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            pendingRefresh = false;
                            autoAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }, 5000);
        } else {
            dialog.showToast(getString(R.string.str_host_missing_permission));
        }
    }

    public void refreshViews() {
        // Reassigns both list fields; the switch, click and long-press listeners read these fields
        // on each event, so they see the new lists.
        loadSceneData();
        autoAdapter.setScenes(autoScenes);
        autoLayout.setVisibility(autoScenes.size() == 0 ? View.GONE : View.VISIBLE);
        manualFragment.setScenes(manualScenes);
        manualLayout.setVisibility(manualScenes.size() == 0 ? View.GONE : View.VISIBLE);
        // Clearing the flag stops later resumes from reloading until something raises it again.
        SettingPreference.getInstance(getActivity()).setPreferenceSceneUpdate(false);
        if (pendingRefresh) {
            pendingRefresh = false;
            hideLoading();
        }
    }

    public void hideLoading() {
        dialog.dismissLoading();
    }
}
