/*
 * Starts one activity under Robolectric and prints the visible text of its window and of any
 * dialog still showing, so the app can be looked at from the command line. The activity comes from
 * a system property or, when that is empty, from the first launcher activity the package manager
 * resolves. Extras come from a second property as comma-separated key=value pairs and are added as
 * strings. After setup the main looper is idled once so posted work runs before the views are
 * walked, and print walks the tree depth-first.
 */
package com.lanrirex.saa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: Robolectric plays the phone. App is created from the manifest,
 * then the launcher activity (or the one named by -Dstart.activity, with -Dstart.extras=key=value,...)
 * is started, and what the screen shows is printed: its texts, and an open dialog's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        System.out.println("App started: " + app.getClass().getName());
        // The portal stand-in on 127.0.0.1, which the app is pointed at through its base-URL setting.
        com.lanrirex.saa.api.RetrofitClient.INSTANCE.init(new portal.PortalServer().url());
        // An empty property means no activity was named, so the launcher lookup below picks one.
        String name = System.getProperty("start.activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            // The first match is taken; if the manifest declares no launcher activity the list is
            // empty and get(0) throws.
            name = found.get(0).activityInfo.name;
        }
        // Each pair splits at its first '=', so "url=a=b" gives key "url" and value "a=b". A pair
        // with no '=' or with '=' first is skipped, which also covers the empty property, split
        // into one empty string.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Class<? extends Activity> type;
        try {
            // A class that exists but is not an Activity makes asSubclass throw
            // ClassCastException, which this catch does not handle.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Activity " + name + " is not in the build yet.");
            return;
        }
        // Setting the class after the extras makes the ACTION_MAIN intent explicit while keeping
        // its extras, and its category and package when the launcher lookup set them.
        intent.setClass(app, type);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Screen " + name + ":");
        print(activity.getWindow().getDecorView(), "  ");
        // The isShowing check leaves out dialogs that were shown and already closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree, so text inside a hidden
     * container never prints. Children keep the same indent, so the output is a flat list, and
     * null or empty texts are left out.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
