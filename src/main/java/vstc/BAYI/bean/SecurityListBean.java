package vstc.BAYI.bean;

/** A security-area list reply of the smart-home server. */
public class SecurityListBean {
    public String cmd_code;
    public String version;
    public Security[] securities;

    public static class Security {
        public String area_id;
        public String area_name;
        public String super_area_flag;
        public String en_flag;
    }
}
