package info;

/** One RFID label record of the printer's history: its id, the length used and the warning line. */
public class RfidRecord {
    private String uuid;
    private int usedLength;
    private int warnLine;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getUsedLength() {
        return usedLength;
    }

    public void setUsedLength(int usedLength) {
        this.usedLength = usedLength;
    }

    public int getWarnLine() {
        return warnLine;
    }

    public void setWarnLine(int warnLine) {
        this.warnLine = warnLine;
    }
}
