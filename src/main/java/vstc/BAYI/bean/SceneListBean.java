package vstc.BAYI.bean;

/** A scene list reply of the smart-home server. */
public class SceneListBean {
    public String cmd_code;
    public String version;
    public Scenes[] scene;

    public static class Scenes {
        public String scene_id;
        public String scene_name;
        public String scene_icon;
    }
}
