package vstc.BAYI.bean.db;

/**
 * Stored D1 picture: Key is the entry's tfcard name, Value the local file it was saved to.
 */
public class D1PicDbBean {
    private int id;
    private String Key;
    private String Value;

    public D1PicDbBean() {
    }

    public D1PicDbBean(String Key, String Value) {
        this.Key = Key;
        this.Value = Value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }
}
