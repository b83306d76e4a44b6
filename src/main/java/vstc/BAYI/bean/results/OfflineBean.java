package vstc.BAYI.bean.results;

/**
 * Body of a 401 reply: the account signed in elsewhere, on client_name at last_time.
 */
public class OfflineBean {
    private String client_name;
    private String last_time;

    public OfflineBean() {
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }
}
