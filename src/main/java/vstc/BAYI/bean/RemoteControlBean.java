/*
 * A plain getter and setter holder; nothing ties did to a camera or checks type against the known
 * kinds, and all three fields stay null until set.
 */
package vstc.BAYI.bean;

/**
 * 红外遥控：所属摄像机、名称、类型（Tv、Air…）
 */
public class RemoteControlBean {
    private String did;
    private String name;
    private String type;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
