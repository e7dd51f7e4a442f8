/*
 * Deletes the file at a path when one exists; the boolean that File.delete returns is ignored, so
 * a failed deletion goes unreported.
 */
package com.selravel.office.bridge;

import java.io.File;

/**
 * 文件操作
 */
public class FileHelper {

    /**
     * 文件存在时删除
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
