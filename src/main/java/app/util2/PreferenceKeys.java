/*
 * Declares typed keys for an AndroidX DataStore Preferences store: three Boolean keys and eight
 * String keys, each created once in the static initializer. The INSTANCE singleton's getters
 * return the same static key objects, so instance-style access and direct field access are
 * interchangeable. Keys match stored entries by their name string, so reading values saved earlier
 * depends on those names staying the same.
 */
package app.util2;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import org.jetbrains.annotations.NotNull;

public final class PreferenceKeys {
    @NotNull
    public static final PreferenceKeys INSTANCE;

    public static final Preferences.Key<Boolean> agreePrivacy;
    public static final Preferences.Key<Boolean> firstRunning;
    public static final Preferences.Key<String> groupId;
    public static final Preferences.Key<String> groupName;
    public static final Preferences.Key<String> groupAlias;
    public static final Preferences.Key<String> baseGroupUrl;
    public static final Preferences.Key<String> mainUrl;
    public static final Preferences.Key<String> loginUrl;
    public static final Preferences.Key<String> loginType;
    public static final Preferences.Key<String> tel;
    public static final Preferences.Key<Boolean> versionUpdate;

    static {
        // INSTANCE is assigned in the same static block as the keys; the getters read only static
        // fields, so this order does not affect what they return.
        INSTANCE = new PreferenceKeys();
        // The string passed to each factory is the stored entry name; if it is changed, previously
        // saved values can no longer be reached through the new key.
        agreePrivacy = PreferencesKeys.booleanKey("AGREE_PRIVACY");
        firstRunning = PreferencesKeys.booleanKey("FIRST_RUNNING");
        groupId = PreferencesKeys.stringKey("GROUP_ID");
        groupName = PreferencesKeys.stringKey("GROUP_NAME");
        groupAlias = PreferencesKeys.stringKey("GROUP_ALIAS");
        baseGroupUrl = PreferencesKeys.stringKey("BASE_GROUP_URL");
        mainUrl = PreferencesKeys.stringKey("MAIN_URL");
        loginUrl = PreferencesKeys.stringKey("LOGIN_URL");
        loginType = PreferencesKeys.stringKey("LOGIN_TYPE");
        tel = PreferencesKeys.stringKey("TEL");
        versionUpdate = PreferencesKeys.booleanKey("VERSION_UPDATE");
    }

    /**
     * Returns the same object as the static field, so either form can be used.
     */
    public final Preferences.Key<Boolean> getAgreePrivacy() {
        return PreferenceKeys.agreePrivacy;
    }

    public final Preferences.Key<String> getBaseGroupUrl() {
        return PreferenceKeys.baseGroupUrl;
    }

    public final Preferences.Key<Boolean> getFirstRunning() {
        return PreferenceKeys.firstRunning;
    }

    public final Preferences.Key<String> getGroupAlias() {
        return PreferenceKeys.groupAlias;
    }

    public final Preferences.Key<String> getGroupId() {
        return PreferenceKeys.groupId;
    }

    public final Preferences.Key<String> getGroupName() {
        return PreferenceKeys.groupName;
    }

    public final Preferences.Key<String> getLoginType() {
        return PreferenceKeys.loginType;
    }

    public final Preferences.Key<String> getLoginUrl() {
        return PreferenceKeys.loginUrl;
    }

    public final Preferences.Key<String> getMainUrl() {
        return PreferenceKeys.mainUrl;
    }

    public final Preferences.Key<String> getTel() {
        return PreferenceKeys.tel;
    }

    public final Preferences.Key<Boolean> getVersionUpdate() {
        return PreferenceKeys.versionUpdate;
    }
}
