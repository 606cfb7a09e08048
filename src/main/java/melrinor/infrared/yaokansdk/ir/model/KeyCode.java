package melrinor.infrared.yaokansdk.ir.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One key of a remote: its IR code as hex text.
 */
public class KeyCode
{
    @Expose
    @SerializedName("src")
    private String srcCode;

    public String getSrcCode()
    {
        return srcCode;
    }
}
