/*
 * Writes text files, locates the head-picture cache file, and makes a smaller JPEG copy of a
 * picture. scal first reads only the picture's size, picks a power-of-two sample size, then
 * decodes and compresses. When decoding or writing fails, it returns the original file.
 */
package vstc.BAYI.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /** Writes text into dir/fileName, making the folder when needed. */
    public static void saveFile(String text, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the file
        // below throws FileNotFoundException.
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, fileName));
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** The cached head picture of an account. */
    public static File getUserHeadCache(Context context, String accountName) {
        File dir = new File(context.getCacheDir(), "head");
        dir.mkdirs();
        return new File(dir, accountName + ".jpg");
    }

    /** A copy of the picture no larger than 640 px a side, as JPEG beside the original. */
    public static File scal(Uri uri) {
        String path = uri.getPath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The sample doubles until the longer side fits 640, e.g. 3000x2000: 3000, 1500, 750, then
        // 375 at sample 8.
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > 640) sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        File out = new File(path + ".scal.jpg");
        // A null bitmap means the file was not a readable picture, and the original path is
        // returned unchanged.
        if (bitmap == null) return new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (IOException e) {
            return new File(path);
        }
        return out;
    }
}
