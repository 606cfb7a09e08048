/*
 * Identifies a shortcut device by an id and MAC fixed at construction, plus a display name that
 * can be set later.
 */
package melrinor.infrared.data;

public class InfraredShortCutData implements Cloneable {

    //整合快捷设备
    private int id;
    private String Mac;
    private String Name;

    public int getId() {
        return id;
    }

    public String getMac() {
        return Mac;
    }
    public String getName() {
        return Name;
    }
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * Name stays null until setName is called.
     */
    public  InfraredShortCutData(int id, String mac){
        this.id = id;
        this.Mac = mac;
    }

}
