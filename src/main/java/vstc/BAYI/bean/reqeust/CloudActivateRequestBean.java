package vstc.BAYI.bean.reqeust;

/**
 * Body of the cloud-storage activation request: the signed-in user and the camera to activate.
 */
public class CloudActivateRequestBean {
    private String userid;
    private String authkey;
    private String uid;

    public CloudActivateRequestBean(String userid, String authkey, String uid) {
        this.userid = userid;
        this.authkey = authkey;
        this.uid = uid;
    }

    public String getUserid() { return userid; }
    public String getAuthkey() { return authkey; }
    public String getUid() { return uid; }

    @Override
    public String toString() {
        return "CloudActivateRequestBean{userid=" + userid + ", uid=" + uid + "}";
    }
}
