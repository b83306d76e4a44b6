package vstc.BAYI.bean.results;

/**
 * The message filter: the chosen uids and event codes (comma-separated) and, for each, 1 when all
 * are chosen, 0 for some, -1 for none.
 */
public class MsgSelectorBean {
    private String uid;
    private String dz;
    private int uidNum;
    private int dzNum;

    public MsgSelectorBean(String uid, String dz, int uidNum, int dzNum) {
        this.uid = uid;
        this.dz = dz;
        this.uidNum = uidNum;
        this.dzNum = dzNum;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public int getUidNum() {
        return uidNum;
    }

    public void setUidNum(int uidNum) {
        this.uidNum = uidNum;
    }

    public int getDzNum() {
        return dzNum;
    }

    public void setDzNum(int dzNum) {
        this.dzNum = dzNum;
    }

    @Override
    public String toString() {
        return "MsgSelectorBean{uid=" + uid + ", dz=" + dz + ", uidNum=" + uidNum + ", dzNum=" + dzNum + "}";
    }
}
