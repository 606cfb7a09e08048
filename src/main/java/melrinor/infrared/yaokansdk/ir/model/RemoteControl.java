/*
 * Model of a remote control whose rc_command JSON field is one plain string, beside the device
 * fields inherited from RcDevice.
 */
package melrinor.infrared.yaokansdk.ir.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoteControl extends RcDevice
{
    /**
     * Same JSON name as the map form in MatchRemoteControl, so the class a payload is parsed into
     * decides whether rc_command is expected as text or as keyed entries.
     */
    @Expose
    @SerializedName("rc_command")
    private String rcCommand;

    public String getRcCommand()
    {
        return rcCommand;
    }

    public void setRcCommand(String rcCommand)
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
