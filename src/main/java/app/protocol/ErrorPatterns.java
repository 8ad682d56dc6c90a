package app.protocol;

/**
 * Frames that stand for a number: the information queries (command 0x40 with the item number;
 * the printer answers with command 0x40 + item), the error frames (status header 0xDB with the
 * error number) and the parameter frame (0x5A with the value).
 */
public abstract class ErrorPatterns {
    public static final byte INFO_QUERY = 0x40;
    public static final byte ERROR_STATUS = (byte) 0xDB;
    public static final byte PARAMETER = 0x5A;

    public static byte[] frameById(int item) {
        return PrinterDataExchange.buildFrame(INFO_QUERY, new byte[]{(byte) item});
    }

    public static byte[] forCode(int code) {
        return PrinterDataExchange.buildFrame(ERROR_STATUS, new byte[]{(byte) code});
    }

    public static byte[] parameterFrame(int value) {
        return PrinterDataExchange.buildFrame(PARAMETER, new byte[]{(byte) value});
    }
}
