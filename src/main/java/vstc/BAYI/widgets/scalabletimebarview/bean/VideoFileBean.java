package vstc.BAYI.widgets.scalabletimebarview.bean;

import java.util.ArrayList;

/**
 * Body of the cloud playback address request: the names of the files asked.
 */
public class VideoFileBean {
    private ArrayList<String> file;

    public ArrayList<String> getFile() { return file; }
    public void setFile(ArrayList<String> file) { this.file = file; }
}
