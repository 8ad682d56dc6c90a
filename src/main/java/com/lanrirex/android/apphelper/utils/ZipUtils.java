/*
 * Writes files into ZIP archives in two ways: a recursive walk that stores a file or directory
 * tree under names relative to a parent path, and a flat list stored under bare file names.
 * zipDirectory opens the stream and sets the root for addToZip; zipFileList turns path strings
 * into File objects, creating missing ones as empty files, before zipFiles writes them. The
 * recursive path passes IOException to its caller, while the flat path catches and prints it.
 */
package com.lanrirex.android.apphelper.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class ZipUtils {
    public static final String TAG = "ZIP";

    /**
     * parentPath must end with a separator: parentPath + path locates the file, while path alone
     * becomes the entry name in the archive.
     */
    public static void addToZip(String parentPath , String path, ZipOutputStream zos) throws IOException {
        if (null == zos) {
            return;
        }

        File f = new File(parentPath + path);
        if (f.isFile()) {
            ZipEntry zipEntry = new ZipEntry(path);
            FileInputStream fis = new FileInputStream(f);
            try {
                zos.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];
                while ((len = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
            } finally {
                // The input is closed in finally even if a write fails; the entry is closed only
                // after the copy succeeds.
                fis.close();
            }
            zos.closeEntry();
        } else {
            String[] fileList = f.list();
            // An empty directory still gets an entry, named with a trailing separator so it reads
            // back as a directory.
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new  ZipEntry(path + File.separator);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }
            // 如果有子文件, 遍历子文件
            for (int i = 0; i < fileList.length; i++) {
                // Each child keeps the same parentPath, so with parent /a/ and path log, file
                // /a/log/x is stored as log/x.
                addToZip(parentPath, path + File.separator + fileList[i], zos);
            }
        }
    }

    public static void zipDirectory(String fromPath, String toPath) throws IOException {
        ZipOutputStream zos;
        zos = new ZipOutputStream(new FileOutputStream(toPath));
        try {
            File fromFile = new File(fromPath);
            // For fromPath /d/log the entries start at log/, so the archive holds the directory
            // itself; if fromPath is a single file it holds one entry named after that file.
            addToZip(fromFile.getParent() + File.separator, fromFile.getName(), zos);
            // finish writes the archive's central directory before close runs in finally.
            zos.finish();
        } finally {
            zos.close();
        }
    }

    public static void zipFileList(ArrayList fromArray, String toPath) {
        // Elements must be String paths, or the cast below throws ClassCastException.
        File files [] = new File[fromArray.size()];
        int i = 0;
        for (Iterator it = fromArray.iterator(); it.hasNext();) {
            String filePath = (String) it.next();
            File file = new File(filePath);
            try {
                // A missing file is created empty so it becomes an empty entry instead of failing
                // to open later.
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            files[i] = file;
            i++;
        }
        File desFile = new File(toPath);
        zipFiles(files, desFile);
    }

    public static void zipFiles(File[] files,File  desFile) {
        if(!desFile.exists()){
            try {
                desFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(desFile);
            ZipOutputStream zos = new ZipOutputStream(out);
            FileInputStream in = null;
            try {
                for (int i = 0; i < files.length; i++) {
                    in = new FileInputStream(files[i]);
                    try {
                        // 给ZIP实例输入流对象
                        zos.putNextEntry(new ZipEntry(files[i].getName()));
                        // 建立数据缓冲区
                        byte[] buffer = new byte[1024];
                        int len;
                        // 将ZIP实例输入流内容写入比特数组
                        while ((len = in.read(buffer)) > 0) {
                            // 将比特数组写入ZIP实例的想输出流对象
                            zos.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                }
                // 关闭指定ZIP实例的当前实例并且重新定位当前输出流的指针
                zos.closeEntry();
            } finally {
                zos.close();
            }
            if (in != null) {
                in.close();
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
