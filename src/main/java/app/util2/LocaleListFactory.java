/*
 * Builds a LocaleList from an array of locales; LocaleList exists from API 24 onward.
 */
package app.util2;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListFactory {
    public static LocaleList createLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }
}
