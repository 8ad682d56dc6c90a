package app.util2;

/** Hook run before a LocaleList is built (API 24 and up, where LocaleList exists); it has nothing to set up there. */
public class LocaleApiHelper {
    public static void prepare() {
    }
}
