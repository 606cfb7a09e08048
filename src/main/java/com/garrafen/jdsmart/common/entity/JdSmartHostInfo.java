/*
 * Holds four host settings: login support with its prompt text, scene editing and sensor detail
 * display. The three flags default to false and the prompt to null until they are set.
 */
package com.garrafen.jdsmart.common.entity;

/*
 主机信息
 */
public class JdSmartHostInfo {
    private boolean supportLogin;
    private String loginPrompt;
    private boolean enableSceneEdit;
    private boolean showSensorDetail;

    public boolean isSupportLogin() {
        return supportLogin;
    }

    public void setSupportLogin(boolean supportLogin) {
        this.supportLogin = supportLogin;
    }

    public String getLoginPrompt() {
        return loginPrompt;
    }

    public void setLoginPrompt(String loginPrompt) {
        this.loginPrompt = loginPrompt;
    }

    public boolean isEnableSceneEdit() {
        return enableSceneEdit;
    }

    public void setEnableSceneEdit(boolean enableSceneEdit) {
        this.enableSceneEdit = enableSceneEdit;
    }

    public boolean isShowSensorDetail() {
        return showSensorDetail;
    }

    public void setShowSensorDetail(boolean showSensorDetail) {
        this.showSensorDetail = showSensorDetail;
    }
}
