package vstc.BAYI.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import vstc.BAYI.utilss.LogTools;

/**
 * Keeps one serialized object per name in WSDK/data on external storage (the message list cache
 * "msg_data").
 */
public class FileDataUtils {
    private static FileDataUtils loader;

    public static synchronized FileDataUtils getLoader() {
        if (loader == null) {
            loader = new FileDataUtils();
        }
        return loader;
    }

    private File getFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "WSDK/data");
        dir.mkdirs();
        return new File(dir, name);
    }

    public synchronized void fileSave2SDCard(Object obj, String name) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(name)))) {
            out.writeObject(obj);
        } catch (Exception e) {
            LogTools.print("fileSave2SDCard " + name + " failed: " + e);
        }
    }

    /**
     * Null when nothing was saved under this name or the file can't be read.
     */
    public synchronized Object readObjFromSDCard(String name) {
        File file = getFile(name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogTools.print("readObjFromSDCard " + name + " failed: " + e);
            return null;
        }
    }
}
