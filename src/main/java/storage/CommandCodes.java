package storage;

import com.lanrirex.android.apphelper.utils.LogPaths;

import java.io.File;

public class CommandCodes {
    /** Bytes free for this app on the storage that holds the logs. */
    public static long getAvailableSpace() {
        return new File(LogPaths.getBaseDir()).getUsableSpace();
    }
}
