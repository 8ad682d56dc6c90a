/*
 * Converts an Android Bitmap into a one-bit-per-pixel row buffer and then encodes such a buffer as
 * text. bitmapToBytes fills dst bottom row first, with each row padded to a multiple of 4 bytes,
 * using toGrayLevel as a brightness threshold. encodeRows reads a row buffer row by row and writes
 * hex nibble characters, calling encodeRun for each run of equal characters. A row equal to the
 * previous one collapses to ':', and every other row ends with CR LF. The methods share no fields,
 * and callers must size dst and encodedData large enough because every write indexes them
 * directly.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapEncoder {

    /**
     * 将 count 次重复的 character 写入 out
     * @return 写入后的偏移
     */
    public int encodeRun(byte character, int count, byte[] out, int startOffset) {

        // 'z' 的个数，每个代表 400 次重复
        int loop_count = count / (20 * 20);
        // 余下重复次数除以 20 的部分
        int leftdata = (count % (20 * 20)) / 20;
        // 余下不足 20 的部分
        int lastdata = count % 20;

        // Runs are written as prefix characters followed by the character: one 'z' per 400
        // repeats, then 'g'..'y' for 1..19 twenties, then 'G'..'Y' for 1..19 single repeats. For
        // example, count 845 gives two 'z' (845/400), 'h' ((845%400)/20 = 2) and 'K' (845%20 = 5),
        // and the method returns startOffset + 5.
        int offset = startOffset;

        for (int i = 0; i < loop_count; i++) {

            out[offset++] = 'z';
        }

        if (leftdata > 0) {

            out[offset++] = (byte) ('f' + leftdata);
        }

        if (lastdata > 0) {

            out[offset++] = (byte) ('F' + lastdata);
        }

        // The character is written last, so a count of 0 writes only the character. encodeRows
        // relies on this for a character that is not repeated.
        out[offset++] = character;

        return offset;
    }

    /**
     * 获取bitmap数据，并保存到数据指针中
     * @param source
     * @param dst
     * @return 0表示成功
     */
    public int bitmapToBytes(Bitmap source, byte[] dst) {

        int result = 0;
        byte[] bitMask = {

                (byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08,
                (byte) 0x04, (byte) 0x02, (byte) 0x01
        };
        int flag = 0;
        int i = 0;

        // A null bitmap returns -1 and leaves dst unchanged; every other path returns 0.
        if (source == null) {

            result = -1;
            return result;
        }
        int height = source.getHeight(); // 获得位图高度
        int width = source.getWidth();
        // Rows are read from the bottom up, so the last bitmap row is written to the start of dst.
        for (i = height - 1; i >= 0; i--) {

            // flag is the byte offset where the current output row starts; count is the bit
            // position inside the current byte.
            int offset = flag;
            int count = 0;
            for (int j = 0; j < width; j++) {

                // 阀值控制
                int grey = toGrayLevel(source.getPixel(j, i), 1.0f);
                // Pixels with an average brightness above 127 set their bit. Darker pixels leave
                // the bit unchanged, so dst is expected to start zero-filled.
                if (grey > 127) {

                    // Bits are filled most significant first, so pixel j goes to bit 7 - (j % 8)
                    // of byte j / 8 in the row.
                    dst[offset] |= bitMask[count];
                }
                count++;
                if (count >= 8) {

                    offset++;
                    count = 0;
                }
            }
            // The row stride rounds the width up to a multiple of 32 bits. For example, width 100
            // gives (131 / 32) * 32 / 8 = 16 bytes, of which only 13 receive pixels.
            flag += (width + 31) / 32 * 32 / 8; // 每行按4字节对齐
        }

        return result;
    }

    /**
     * Averages red, green and blue, ignores alpha, scales the result by i and caps it at 255. For
     * example, pure red (255, 0, 0) with i = 1.0 gives 85. bitmapToBytes passes 1.0, so its values
     * stay in 0..255.
     */
    public int toGrayLevel(int pixel, float i) {

        int grey;
        int red = Color.red(pixel);
        int green = Color.green(pixel);
        int blue = Color.blue(pixel);
        grey = (int) ((i) * (float) ((float) (red + green + blue) / 3.0));
        if (grey > 255) {

            grey = 255;
        }

        return grey;
    }

    public int encodeRows(byte[] bitmapDataBuffer, int dataLength, int bytesPerRow, byte[] encodedData) {

        int encodedDataLength = 0;
        // Integer division drops a trailing partial row, and a bytesPerRow of 0 throws
        // ArithmeticException.
        int height = dataLength / bytesPerRow;

        for (int i_cnt = 0; i_cnt < height; i_cnt++) {

            // 判断两行数据是否相同
            if (i_cnt >= 1) {

                // Counts matching bytes from the start of the row and stops at the first
                // difference, so only a full match collapses the row.
                int samedata = 0;
                for (int j_cnt = 0; j_cnt < bytesPerRow; j_cnt++) {

                    if (bitmapDataBuffer[i_cnt * bytesPerRow + j_cnt] == bitmapDataBuffer[(i_cnt - 1)
                            * bytesPerRow + j_cnt]) {

                        samedata++;
                    }
                    else {

                        break;
                    }
                }
                // 当前行与上一行完全相同
                if (samedata == bytesPerRow) {

                    // A repeated row is written as a single ':' and gets no CR LF, because
                    // continue skips the end of the loop.
                    encodedData[encodedDataLength++] = (byte) ':';
                    continue;
                }

            }
            // 首字节的高4位
            byte strbyte_last = 0;
            // The high nibble of the first byte seeds the pending run. After masking with 0xff and
            // shifting by 4 it is always 0..15, which maps to '0'..'9' or 'A'..'F'.
            if (((byte) ((bitmapDataBuffer[i_cnt * bytesPerRow] & 0xff) >> 4)) >= 0
                    && ((byte) ((bitmapDataBuffer[i_cnt * bytesPerRow] & 0xff) >> 4)) <= 9) {

                strbyte_last = (byte) (((byte) ((bitmapDataBuffer[i_cnt * bytesPerRow] & 0xff) >> 4)) + '0');
            }
            else {

                strbyte_last = (byte) ((((byte) ((bitmapDataBuffer[i_cnt * bytesPerRow] & 0xff) >> 4)) - 10) + 'A');
            }

            int count = 0;

            // Walks the remaining 2 * bytesPerRow - 1 nibbles. An odd k_cnt takes the low nibble
            // of byte k_cnt / 2, and an even k_cnt takes the high nibble of the next byte.
            for (int k_cnt = 1; k_cnt < (bytesPerRow * 2); k_cnt++) {

                int tmp = 0;

                if (k_cnt % 2 == 0) {

                    // 编码末端有多个0,直接输出
                    tmp = k_cnt / 2;
                    int temp2 = 0;
                    for (int l_cnt = tmp; l_cnt < bytesPerRow; l_cnt++) {

                        if ((bitmapDataBuffer[i_cnt * bytesPerRow + l_cnt] & 0xff) == 0) {

                            temp2++;
                        }
                        else {

                            break;
                        }
                    }

                    // When every remaining byte of the row is zero, and there are at least two of
                    // them, the pending run is flushed and ',' ends the row. For example, row F0
                    // 00 00 writes 'F' at k_cnt 1. At k_cnt 2, bytes 1..2 are zero (temp2 = 2 = 3
                    // - 1), so ',' follows and the row reads "F,".
                    if (temp2 == (bytesPerRow - tmp) && temp2 > 1) {

                        // A pending run of '0' is not written, because the ',' already stands for
                        // those trailing zeros.
                        if (strbyte_last != '0') {

                            if (count > 0) {
                                count++;
                            }
                            // 输出编码
                            encodedDataLength = encodeRun(strbyte_last, count, encodedData, encodedDataLength);
                            count = 0;
                        }
                        // 行结束
                        byte end_char = (byte) ',';
                        encodedData[encodedDataLength++] = end_char;
                        break;

                    }
                }

                byte strbyte = 0;
                if (k_cnt % 2 == 0) {

                    if (((byte) (((bitmapDataBuffer[i_cnt * bytesPerRow + k_cnt / 2] & 0xff)) >> 4)) >= 0
                            && ((byte) (((byte) ((bitmapDataBuffer[i_cnt * bytesPerRow + k_cnt / 2] & 0xff)) >> 4))) <= 9) {

                        strbyte = (byte) (((byte) ((bitmapDataBuffer[i_cnt * bytesPerRow + k_cnt / 2] & 0xff) >> 4)) + '0');
                    }
                    else {

                        strbyte = (byte) ((((byte) ((bitmapDataBuffer[i_cnt * bytesPerRow + k_cnt / 2] & 0xff) >> 4)) - 10) + 'A');
                    }

                }
                else {

                    if (((byte) ((bitmapDataBuffer[i_cnt * bytesPerRow + k_cnt / 2] & 0xff)) & 0x0f) >= 0
                            && (((byte) ((bitmapDataBuffer[i_cnt * bytesPerRow + k_cnt / 2] & 0xff)) & 0x0f)) <= 9) {

                        strbyte = (byte) (((byte) (bitmapDataBuffer[i_cnt * bytesPerRow + k_cnt / 2] & 0xff) & 0x0f) + '0');
                    }
                    else {

                        strbyte = (byte) ((((byte) (bitmapDataBuffer[i_cnt * bytesPerRow + k_cnt / 2] & 0xff) & 0x0f) - 10) + 'A');
                    }

                }

                // count holds the repeats after the first occurrence. Adding 1 before a flush
                // turns it into the run length, while 0 stays 0 so encodeRun writes one bare
                // character.
                if (strbyte == strbyte_last) {

                    count++;
                }
                else {

                    if (strbyte != strbyte_last) {

                        if (count > 0) {

                            count++;
                        }

                        // 输出编码
                        encodedDataLength = encodeRun(strbyte_last, count, encodedData, encodedDataLength);
                        count = 0;
                    }
                }
                // On the last nibble the final run is flushed using the current character, because
                // no later nibble will differ and trigger a flush.
                if (k_cnt == (bytesPerRow * 2) - 1) {

                    // With a one-byte row, count 1 means both nibbles are equal. A byte of 00 is
                    // written as ',' and a byte of 11 as '!'.
                    if (bytesPerRow == 1 && count == 1) {

                        if (strbyte == '0') {

                            // 行结束
                            byte end_char = (byte) ',';
                            encodedData[encodedDataLength++] = end_char;
                            break;
                        }
                        if (strbyte == '1') {

                            // 行结束
                            byte end_char = (byte) '!';
                            encodedData[encodedDataLength++] = end_char;
                            break;
                        }
                    }
                    else {

                        if (count > 0) {

                            count++;
                        }
                        // 输出编码
                        encodedDataLength = encodeRun(strbyte, count, encodedData, encodedDataLength);
                        count = 0;
                    }
                }
                // The current nibble becomes the pending character for the next comparison. After
                // a break out of this loop the CR LF below is still written.
                strbyte_last = strbyte;
            }
            // 回车符
            encodedData[encodedDataLength++] = 13;
            // 换行符
            encodedData[encodedDataLength++] = 10;
        }
        // Returns the number of bytes written to encodedData.
        return encodedDataLength;
    }
}
