package com.lb.library;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/****
 * Utility methods for managing local files and directories.
 *
 * <p>
 * Handles common operations such as file creation, existence checks and
 * generation of unique filenames. File creation is synchronized on a shared lock.
 * </p>
 */
public final class FileUtils {
    private static final List recentFiles = new ArrayList<>(2);

    /** Lock object for thread-safe file creation operations. */
    private static final Object lock = new Object();

    /** Common byte signature of JPEG files (first 3 bytes: FF D8 FF). */
    private static final byte[] JPEG_SIGNATURE = {(byte) 0xff, (byte) 0xd8, (byte) 0xff};

    /**
     * Determines the base file name (without directory and extension) from a path string.
     * Returns an empty string for directory paths.
     */
    public static String getBaseName(String path) {
        // Null, empty or trailing-separator paths return "". Examples: /a/b.tar.gz gives b.tar,
        // b.txt gives b, and /a/.cfg gives "".
        String baseName = "";
        do {
            if (TextUtils.isEmpty(path))
                break;

            if (path.endsWith(File.separator)) {
                break;
            }

            // 提取文件名起始位置
            int nameStart = -1;
            {
                int slashPos = path.lastIndexOf(File.separatorChar);
                if (slashPos >= 0 && slashPos != path.length() - 1) {
                    nameStart = slashPos;
                }
            }

            // 提取扩展名起始位置
            int dotPos;
            {
                dotPos = path.lastIndexOf(".");
                // A dot that is not after the last separator belongs to a directory, so the name
                // runs to the end. For example, /a.b/c gives c.
                if (dotPos <= nameStart) {
                    dotPos = path.length();
                }
            }

            // With nameStart at -1, when there is no separator, the substring starts at index 0.
            baseName = path.substring(nameStart + 1, dotPos);
        } while (false);

        return baseName;
    }

    /**
     * Checks if a file exists at the specified path.
     */
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Generates a unique file name by appending a numerical suffix if the original file name already exists.
     * <p>
     * If the input path ends with "/", it is returned as-is.
     */
    public static String uniqueFileName(String originalPath) {
        do {
            if (originalPath.endsWith("/"))
                break;

            String fileName = originalPath;
            String extension = "";

            do {
                if (TextUtils.isEmpty(originalPath)) {
                    break;
                }

                // 是否为目录
                if (originalPath.endsWith(File.separator) || originalPath.endsWith(".")) {
                    break;
                }

                // 判断是否有后缀名
                {
                    int dotPos = originalPath.lastIndexOf('.');
                    if (dotPos < 0)
                        break;

                    // 判断点是否在最后一个斜杠后面，且不是文件名的第一个字符
                    int slashPos = originalPath.lastIndexOf(File.separatorChar);
                    // A dot right after the separator, as in /a/.cfg, means the name is treated as
                    // having no extension.
                    if (slashPos > dotPos || slashPos + 1 == dotPos)
                        break;

                    // 获取文件名和后缀
                    {
                        fileName = originalPath.substring(0, dotPos);
                        // The extension is lowercased, so a free path comes back changed. For
                        // example, /a/B.JPG returns /a/B.jpg.
                        extension = originalPath.substring(dotPos).toLowerCase();
                    }
                }
            } while (false);
            // 检查文件是否存在, 不存在则直接返回
            {
                String testPath = fileName + extension;
                if (!new File(testPath).exists()) {
                    return testPath;
                }
            }

            // 执行自增名操作
            {
                // The counter goes before the extension, starts at 1 and has no upper bound. If
                // /a/b.txt and /a/b1.txt exist, the result is /a/b2.txt.
                int inc = 1;
                while (true) {
                    String testPath = fileName + inc + extension;
                    if (!new File(testPath).exists()) {
                        originalPath = testPath;
                        break;
                    }
                    inc++;
                }
            }
        } while (false);
        return originalPath;
    }

    /**
     * Creates a new file at the given path, or a directory if the path ends with a separator.
     * An existing target is kept unless deleteExist is set, in which case it is deleted and recreated.
     * Automatically creates parent directories as needed.
     */
    public static void createFile(String fileName, boolean deleteExist) {
        // All creations in this process share one lock, so the delete and create steps for a path
        // never interleave with another call.
        synchronized (lock) {
            File f = new File(fileName);
            // A trailing separator means the target is created as a directory and not as a file.
            boolean isDir = fileName.endsWith(File.separator);

            // 目标路径已存在
            if (f.exists()) {
                if (deleteExist) {
                    f.delete();
                } else {
                    return;
                }
            }

            // 创建目录
            File dirFile = f.getParentFile();
            if (dirFile != null && !dirFile.exists()) {
                // mkdirs creates every missing ancestor directory, not just the immediate parent.
                dirFile.mkdirs();
            }

            // 创建文件
            try {
                if (isDir) {
                    f.mkdir();
                } else {
                    f.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
