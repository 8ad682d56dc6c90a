/*
 * Mutable holder filled by chained setters. Each setter stores one value as given and returns this
 * builder. No setter validates or copies its argument, so the locale list is kept by reference.
 */
package app.barcode;

/** The app and session facts that go with each logging event. */
public final class RequestBuilder {
    public String packageName;
    public String appSignature;
    public ImmutableList locales;
    /**
     * Boxed, so this stays null until set, unlike the two int fields below.
     */
    public Boolean enabled;
    public String eventName;
    public String scanId;
    public String language;
    /**
     * The two ints default to 0, so an unset version reads the same as one set to 0.
     */
    public int versionCode;
    public int moduleVersion;

    public final RequestBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public final RequestBuilder setAppSignature(String appSignature) {
        this.appSignature = appSignature;
        return this;
    }

    public final RequestBuilder setLocales(ImmutableList locales) {
        this.locales = locales;
        return this;
    }

    public final RequestBuilder setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final RequestBuilder setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public final RequestBuilder setScanId(String scanId) {
        this.scanId = scanId;
        return this;
    }

    public final RequestBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }

    public final RequestBuilder setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public final RequestBuilder setModuleVersion(int moduleVersion) {
        this.moduleVersion = moduleVersion;
        return this;
    }
}
