/*
 * Copies one bundled asset file into a folder on disk in 512-byte blocks and reports success as a
 * boolean.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
    public static boolean copyAsset(Context context,String dirName,String fileName,String folderPath) {
        AssetManager assetManager = context.getAssets();
        byte[] buffer = new byte[512];
        int byteCount;
        // The asset path and the target path end in the same file name; try-with-resources closes
        // both streams even when a read or write fails, and a missing target folder surfaces as an
        // IOException.
        try (InputStream source = assetManager.open(dirName+File.separator+fileName);
             FileOutputStream destFile = new FileOutputStream(folderPath+File.separator+fileName)) {
            while ((byteCount = source.read(buffer)) != -1) {
                destFile.write(buffer, 0, byteCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any open, read or write failure gives false, and a partly written target file may
            // stay behind.
            return false;
        }
        return true;
    }
}
