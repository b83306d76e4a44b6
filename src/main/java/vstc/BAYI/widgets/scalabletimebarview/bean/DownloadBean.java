package vstc.BAYI.widgets.scalabletimebarview.bean;

/**
 * One file to download: its key (camera uid + "_" + clip time) and the address it is fetched from.
 */
public class DownloadBean {
    private String key;
    private String value;

    public DownloadBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
}
