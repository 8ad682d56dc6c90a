package stats;

import android.app.Application;

/** The app's analytics entry point; keeps the application that analytics reports belong to. */
public class AnalyticsInit {
    private static final AnalyticsInit INSTANCE = new AnalyticsInit();
    private Application application;

    public static AnalyticsInit getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
