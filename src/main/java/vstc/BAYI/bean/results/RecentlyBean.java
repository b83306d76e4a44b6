package vstc.BAYI.bean.results;

import java.util.List;

/**
 * The log entries of one day (date yyyyMMdd) for one group of a log list.
 */
public class RecentlyBean {
    private List<MsgCenterDeatilsBean> list;
    private String date;

    public RecentlyBean(List<MsgCenterDeatilsBean> list, String date) {
        this.list = list;
        this.date = date;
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
