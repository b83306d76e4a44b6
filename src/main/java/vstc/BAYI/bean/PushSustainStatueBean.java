package vstc.BAYI.bean;

import java.io.Serializable;

/**
 * A camera's alarm-push state in the message notify screens: push1 "0" when the camera can't push,
 * push2 "0" when the account does not receive its pushes, statu its status.
 */
public class PushSustainStatueBean implements Serializable {
    private String name;
    private String did;
    private String pwd;
    private String statu;
    private String push1;
    private String push2;
    private boolean canChange;

    public PushSustainStatueBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public String getPush1() {
        return push1;
    }

    public void setPush1(String push1) {
        this.push1 = push1;
    }

    public String getPush2() {
        return push2;
    }

    public void setPush2(String push2) {
        this.push2 = push2;
    }

    public boolean isCanChange() {
        return canChange;
    }

    public void setCanChange(boolean canChange) {
        this.canChange = canChange;
    }
}
