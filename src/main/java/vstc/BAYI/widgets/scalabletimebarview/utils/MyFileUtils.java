package vstc.BAYI.widgets.scalabletimebarview.utils;

import android.os.Environment;

import java.io.File;

import vstc.BAYI.widgets.scalabletimebarview.bean.FileType;

/**
 * The folder where cloud clips are cached, one file "start-end.H264" per clip.
 */
public class MyFileUtils {
    private static MyFileUtils instances;

    public static synchronized MyFileUtils getInstances() {
        if (instances == null) {
            instances = new MyFileUtils();
        }
        return instances;
    }

    /** The cache folder, made if missing; its path ends with a separator. */
    public String getVideoDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "BAYI/cloudvideo");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Where the clip named videoname ("start-end") is kept, and whether it is there already. */
    public FileType FindFile(String videoname) {
        String dir = getVideoDir();
        String name = videoname + ".H264";
        return new FileType(new File(dir, name).isFile(), dir, name);
    }

    public static boolean isExit(String path) {
        return path != null && new File(path).exists();
    }
}
