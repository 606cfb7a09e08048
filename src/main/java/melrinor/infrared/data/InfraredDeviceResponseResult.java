/*
 * Gson-mapped server reply carrying a flag, one RemoteControl payload and an error code and
 * message, readable only through getters.
 */
package melrinor.infrared.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melrinor.infrared.yaokansdk.ir.model.RemoteControl;

public class InfraredDeviceResponseResult {
    /**
     * Filled from the JSON key "flag", not "result".
     */
    @Expose
    @SerializedName("flag")
    protected String result;

    @Expose
    @SerializedName("data")
    protected RemoteControl data;

    @Expose
    @SerializedName("errorCode")
    protected String errorCode;

    @Expose
    @SerializedName("errorString")
    protected String errorString;

    public String getResult() {
        return result;
    }

    public RemoteControl getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }
}
