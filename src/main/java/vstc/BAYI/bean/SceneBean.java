/*
 * Fixed once built: the constructor takes all six values and only getters follow, so a changed
 * action or index needs a new instance.
 */
package vstc.BAYI.bean;

/**
 * 情景中的一项：设备类型、情景名、动作、序号、设备mac和名称
 */
public class SceneBean {
    private String type;
    private String sceneName;
    private String action;
    private int index;
    private String mac;
    private String devname;

    /**
     * The argument order is type, sceneName, action, index, mac, devname; five are strings, so
     * swapped ones still compile.
     */
    public SceneBean(String type, String sceneName, String action, int index, String mac, String devname) {
        this.type = type;
        this.sceneName = sceneName;
        this.action = action;
        this.index = index;
        this.mac = mac;
        this.devname = devname;
    }

    public String getType() {
        return type;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    public String getMac() {
        return mac;
    }

    public String getDevname() {
        return devname;
    }
}
