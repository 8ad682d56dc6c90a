package info;

/**
 * What a printer reports about itself, as the SDK caches it: versions, the status code of the last
 * read (0 read, -1 failed, -2 not connected, -3 not supported) and the RFID module's facts.
 */
public class PrinterInformation {
    private String hardwareVersion = "-1";
    private String softwareVersion = "-1";
    private String sdkVersion = "-1";
    private int statusCode = -1;
    private int factoryCode;
    private int primaryType;
    private int secondaryType;
    private boolean primaryEnabled;
    private boolean secondaryEnabled;
    private boolean supported;

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getFactoryCode() {
        return factoryCode;
    }

    public void setFactoryCode(int factoryCode) {
        this.factoryCode = factoryCode;
    }

    public int getPrimaryType() {
        return primaryType;
    }

    public void setPrimaryType(int primaryType) {
        this.primaryType = primaryType;
    }

    public int getSecondaryType() {
        return secondaryType;
    }

    public void setSecondaryType(int secondaryType) {
        this.secondaryType = secondaryType;
    }

    /** The RFID module reads. */
    public boolean isPrimaryEnabled() {
        return primaryEnabled;
    }

    public void setPrimaryEnabled(boolean primaryEnabled) {
        this.primaryEnabled = primaryEnabled;
    }

    /** The RFID module writes. */
    public boolean isSecondaryEnabled() {
        return secondaryEnabled;
    }

    public void setSecondaryEnabled(boolean secondaryEnabled) {
        this.secondaryEnabled = secondaryEnabled;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    /** The hardware version as a number; 0 when it is not one (not read yet). */
    public double getVersionNumber() {
        return toNumber(hardwareVersion);
    }

    /** The software version as a number; 0 when it is not one (not read yet). */
    public double getSoftwareVersionNumber() {
        return toNumber(softwareVersion);
    }

    private static double toNumber(String version) {
        try {
            return Double.parseDouble(version);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void reset() {
        copyFrom(new PrinterInformation());
    }

    public void copyFrom(PrinterInformation other) {
        hardwareVersion = other.hardwareVersion;
        softwareVersion = other.softwareVersion;
        sdkVersion = other.sdkVersion;
        statusCode = other.statusCode;
        factoryCode = other.factoryCode;
        primaryType = other.primaryType;
        secondaryType = other.secondaryType;
        primaryEnabled = other.primaryEnabled;
        secondaryEnabled = other.secondaryEnabled;
        supported = other.supported;
    }
}
