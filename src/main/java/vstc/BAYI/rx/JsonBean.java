package vstc.BAYI.rx;

/**
 * One HTTP reply as RxHelper.runPost hands it on: the status code (0 when no reply came) and the
 * body text.
 */
public class JsonBean {
    private int code;
    private String json;

    public JsonBean(int code, String json) {
        this.code = code;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
