package vstc.BAYI.widgets.scalabletimebarview.bean;

/**
 * A downloaded cloud clip: its name ("start-end"), its file, its start and end in milliseconds,
 * and whether the download finished. Stored in the database, looked up by fileName.
 */
public class VideoDbBean {
    private int id;
    private String fileName;
    private String filePath;
    private long startTime;
    private long endTime;
    private boolean isdone;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public boolean isdone() { return isdone; }
    public void setIsdone(boolean isdone) { this.isdone = isdone; }

    @Override
    public String toString() {
        return "VideoDbBean{" + fileName + ", " + filePath + ", done=" + isdone + "}";
    }
}
