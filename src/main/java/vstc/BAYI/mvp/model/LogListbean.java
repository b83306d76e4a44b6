/*
 * Holds one day's log entries together with the list type they belong to. The constructor sets all
 * three fields, and the getters and setters read or replace them directly, storing the given list
 * itself rather than a copy.
 */
package vstc.BAYI.mvp.model;

import java.util.List;

import vstc.BAYI.bean.results.MsgCenterDeatilsBean;

/**
 * The stored log entries of one day (date), tagged with the list (type) they are for.
 */
public class LogListbean {
    private int type;
    private List<MsgCenterDeatilsBean> list;
    private String date;

    public LogListbean(int type, List<MsgCenterDeatilsBean> list, String date) {
        this.type = type;
        this.list = list;
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<MsgCenterDeatilsBean> getList() {
        return list;
    }

    public void setList(List<MsgCenterDeatilsBean> list) {
        this.list = list;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
