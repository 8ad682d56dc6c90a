package app.protocol;

/**
 * Flow-control frames of a page's data transfer, by page data index. After a block of rows the
 * printer answers 0xD3 with the index and a state: 0 taken, 1 busy (ask again), 3 send the block again. The
 * SDK asks with 0xD2 and the index. The check variants (0xD4 / 0xD5) serve the streaming tasks.
 */
public abstract class ConnectionHolder {
    public static final byte POLL = (byte) 0xD2;
    public static final byte REPLY = (byte) 0xD3;
    public static final byte CHECK_POLL = (byte) 0xD4;
    public static final byte CHECK_REPLY = (byte) 0xD5;

    /** kind 0: taken, 1: busy, 2: the poll to send. */
    public static byte[] getReplyPattern(int index, int kind) {
        return pattern(POLL, REPLY, index, kind);
    }

    public static byte[] getCheckPattern(int index, int kind) {
        return pattern(CHECK_POLL, CHECK_REPLY, index, kind);
    }

    public static byte[] getEndPattern(int index) {
        return PrinterDataExchange.buildFrame(CHECK_REPLY, new byte[]{(byte) index, 3});
    }

    private static byte[] pattern(byte poll, byte reply, int index, int kind) {
        if (kind == 2) {
            return PrinterDataExchange.buildFrame(poll, new byte[]{(byte) index});
        }
        return PrinterDataExchange.buildFrame(reply, new byte[]{(byte) index, (byte) kind});
    }
}
