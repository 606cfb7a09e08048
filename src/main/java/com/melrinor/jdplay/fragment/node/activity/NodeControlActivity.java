/*
 * Shows and controls one node: a row of toggle tiles for its switches, a body-sensor image, a
 * night-light toggle, temperature and beam readouts, and four function keys. onCreate looks up the
 * views in loadNode first, because initSwitches fills switchLayout, which loadNode assigns.
 * refresh, an override of the base activity, then redraws everything from the shared node state.
 * graphicItems and the three key arrays are indexed by position, and slot i of graphicItems stands
 * for the switch with serial number i + 5. Taps first check node.isOnline() and then hand a
 * toggled value to sendCommand or ServiceStarter.
 */
package com.melrinor.jdplay.fragment.node.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrinor.jdplay.R;
import com.melrinor.jdplay.fragment.area.AreaDataParser;
import com.melrinor.jdplay.fragment.node.NodeControlBaseActivity;
import com.melrinor.jdplay.fragment.scene.parse.SceneParser;
import com.melrinor.jdplay.icon.PacketBuilder;
import com.melrinor.jdplay.icon.ServiceStarter;

import melrinor.node.Switch;
import melrinor.widget.GraphicItem;
import melrinor.widget.SettingItemView;
import melrinor.widget.SwitchButton;

public class NodeControlActivity extends NodeControlBaseActivity implements View.OnClickListener {
    private LinearLayout switchLayout;
    private GraphicItem[] graphicItems;
    private ImageView bodyImage;
    private SwitchButton nightSwitch;
    private ImageView tempImage, beamImage;
    private TextView tempText, beamText;
    private ImageView[] funtionKeys;
    /**
     * openIcons, closeIcons and funtionKeyIds are parallel arrays indexed by function key 0..3, so
     * they must keep the same order and length.
     */
    private int[] openIcons = new int[]{R.drawable.key_fution1_open, R.drawable.key_fution2_open, R.drawable.key_fution3_open, R.drawable.key_fution4_open};
    private int[] closeIcons = new int[]{R.drawable.key_fution1_close, R.drawable.key_fution2_close, R.drawable.key_fution3_close, R.drawable.key_fution4_close};
    private int[] funtionKeyIds = new int[]{R.id.funtion_key_1, R.id.funtion_key_2, R.id.funtion_key_3, R.id.funtion_key_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.node_control_layout);
        loadNode();
        initSwitches();
    }

    private void loadNode() {

        bodyImage = (ImageView) getview(R.id.node_body);
        tempImage = (ImageView) getview(R.id.node_Temp_Img);
        beamImage = (ImageView) getview(R.id.node_beam_Img);
        switchLayout = (LinearLayout) getview(R.id.node_switch_layout);
        tempText = (TextView) getview(R.id.node_temp_text);
        beamText = (TextView) getview(R.id.node_beam_text);
        setRightTextVISIBLE(false);
        setTitle(node.getName());
        finishListener();
        SettingItemView nightlight = (SettingItemView) getview(R.id.node_nightlight);
        nightSwitch = nightlight.getSwitchButton();
        nightSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                // Bit 0 of the type-5 switch data is the night-light state reported by the device.
                int mode = node.getSwitchByType(5).getData() & 1;
                // A toggle that already matches the reported state sends nothing, so a change
                // applied by refresh through setChecked does not echo a command back.
                if (isChecked == (mode == 1)) return;
                sendCommand(5, 0, mode == 1 ? 0 : 1, 0, 0);
            }
        });
        funtionKeys = new ImageView[4];
        for (int i = 0; i < 4; i++) {
            funtionKeys[i] = (ImageView) getview(funtionKeyIds[i]);
            funtionKeys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!node.isOnline()) {
                        ShowToast(getString(R.string.str_device_offline));
                        return;
                    }
                    // The loop finds which of the four keys was tapped by matching the view id,
                    // and the inner i shadows the outer loop index.
                    for (int i = 0; i < 4; i++) {
                        if (view.getId() == funtionKeyIds[i]) {
                            // The key's state is bit i of the low nibble of the node status. With
                            // status 0x05, key 0 reads 1 and sends 0, while key 1 reads 0 and
                            // sends 1.
                            int mode = (node.getNodeStatus() & 0x0f) >> i & 1;
                            // Area ids are looked up by node MAC and a 1-based key number, which
                            // is why i + 1 is passed.
                            ServiceStarter.sendRequest(99, PacketBuilder.buildRawPacket(new AreaDataParser(mContext).findAreaId(node.Mac, i + 1), 0, new byte[]{(byte) (mode == 0 ? 1 : 0), 0, 0}), mContext);
                        }
                    }
                }
            });
            funtionKeys[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!node.isOnline()) {
                        ShowToast(getString(R.string.str_device_offline));
                        return true;
                    }
                    for (int i = 0; i < 4; i++) {
                        if (view.getId() == funtionKeyIds[i]) {
                            int sceneId = new SceneParser(mContext).findSceneId(node.Mac, i + 1);
                            // A scene id of 0 means no scene is bound to this key, so no request
                            // is sent.
                            if (sceneId != 0) {
                                ServiceStarter.sendRequest(98, PacketBuilder.buildSetModePacket(sceneId), mContext);
                            }
                        }
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // toggle the key.
                    return true;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

    }

    private void initSwitches() {
        switchLayout.removeAllViews();
        // The array is sized by getSm(). Slots whose switch is null stay null and get no tile,
        // which is why refresh checks for null before using a slot.
        graphicItems = new GraphicItem[node.getSm()];
        for (int i = 0; i < node.getSm(); i++) {
            final Switch sw = node.getSwitchBySn(i + 5);
            if (sw == null) continue;
            graphicItems[i] = new GraphicItem(mContext, 1);
            graphicItems[i].setText(sw.getName());
            graphicItems[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            // The tag keeps the slot index so that the click handler looks the switch up again at
            // tap time and toggles its current data, not the value captured at build time.
            graphicItems[i].setTag(i);
            graphicItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!node.isOnline()) {
                        ShowToast(getString(R.string.str_device_offline));
                        return;
                    }
                    int i = (int) view.getTag();
                    Switch sw = node.getSwitchBySn(i + 5);
                    if (sw == null) {
                        return;
                    }
                    // Command type 1 addresses the switch by its serial number and sends 1 when
                    // its data is 0, and 0 otherwise.
                    sendCommand(1, sw.sn, sw.getData() == 0 ? 1 :
                            0, 0, 0);
                }
            });
            switchLayout.addView(graphicItems[i]);
        }
        setTitle(node.getName());

    }

    @Override
    protected void refresh() {
        for (int i = 0; i < node.getSm(); i++) {
            Switch sw = node.getSwitchBySn(i + 5);
            if (sw != null) {
                graphicItems[i].setBitmap(ContextCompat.getDrawable(mContext,sw.getIcon(true)));
                graphicItems[i].setText(sw.getName());
            }
        }
        Switch body = node.getSwitchByType(7);
        if (!body.isEnable()) {
            bodyImage.setVisibility(View.GONE);
        } else {
            bodyImage.setVisibility(View.VISIBLE);
            // Bit 0 of the type-7 switch data selects the human-present or human-absent image.
            if ((body.getData() & 1) == 1) {
                bodyImage.setImageResource(R.drawable.security_human_on);
            } else {
                bodyImage.setImageResource(R.drawable.security_human_off);
            }
        }
        int nightLightSwitch = node.getSwitchByType(5).getData() & 1;
        if (nightLightSwitch == 1) {
            nightSwitch.setChecked(true);
        } else {
            nightSwitch.setChecked(false);
        }

        Switch temp = node.getSwitchByType(6);
        if (temp.isEnable()) {
            String tempTextStr = temp.getData() + "℃";
            tempText.setText(tempTextStr);
            tempImage.setImageResource(temp.getIcon(true));
            tempImage.setVisibility(View.VISIBLE);
            tempText.setVisibility(View.VISIBLE);
        } else {
            tempText.setVisibility(View.GONE);
            tempImage.setVisibility(View.GONE);
        }
        Switch beam = node.getSwitchByType(8);
        if (beam.isEnable()) {
            // The beam percentage comes from the low nibble: data 0x06 gives (6 − 1) × 10 = 50%,
            // and a nibble of 1 gives 0%.
            String beamTextStr = ((beam.getData() & 0x0f) - 1) * 10 + "%";
            beamText.setText(beamTextStr);
            beamImage.setImageResource(beam.getIcon(true));
            beamImage.setVisibility(View.VISIBLE);
            beamText.setVisibility(View.VISIBLE);
        } else {
            beamText.setVisibility(View.GONE);
            beamImage.setVisibility(View.GONE);
        }
        setTitle(node.getName());
        // Offline nodes get a disabled night-light toggle, and their function key icons keep
        // whatever they last showed, because refreshFunctionKeys is skipped.
        nightSwitch.setEnabled(node.isOnline());
        if (node.isOnline()) {
            refreshFunctionKeys();
        }

    }

    private void refreshFunctionKeys() {
        // Each of the low four status bits drives one key icon. Status 0x0A shows keys 1 and 3
        // open and keys 0 and 2 closed.
        int status = node.getNodeStatus() & 0x0f;//key status
        for (int i = 0; i < 4; i++) {
            if ((status >> i & 1) == 0) {
                funtionKeys[i].setImageResource(closeIcons[i]);
            } else {
                funtionKeys[i].setImageResource(openIcons[i]);
            }
        }
    }

}
