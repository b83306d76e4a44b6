package vstc.BAYI.widgets.scalabletimebarview.bean;

/**
 * Where a cached clip lives: its folder (ending with a separator), its file name ("start-end.H264"),
 * the full path, and whether the file is already there.
 */
public class FileType {
    public boolean isFile;
    private String path;
    private String name;

    public FileType(boolean isFile, String path, String name) {
        this.isFile = isFile;
        this.path = path;
        this.name = name;
    }

    public String getPath() { return path; }
    public String getName() { return name; }
    public String getFilePath() { return path + name; }
}
