/*
 * Builds a zip archive from a file or a directory tree. zipFile opens the output stream and calls
 * addToZip with the source's parent directory and base name. addToZip then recurses, keeping each
 * entry name relative to that parent, so the archive's top entry is the source's own name. zipFile
 * finishes the archive and closes the stream even when adding fails.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */

public class ZipUtils {

    /**
     * 递归压缩文件
     */
    public static void addToZip(String path, String rootPath, ZipOutputStream zos) throws Exception {
        if (zos == null) {
            return;
        }
        // path stays the fixed base directory ending in a separator, while rootPath is the entry
        // name that grows at each level. For example, "/data/logs" starts with path "/data/" and
        // rootPath "logs", then goes on to "logs/a.txt".
        File file = new File(path + rootPath);
        // 如果path是文件，则直接压缩该文件
        if (file.isFile()) {
            ZipEntry entry = new ZipEntry(rootPath);
            FileInputStream fis = new FileInputStream(file);
            try {
                zos.putNextEntry(entry);
                int len = 0;
                byte[] buffer = new byte[4096];
                while ((len = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
            } finally {
                fis.close();
            }
            // If reading throws, the input is still closed but closeEntry is skipped and the
            // exception reaches the caller.
            zos.closeEntry();
        } else {
            // 如果path是目录,则列出所有文件/文件夹
            String fileList[] = file.list();
            // 如果文件夹为空
            if (fileList.length <= 0) {
                // An empty directory becomes an entry ending in a separator, so it is recreated on
                // extraction.
                ZipEntry entry = new ZipEntry(rootPath + File.separator);
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
            // 如果有文件夹下有内容
            for (int i = 0; i < fileList.length; i++) {
                addToZip(path, rootPath + "/" + fileList[i], zos);
            }
        }
    }

    /**
     * 文件压缩
     *
     * @param srcFilePath 被压缩文件路径
     * @param destPath    压缩文件路径
     * @throws Exception
     */
    public static void zipFile(String srcFilePath, String destPath) throws Exception {

        // 创建ZIP
        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(destPath));

        try {
            // 创建文件
            File srcFile = new File(srcFilePath);
            // The parent plus separator becomes the base that addToZip prepends to every entry
            // name when it opens files.
            addToZip(srcFile.getParent() + File.separator, srcFile.getName(), zipOutputStream);

            // 完成和关闭
            zipOutputStream.finish();
        } finally {
            zipOutputStream.close();
        }
    }
}
