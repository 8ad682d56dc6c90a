/*
 * Splits raw printer bytes into command and payload pairs by scanning for a 0x55 0x55 header and a
 * 0xAA 0xAA trailer, keeping only frames whose XOR checksum matches. Null or short input gives an
 * empty array.
 */
package app.printer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResponseFrame {
    public byte command;
    public byte[] payload;

    public ResponseFrame(byte command, byte[] payload) {
        this.command = command;
        this.payload = payload;
    }

    public static ResponseFrame[] parseFrames(byte[] data) {
        if (data == null) {
            return new ResponseFrame[0];
        }
        List<ResponseFrame> frames = new ArrayList<>();
        try {
            // Eight bytes is the smallest frame (one payload byte), so shorter input runs no
            // iterations; the scan moves one byte at a time even after a match, so bytes inside a
            // payload are also tried as headers.
            for (int i = 0; i <= data.length - 8; i++) {
                // 检查帧头：两个字节的 0x55
                if ((data[i] & 0xFF) == 0x55 && (data[i + 1] & 0xFF) == 0x55) {
                    // The length is a signed byte, so values 0x80 and above read as negative and
                    // the frame is rejected along with length 0.
                    byte payloadLength = data[i + 3];
                    // 检查帧尾：校验字节之后紧跟两个 0xAA
                    // 帧结构：[0]=0x55, [1]=0x55, [2]=CMD, [3]=LEN, [4..4+LEN-1]=payload, [4+LEN]=CS, [5+LEN]=0xAA, [6+LEN]=0xAA
                    // 校验和：CMD、LEN 与 payload 逐字节异或
                    if (payloadLength > 0 && i + 6 + payloadLength < data.length &&
                            (data[i + 5 + payloadLength] & 0xFF) == 0xAA &&
                            (data[i + 6 + payloadLength] & 0xFF) == 0xAA) {
                        int cmd = data[i + 2] & 0xFF;
                        // Example: command 0x10, length 1, payload 0x05 gives 0x10 ^ 0x01 ^ 0x05 =
                        // 0x14, which must equal the CS byte.
                        int checksum = cmd ^ payloadLength;
                        for (int j = 0; j < payloadLength; j++) {
                            checksum ^= data[i + 4 + j];
                        }
                        // checksum 对应数据包中的 CS 字段在 data[i+4+payloadLength]
                        int csIndex = 4 + payloadLength + i;
                        if ((checksum & 0xFF) == (data[csIndex] & 0xFF)) {
                            byte[] payload = Arrays.copyOfRange(data, i + 4, i + 4 + payloadLength);
                            frames.add(new ResponseFrame((byte) cmd, payload));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An unexpected error lands here and discards frames already found.
            return new ResponseFrame[0];
        }
        return frames.toArray(new ResponseFrame[0]);
    }
}
