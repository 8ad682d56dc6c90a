package fileutil;

import java.io.File;

public class FileUtils {
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes the parent folders of the file at path; true when they exist afterwards. */
    public static boolean ensureParentDir(String path) {
        File parent = new File(path).getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }
}
