/*
 * Holds one printer frame and scans raw stream bytes for frames. readFrames drains the bytes the
 * stream reports as available, then walks them for the 55 55 start and AA AA end around each
 * frame.
 */
package app.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** One protocol frame (55 55 command length data checksum AA AA) as read from the printer. */
public class PacketFrame {
    public final byte command;
    public final byte[] payload;
    public final int length;

    public PacketFrame(byte command, byte[] payload) {
        this.command = command;
        this.payload = payload;
        this.length = payload.length;
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] toBytes() {
        return PrinterDataExchange.buildFrame(command, payload);
    }

    /** The complete frames among the bytes the stream has now; bytes outside a frame are skipped. */
    public static PacketFrame[] readFrames(InputStream in) throws IOException {
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] chunk = new byte[256];
        // This reads only what available() reports right now, without waiting, so a frame still in
        // transit is not part of this call's result.
        while (in.available() > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, in.available()));
            if (n <= 0) {
                break;
            }
            read.write(chunk, 0, n);
        }
        byte[] bytes = read.toByteArray();
        List<PacketFrame> frames = new ArrayList<>();
        int i = 0;
        // Seven bytes is the smallest frame: the start pair, command, length, checksum and end
        // pair, with no data.
        while (i + 7 <= bytes.length) {
            int len = bytes[i + 3] & 0xFF;
            // The length is one unsigned byte, so data runs from 0 to 255 bytes. With len 2 at i =
            // 0, end is 9 and the AA AA pair sits at 7 and 8.
            int end = i + 4 + len + 3;
            if (bytes[i] == 0x55 && bytes[i + 1] == 0x55 && end <= bytes.length
                    && bytes[end - 2] == (byte) 0xAA && bytes[end - 1] == (byte) 0xAA) {
                byte[] payload = new byte[len];
                System.arraycopy(bytes, i + 4, payload, 0, len);
                frames.add(new PacketFrame(bytes[i + 2], payload));
                i = end;
            } else {
                // No frame starts here, so the scan moves on by one byte and skips stray bytes
                // before a frame.
                i++;
            }
        }
        return frames.toArray(new PacketFrame[0]);
    }
}
