/*
 * Measures a file or a whole directory tree in bytes and converts the total to B, KB, MB or GB,
 * rounded to two decimals. getFileSize checks whether the path is a directory and calls
 * getDirectorySize or getSingleFileSize, then passes the byte count to convertUnit.
 * getDirectorySize recurses into subdirectories and adds getSingleFileSize for each other entry.
 * Any exception while measuring is logged, and the size then falls back to 0.
 */
package com.telnevio.aihomelib.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtil {

    //通过unit指定单位
    public static double convertUnit(long size, int unit) {
        double result = 0;//结果

        // Locale.ROOT keeps the decimal separator a dot, so Double.parseDouble can read the
        // formatted text back; a default locale with comma decimals would make the parse fail.
        // Example: 1536 bytes with unit 2 gives 1.5, formatted as "1.50" and parsed back to 1.5.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));//保留两位小数

        switch (unit) {
            //B
            case 1:
                result = Double.parseDouble(df.format((double) size));
                break;
            //KB
            case 2:
                result = Double.parseDouble(df.format((double) size / 1024));
                break;
            //MB
            case 3:
                result = Double.parseDouble(df.format((double) size / 1048576));
                break;
            //GB
            case 4:
                result = Double.parseDouble(df.format((double) size / 1073741824));
                break;
            // A unit outside 1 to 4 yields 0 rather than an error.
            default:
                result = 0;
                break;
        }
        return result;
    }

    //获取指定路径的文件或文件夹大小
    public static double getFileSize(String path, int unit) {
        File file = new File(path);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                // A path that does not exist is not a directory, so it lands here and is created
                // as an empty file.
                blockSize = getSingleFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return convertUnit(blockSize, unit);
    }

    //获取单个文件的大小，文件不存在时会创建空文件
    public static long getSingleFileSize(File f) throws Exception {
        long size = 0;

        // The reported size comes from f.length(); the stream is only opened and closed around
        // that call.
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                size = f.length();
            }
        } else {
            // A missing file is created empty on disk and reported as 0 bytes, so a size query on
            // a missing path changes the file system.
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    //遍历目录下所有文件大小
    public static long getDirectorySize(File f) throws Exception {

        long size = 0;

        // listFiles returns null for an unreadable directory or on an I/O error; that case counts
        // as 0 bytes.
        File flist[] = f.listFiles();

        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectorySize(flist[i]);
                } else {
                    size = size + getSingleFileSize(flist[i]);
                }
            }
        }
        return size;
    }


}
