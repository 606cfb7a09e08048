/*
 * Gson maps each field from the JSON key named in its SerializedName annotation, and Expose marks
 * the field for a Gson instance configured to honour that annotation. The fields are protected for
 * subclasses. Only version and zip have getters here.
 */
package melrinor.infrared.yaokansdk.ir.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields that RemoteControl and MatchRemoteControl share; the Yaokan API sends them under these
 * JSON keys.
 */
public class RcDevice
{
    @Expose
    @SerializedName("rid")
    protected String rid;

    @Expose
    @SerializedName("name")
    protected String name;

    /**
     * The annotation fixes the JSON key t_id, so renaming this field does not change parsing.
     */
    @Expose
    @SerializedName("t_id")
    protected int tId;

    @Expose
    @SerializedName("be_rmodel")
    protected String beRmodel;

    @Expose
    @SerializedName("rmodel")
    protected String rmodel;

    @Expose
    @SerializedName("rdesc")
    protected String rdesc;

    @Expose
    @SerializedName("order_no")
    protected int orderNo;

    @Expose
    @SerializedName("zip")
    protected int zip;

    @Expose
    @SerializedName("version")
    protected int version;

    @Expose
    @SerializedName("codeset")
    protected String codeset;

    public int getVersion()
    {
        return version;
    }

    public int getZip()
    {
        return zip;
    }
}
