package vstc.BAYI.bean.results;

/**
 * One cloud recording clip: its start and end as text and in milliseconds, and the file it is
 * stored under. Stored in the database, where it is looked up by startx and endx.
 */
public class CloudTimeBean {
    private int id;
    private String startTime;
    private String endTime;
    private long startx;
    private long endx;
    private String file;

    public CloudTimeBean() {
    }

    public CloudTimeBean(String startTime, String endTime, long startx, long endx, String file) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.startx = startx;
        this.endx = endx;
        this.file = file;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public long getStartx() { return startx; }
    public void setStartx(long startx) { this.startx = startx; }
    public long getEndx() { return endx; }
    public void setEndx(long endx) { this.endx = endx; }
    public String getFile() { return file; }
    public void setFile(String file) { this.file = file; }

    @Override
    public String toString() {
        return "CloudTimeBean{" + startTime + " - " + endTime + ", " + file + "}";
    }
}
