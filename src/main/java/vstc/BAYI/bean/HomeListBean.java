package vstc.BAYI.bean;

/** A home-list reply of the smart-home server: the homes and the devices of the first one. */
public class HomeListBean {
    public String cmd_code;
    public String version;
    public Home[] home;

    public static class Home {
        public String id;
        public String name;
        public Devs[] dev_list;
    }

    public static class Devs {
        public String dev_did;
    }
}
