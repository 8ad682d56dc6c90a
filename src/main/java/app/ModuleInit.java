package app;

import android.app.Application;
import android.content.Context;

/** Holds the application context for the helper modules (log paths) from App.onCreate on. */
public class ModuleInit {
    public static Context instance;

    public static void init(Application application) {
        instance = application;
    }
}
