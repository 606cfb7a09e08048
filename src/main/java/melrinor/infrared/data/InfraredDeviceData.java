/*
 * Holds one infrared device entry (id, brand, type, remote id, MAC, version and name) and turns
 * its numeric type into a drawable icon. Id, brand and type come from the constructor, and the
 * rest are filled in through setters. getIcon recomputes the icon from Type on each call and
 * writes the result back into the icon field.
 */
package melrinor.infrared.data;

import melrinor.common.R;

public class InfraredDeviceData {

    //整合其他分类下设备的图标
    private int icon=R.drawable.icon_infrared_shortcut;
    private int id;
    private String Name;
    private int Type;
    private String Rid;
    private String Mac;
    private int version;
    private int Brand;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }
    public void setName(String Name) {
        this.Name = Name;
    }
    public int getType() {
        return Type;
    }
    public void setType(int Type) {
        this.Type = Type;
    }
    public String getRid() {
        return Rid;
    }
    public void setRid(String Rid) {
        this.Rid = Rid;
    }
    public String getMac() {
        return Mac;
    }
    public void setMac(String Mac) {
        this.Mac = Mac;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public int getBrand() {
        return Brand;
    }
    public void setBrand(int Brand) {
        this.Brand = Brand;
    }
    public int getIcon() {
        // Type 7 gives icon_air and type 99 gives the shortcut icon. An unmatched type such as 4
        // falls to default and returns whatever icon last held, which can be the icon of an
        // earlier Type if setType changed it.
        switch( Type ){
            case -1:
                icon = R.drawable.icon_camera;
                break;
            case 2:
                icon = R.drawable.icon_tv;
                break;
            case 3:
                icon = R.drawable.icon_dvd;
                break;
            case 5:
                icon = R.drawable.icon_pjt;
                break;
            case 6:
                icon = R.drawable.icon_fan;
                break;
            case 7:
                icon = R.drawable.icon_air;
                break;
            case 10:
                icon = R.drawable.icon_stb;
                break;
            case 12:
                icon = R.drawable.icon_sweeprobot;
                break;
            case 99:
                icon = R.drawable.icon_infrared_shortcut;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Name, Rid and Mac stay null and version stays 0 until their setters run.
     */
    public  InfraredDeviceData(int id, int Brand, int Type ){
        this.id = id;
        this.Brand = Brand;
        this.Type = Type;
    }
}
