/*
 * Writes text as a UTF-8 file into a smartlife folder on external storage.
 */
package com.example.smartlife.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 遥控码文件保存到 SD 卡
 */
public class Fileservice {

    /** 写入 SD卡/smartlife/fileName，已有的文件被覆盖 */
    public static void saveContentTosdCard(String fileName, String content) throws IOException {
        // The folder is created on demand, including any missing parent folders.
        File dir = new File(Environment.getExternalStorageDirectory(), "smartlife");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        // The finally block closes the stream even when the write throws; the IOException still
        // reaches the caller.
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
