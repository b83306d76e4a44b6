package vstc.BAYI.bean.results;

/**
 * The camera's cloud-storage service as the state request answers it: state 1 while the service
 * runs, and the time it runs out.
 */
public class CloudStateBean {
    private String uid;
    private int state;
    private String msg;
    private String expirationTime;

    public String getUid() { return uid; }
    public int getState() { return state; }
    public String getMsg() { return msg; }
    public String getExpirationTime() { return expirationTime; }

    /** True once the service no longer runs (any state but 1). */
    public boolean isExpiration() {
        return state != 1;
    }
}
