/*
 * Builds the path of a temporary image folder in app-specific storage and creates the folder if it
 * is missing. The external files directory is preferred, with internal files as the fallback.
 */
package com.sydero.ps.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ImageStorageUtil {

    public static String getImageTempDir(Context context) {
        String imageTemDir = getStorageRootPath(context) + "image_temp/";
        File dirFile = new File(imageTemDir);
        if (!dirFile.exists()) {
            // A failed creation is only logged; the path is returned either way, so callers may
            // get a folder that does not exist.
            boolean isMkDirSuc = dirFile.mkdirs();
            String msg = isMkDirSuc ? "文件夹创建成功" : "文件夹创建失败";
            LogUtil.logError(msg);
        }
        return imageTemDir;
    }

    private static String getStorageRootPath(Context context) {
        String rootPath;

        //获取外部存储目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File dir = context.getExternalFilesDir(null);

            // A null external dir, e.g. storage not ready yet, falls back to internal storage.
            rootPath = dir == null ? context.getFilesDir().getPath() : dir.getPath();
        } else {
            //获取内部存储目录
            File dir = context.getFilesDir();

            rootPath = dir.getPath();
        }

        // The trailing slash lets callers append names directly, as in root + "image_temp/".
        return rootPath + "/";
    }

}
