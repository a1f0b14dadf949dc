/*
 * Static helpers that copy, move, delete, size and open files on local storage with java.io.
 * Recursive methods walk directories depth first, and the move methods copy first and then delete
 * the source. Several boolean results only say whether the target was a valid, listable directory
 * or file. The result of each individual child copy or delete is not collected.
 */
package com.cn21.push.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;

public class FileSystemUtil {

    /**
     * 复制文件到指定目录文件
     *
     * @param srcFile
     * @param targetFile
     * @throws IOException
     */
    public static boolean copyFileTo(File srcFile, File targetFile)
            throws IOException {

        // Returns false without touching anything if either argument is a directory. Otherwise
        // targetFile is overwritten from the start, I/O errors surface as IOException, and
        // try-with-resources closes both streams either way.
        if (srcFile.isDirectory() || targetFile.isDirectory())
            return false;
        try (FileInputStream fi = new FileInputStream(srcFile);
                FileOutputStream fo = new FileOutputStream(targetFile)) {
            int count = 0;
            byte[] buffer = new byte[1024];
            // Only count bytes are written, because a read can fill less than the 1 KB buffer.
            while ((count = fi.read(buffer)) != -1) {
                fo.write(buffer, 0, count);
            }
            fo.flush();
        }
        return true;
    }

    /**
     * 复制指定目录下所有文件及子目录到目录
     *
     * @param srcFiles
     * @param destDir
     * @throws IOException
     */
    public static boolean copyFilesTo(File srcFiles, File destDir)
            throws IOException {
        android.util.Log.i("FileSystemUtil", "copyFilesTo=>"+"srcFiles name:"+srcFiles.getName()+"/destDir name:"+destDir.getName());
        boolean isSuccess = false;
        // Both arguments must be existing directories, otherwise false is returned and nothing is
        // copied.
        if (srcFiles.isDirectory() && destDir.isDirectory() &&  destDir.exists()) {
            File[] srcFileList = srcFiles.listFiles();
            for (int i = 0; i < srcFileList.length; i++) {
                if (srcFileList[i].isFile()) {
                    File tempFile = new File(destDir.getPath() + "//" + srcFileList[i].getName());
                    // The result of each nested copy is ignored; an IOException stops the walk
                    // midway and propagates.
                    copyFileTo(srcFileList[i], tempFile);
                }
                else if (srcFileList[i].isDirectory()) {
                    File tempDir = new File(destDir.getPath() + "//" + srcFileList[i].getName());
                    // Each source subdirectory is recreated under destDir with mkdirs before
                    // recursing into it.
                    tempDir.mkdirs();
                    copyFilesTo(srcFileList[i], tempDir);
                }
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 清空文件夹，或删除文件夹及其下面所有文件
     *
     * @param file       文件夹
     * @param deleteSelf true代表同时删除该文件夹,false 代表保留该文件夹
     */
    public static boolean delDir(File file, boolean deleteSelf) {
        // Returns false for null, missing paths or plain files. Children are removed depth first,
        // and with deleteSelf false the directory stays but is emptied.
        if (file != null && file.exists() && !file.isFile()) {
            for (File child : file.listFiles()) {
                if (child.isFile()) {
                    // Results of delete calls are not checked, so true means the directory was
                    // walked, not that every entry is gone.
                    child.delete();
                } else if (child.isDirectory())
                    delDir(child, true);
            }
            if (deleteSelf) {
                file.delete();
            }
            return true;
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param file
     */
    public static boolean delFile(File file) {
        // Directories are refused with false; a file's result is whatever File.delete returns.
        if (file.isDirectory())
            return false;
        return file.delete();
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public static boolean delFile(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory())
            return false;
        return file.delete();
    }


    /**
     * 递归删除文件夹下的所有文件
     *
     * @param file
     * @return
     */
    public static boolean deleteFile(File file) {
        boolean result = true;
        // Recursion only empties subdirectories and never deletes them or file itself. The result
        // is false for null or a non-directory, or once any child throws.
        if (file != null && file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null && list.length != 0) {
                for (File item : list) {
                    try {
                        if (item != null && item.isDirectory()) {
                            deleteFile(item);
                        } else {
                            item.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = false;
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 递归删除文件夹下的所有文件
     *
     * @return
     */
    public static boolean deleteFile(String filePath) {
        return deleteFile(new File(filePath));
    }

    /**
     * 删除目录下修改时间早于指定时间的文件
     *
     * @param time
     * @param dir
     * @return
     */
    public static boolean deleteFileByTime(Long time, String dir) {
        boolean isFileCount = false;
        android.util.Log.d("FileSystemUtil", "delete File by time:" + time + "/dir:" + dir);
        // time is epoch milliseconds compared with lastModified; for example getTimestamp(7) gives
        // a cutoff one week back. Only direct children are checked, and a non-empty subdirectory
        // is not removed by File.delete.
        File f = new File(dir);
        File[] fileArray = f.listFiles();
        if (fileArray != null) {
            for (File file : fileArray) {
                if (file.lastModified() < time) {
                    file.delete();
                }
            }

            // true means only that the directory could be listed.
            isFileCount = true;
        }
        return isFileCount;
    }

    /**
     * 删除其他剩的文件
     * 如果传过来的jsonArray 为多个 则删除其他的 为空则删除全部文件
     *
     * @param usedFileArray
     * @param dir
     */
    public static boolean deleteOtherFile(JSONArray usedFileArray, String dir) {

        android.util.Log.d("FileSystemUtil", "delete Other File dir:" + dir);

        // A child whose name equals any entry is kept and every other direct child is deleted.
        // Example: entries ["a.zip"] with children a.zip and b.zip remove only b.zip.
        boolean isDelete = false;
        int fileNum;
        // A null or empty array gives fileNum 0, which sends every child to the delete-all branch.
        if (usedFileArray == null)
            fileNum = 0;
        else
            fileNum = usedFileArray.length();

        File f = new File(dir);

        File[] fileArray = f.listFiles();
        if (fileArray != null) {
            android.util.Log.d("FileSystemUtil", "delet eOther File > file numm:" + fileNum);
            for (File file : fileArray) {
                boolean markDelete = true;
                if (fileNum > 0) {
                    for (int i = 0; i < fileNum; i++) {
                        String resPack;
                        try {
                            resPack = usedFileArray.getString(i);
                            if (file.getName().equals(resPack)) {
                                markDelete = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (markDelete) {

                        file.delete();
                    }
                } else {
                    //delete All File
                    file.delete();
                }
            }
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * 判断文件是否存在
     *
     * @param path     查询的文件存储路径
     * @param fileName 查询的文件命
     * @return 返回查询的文件是否存在
     */
    public static boolean fileIsExist(String path, String fileName) {
        // Null arguments return false instead of building a path.
        if (path == null || fileName == null) {
            return false;
        }
        File file = new File(path + "//" + fileName);
        return file.exists();
    }

    public static long getDirFilesSize(File dir) {

        // Sums regular file sizes from getFileSize, recursing into subdirectories; the directory
        // entries add nothing themselves.
        if (dir.isDirectory()) {
            long dirSize = 0;
            for (File item : dir.listFiles()) {
                dirSize += getDirFilesSize(item);
            }
            return dirSize;
        } else {
            return getFileSize(dir);
        }
    }

    public static File getExtSDir() {

        // Returns null unless external storage is currently mounted.
        if (isExtSMounted()) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    public static long getFileSize(File file) {
        long fileSize = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Size comes from FileInputStream.available(). The result is 0 for a missing file
                // or when an IOException is caught.
                fileSize = fis.available();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            android.util.Log.d("FileSystemUtil", "get file size:file not exist!");
        }
        return fileSize;
    }

    public static File getPackageDir(Context context) {
        File packageDir = null;
        PackageManager pkgManager = context.getPackageManager();
        // The app's APK path (publicSourceDir) is returned only while external storage is mounted,
        // otherwise null.
        if (isExtSMounted()) {

            ApplicationInfo appInfo = null;
            try {
                appInfo = pkgManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null) {
                packageDir = new File(appInfo.publicSourceDir);
            }
        }
        return packageDir;
    }

    public static boolean isExtSMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 将文件及其父目录的权限修改为701
     *
     * @param file
     */
    public static void modifyFilePermission(File file) {
        String command = "";
        try {
            // Runs two chmod processes, parent first and then the file, waiting for each. Mode 701
            // gives the owner rwx, the group nothing and others execute only.
            command = "chmod 701 " + file.getParentFile().getAbsolutePath();
            Runtime.getRuntime().exec(command).waitFor();
            command = "chmod 701 " + file.getAbsolutePath();
            Runtime.getRuntime().exec(command).waitFor();
        } catch (Exception e) {
            // Any failure ends silently, so the second chmod may not run.
            return;
        }
    }

    /**
     * 移动文件到指定文件
     *
     * @param srcFile
     * @param destFile
     * @throws IOException
     */
    public static boolean moveFileTo(File srcFile, File destFile)
            throws IOException {

        //复制到指定目录之后，删除原文件
        if (!copyFileTo(srcFile, destFile)) {
            // A failed copy (a directory argument) keeps the source. After a successful copy the
            // source delete result is not reported.
            return false;
        } else {
            delFile(srcFile);
            return true;
        }

    }

    /**
     * 移动指定目录下所有文件到目录(注意不含目录)
     *
     * @param srcFiles 要移动的文件
     * @param destDir  目标位置
     * @throws IOException
     */
    public static boolean moveFilesTo(File srcFiles, File destDir)
            throws IOException {

        boolean isSuccess = false;
        // destDir must already be a directory. Despite the doc, subdirectories are moved too: each
        // is recreated, filled recursively, then removed with delDir.
        if (srcFiles.isDirectory() && destDir.isDirectory()) {
            File[] srcFileList = srcFiles.listFiles();
            for (int i = 0; i < srcFileList.length; i++) {
                if (srcFileList[i].isFile()) {
                    File tempFile = new File(destDir.getPath() + "//" + srcFileList[i].getName());
                    moveFileTo(srcFileList[i], tempFile);
                    delFile(srcFileList[i]);
                }
                //递归处理目录
                else if (srcFileList[i].isDirectory()) {
                    File tempDir = new File(destDir.getPath() + "//" + srcFileList[i].getName());
                    tempDir.mkdirs();
                    moveFilesTo(srcFileList[i], tempDir);
                    delDir(srcFileList[i], true);
                }
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 打开或创建文件
     *
     * @param filePath
     * @return
     * @throws FileNotFoundException
     */
    public static FileOutputStream openFileOutput(File filePath)
            throws FileNotFoundException {
        // Missing parent directories are created first, then the stream opens and truncates any
        // existing file.
        if (!filePath.getParentFile().exists()) {
            filePath.getParentFile().mkdirs();
        }
        return new FileOutputStream(filePath);
    }

    /**
     * 打开或创建文件
     *
     * @param filePath
     * @return
     * @throws FileNotFoundException
     */
    public static FileOutputStream openFileOutput(String filePath)
            throws FileNotFoundException {
        return openFileOutput(new File(filePath));
    }


}
