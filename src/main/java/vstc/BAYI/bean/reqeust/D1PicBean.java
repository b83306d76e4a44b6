package vstc.BAYI.bean.reqeust;

/**
 * Body of the request for the download address of one D1 picture (tfcard is its name).
 */
public class D1PicBean {
    private String userid;
    private String tfcard;
    private String authkey;

    public D1PicBean(String userid, String tfcard, String authkey) {
        this.userid = userid;
        this.tfcard = tfcard;
        this.authkey = authkey;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTfcard() {
        return tfcard;
    }

    public void setTfcard(String tfcard) {
        this.tfcard = tfcard;
    }

    public String getAuthkey() {
        return authkey;
    }

    public void setAuthkey(String authkey) {
        this.authkey = authkey;
    }
}
