/*
 * Model of a remote control whose rc_command JSON field holds a map of string keys to KeyCode
 * entries, beside the device fields inherited from RcDevice.
 */
package melrinor.infrared.yaokansdk.ir.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class MatchRemoteControl extends RcDevice
{
    /**
     * Gson maps this to the JSON name rc_command; the setter stores the given map itself, so the
     * caller and this object share it.
     */
    @Expose
    @SerializedName("rc_command")
    private HashMap<String, KeyCode> rcCommand;

    public HashMap<String, KeyCode> getRcCommand()
    {
        return rcCommand;
    }

    public void setRcCommand(HashMap<String, KeyCode> rcCommand)
    {
        this.rcCommand = rcCommand;
    }

    @Override
    public String toString()
    {
        return "RemoteControl [rid=" + rid + ", name=" + name + ", tId=" + tId + ", beRmodel=" + beRmodel + ", rmodel="
                + rmodel + ", rdesc=" + rdesc + ", orderNo=" + orderNo + ", zip=" + zip + ", version=" + version
                + ", codeset=" + codeset + ", rcCommand=" + rcCommand + "]";
    }

}
