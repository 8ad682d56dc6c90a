/*
 * Applies a given or saved locale to a context's resources and to the application's resources, and
 * stores its language and country through SpConfig under SP_LANGUAGE and SP_COUNTRY.
 * restoreOrSetLocale is the entry point. It picks the saved or the given locale; applyLocale then
 * updates the passed context through updateConfigurationLocale and saves the locale, and
 * updateAppLocale updates the application context and the process-wide defaults. The string
 * helpers convert between "language-country" tags and their parts, and getSystemLanguageTag reads
 * the first preferred locale.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanrirex.android.apphelper.log.KtLog;
import com.lanrirex.saa.model.CountryBean;

import java.util.Locale;

public class LocaleManager {
    public static final String SP_COUNTRY = "SP_COUNTRY";
    public static final String SP_LANGUAGE = "SP_LANGUAGE";

    /**
     * 将 Locale 应用到 context 的资源配置，isSave 为 true 时保存该 Locale。
     */
    public static void applyLocale(Context context, Locale locale,boolean isSave) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        updateConfigurationLocale(context, locale, config);
        // Changes the configuration of this context's resources in place, so resources loaded
        // through it afterwards use the new locale.
        resources.updateConfiguration(config, dm);
        if (isSave){
            saveLocale(context,locale);
        }
    }
    /**
     * 语言和国家都为空时应用已保存的 Locale，否则应用传入的语言和国家。
     */
    public static void restoreOrSetLocale(Context base,String language,String country) {
        if (TextUtils.isEmpty(language)&&TextUtils.isEmpty(country)){
            // If nothing is saved, both values are empty; the resulting empty Locale is still
            // applied and saved back.
            String lang = SpConfig.getString(base, SP_LANGUAGE, "");
            String country2 = SpConfig.getString(base, SP_COUNTRY, "");
            Locale locale = new Locale(lang,country2);
            applyLocale(base,locale,true);
            updateAppLocale(base,locale);
        }else {
            Locale locale = new Locale(language,country);
            applyLocale(base,locale,true);
            updateAppLocale(base,locale);
        }
    }

    /**
     * 获取上次保存的 Locale 标签字符串，例如 "en-US" 或 "zh-CN"。
     * 返回空字符串表示未设置。
     */
    public static String getSavedLanguageTag(Context ctx) {
        String language = SpConfig.getString(ctx, SP_LANGUAGE, "");
        String country = SpConfig.getString(ctx, SP_COUNTRY, "");
        // Country may be empty, which gives a tag such as "en-"; only a non-empty language
        // produces a tag.
        return !TextUtils.isEmpty(language) ?  language+"-"+ country : "";
    }
    /**
     * 将 "en-US" 转换为 "en"，"zh-CN" 转换为 "zh"
     */
    public static String toLanguageCode(String locale) {
        // Every tag not listed maps to "zh", and "en-CN" maps to "en"; a null tag throws
        // NullPointerException in the string switch.
        switch (locale) {
            case "en-CN":
            case "en-US":
                return "en";
            case "es-ES":
                return "es";
            case "zh-CN":
            default:
                return "zh";
        }
    }
    /**
     * 将 "en-US" 转换为 "US"，"zh-CN" 转换为 "CN"
     */
    public static String toCountryCode(String locale) {
        // Mirrors toLanguageCode: "en-CN" gives "US", and any unrecognised tag gives "CN".
        switch (locale) {
            case "en-CN":
            case "en-US":
                return "US";
            case "es-ES":
                return "ES";
            case "zh-CN":
            default:
                return "CN";
        }
    }


    /** 获取当前生效的首选语言标签，例如 "zh-CN" 或 "en-US"。 */
    public static String getSystemLanguageTag() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) { // 24=Build.VERSION_CODES.N
            LocaleList list = LocaleList.getDefault();
            locale = list.get(0);
        } else {
            locale = Locale.getDefault();
        }
        //如果是中文就返回zh-CN 英文返回en-US
        String s = locale.getLanguage() + "-" + locale.getCountry();
        CountryBean.Companion companion = CountryBean.Companion;
        // As a side effect, the tag is also stored in CountryBean's companion before it is
        // returned.
        companion.setCountry(s);
        KtLog.info("获取手机系统语言："+companion.getCountry());
        return  s;
    }

    /**
     * 保存要设置的 Locale（用于以后自动应用）。
     */
    public static void saveLocale(Context base,Locale locale) {


        // Language and country are stored as separate entries, which getSavedLanguageTag and
        // restoreOrSetLocale read back.
        SpConfig.putString2(SP_LANGUAGE, locale.getLanguage());
        SpConfig.putString2(SP_COUNTRY, locale.getCountry());

    }

    public static void updateAppLocale(Context base, Locale locale) {
        // 对多语言资源进行设置和更新
        Resources resources = base.getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The older locale field is set on every API level, before the LocaleList is applied on
        // newer ones.
        config.locale = locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//API > 23
            LocaleApiHelper.prepare();
            LocaleList localeList = LocaleListFactory.createLocaleList(new Locale[]{locale});
            // These calls change the process-wide defaults, so later LocaleList.getDefault and
            // Locale.getDefault calls, including those in getSystemLanguageTag, return this
            // locale.
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            base.getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        }
        resources.updateConfiguration(config, metrics);

    }

    /**
     * 根据 Android SDK 版本选择更新 Configuration 中的语言。
     */
    public static void updateConfigurationLocale(Context context, Locale locale, Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N 及以上使用 LocaleList
            config.setLocale(locale);
            LocaleApiHelper.prepare();
            LocaleList localeList = LocaleListFactory.createLocaleList(new Locale[]{locale});
            // A single-entry list makes this locale the only preference in the configuration.
            config.setLocales(localeList);
            context.createConfigurationContext(config);
        } else {
            // 旧版本直接设置 locale
            config.setLocale(locale);
        }
    }
}
