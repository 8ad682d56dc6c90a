// Stand-in for AgentWeb (not served): opens the album or the camera for the page's file input
// and hands the picked file's URI back to it.
package com.just.agentweb;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

/**
 * A headless fragment opens the album or camera, gives the page's callback the picked URI, or null
 * when cancelled, then removes itself.
 */
public class FileChooser extends Fragment {
    private static final int REQUEST = 0x1C0;
    private ValueCallback<Uri[]> callback;
    private boolean album;

    static void open(Activity activity, boolean album, ValueCallback<Uri[]> callback) {
        FileChooser chooser = new FileChooser();
        chooser.album = album;
        chooser.callback = callback;
        activity.getFragmentManager().beginTransaction().add(chooser, "agentweb-file-chooser").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = album
                ? new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                : new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST) return;
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
