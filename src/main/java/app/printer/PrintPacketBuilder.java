/*
 * Turns label images into printer row packets. binarizeBitmap and reorderPixelBytes work on
 * bitmaps. encodeRows takes lineWidth bytes per row, where 0 is black and 0xFF white, optionally
 * trims white rows at both ends, merges runs of equal consecutive rows and groups the packets into
 * segments of segmentRows rows. buildRowPacket picks one of three frames per run; each frame opens
 * with 0x55 0x55, closes with 0xAA 0xAA and carries an XOR checksum. encodeBitmapData joins
 * encodeRows to buildPrintData, which copies the nested byte lists into JobParams.
 */
package app.printer;

import android.graphics.Bitmap;

import app.util.ByteUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class PrintPacketBuilder {

    /**
     * Overwritten by every encodeRows call with the segment size it was given; the loop there
     * reads its own parameter, so this field only records the last size used.
     */
    public static int segmentRows = 200;

    /**
     * One pixel of a row: its column index and a color, which collectRowPixels sets to 0 for a
     * zero byte and 255 for any other byte.
     */
    public static class Pixel {

        public int index, color;

        public Pixel(int index, int color) {
            this.index = index;
            this.color = color;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Pixel) {
                Pixel pixel = (Pixel) obj;
                if (pixel.index == index && pixel.color == color) {
                    return true;
                }
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + index;
            result = 31 * result + color;
            return result;
        }

    }

    /**
     * Works on a mutable ARGB_8888 copy, leaving the input untouched. Each pixel's gray is 0.3 R +
     * 0.59 G + 0.11 B, truncated to int, then forced to 0 at or below 127 and to 255 above it.
     * Example: RGB (200, 200, 200) gives about 200 and turns white, while (100, 100, 100) gives
     * about 100 and turns black.
     */
    public static Bitmap binarizeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float r, g, b;
        int a, gray;
        int grayPixel;
        //new创建一个新的和SRC长度宽度一样的位图
        Bitmap bmpRet = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j){
                grayPixel = bmpRet.getPixel(i, j);
                //分离通道
                a = grayPixel & 0xff000000;
                r = (grayPixel & 0x00ff0000) >> 16;
                g = (grayPixel & 0x0000ff00) >> 8;
                b = grayPixel & 0x000000ff;
                gray = (int) (r * 0.3 + g * 0.59 + b * 0.11);//计算灰度值
                if (gray <= 127) {
                    gray = 0;
                }else {
                    gray = 255;
                }
                // Alpha was masked in place without a shift, so OR-ing it back restores the
                // original top byte, and the same gray fills R, G and B.
                int newBitMap = a | (gray << 16) | (gray << 8) | gray;
                bmpRet.setPixel(i, j, newBitMap);
            }
        }
        return bmpRet;
    }

    /**
     * Treats the raw pixel bytes as 4-byte groups and moves the fourth byte of each group to the
     * front, so [10, 20, 30, 255] becomes [255, 10, 20, 30]. Bytes after the last whole group stay
     * 0.
     */
    public static byte[] reorderPixelBytes(Bitmap bitmap) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] bytes = byteBuffer.array();
        byte[] channel = new byte[bytes.length];
        int pixelCount = bytes.length / 4;
        for (int i = 0; i < pixelCount; i++) {
            int offset = i * 4;
            channel[0 + offset] = bytes[3 + offset]; //ALPHA
            channel[1 + offset] = bytes[0 + offset]; //R
            channel[2 + offset] = bytes[1 + offset]; //G
            channel[3 + offset] = bytes[2 + offset]; //B
        }
        return channel;
    }

    /**
     * Scans whole rows backwards from the end and stops at the first row holding any byte other
     * than 0xFF. Example: lineWidth 2 and rows [00 FF][FF FF][FF FF] return 2. An all-white buffer
     * returns its full row count. lineWidth must be above 0, or the division throws.
     */
    public static int countTrailingWhiteRows(byte[] packedBytes, int lineWidth) {
        int rowCount = packedBytes.length / lineWidth;
        byte[] rowData = new byte[lineWidth];
        int whiteRowCount = 0;

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            System.arraycopy(packedBytes, packedBytes.length - (rowIndex + 1) * lineWidth, rowData, 0, lineWidth);
            boolean isWhiteRow = true;

            for (byte pixelByte : rowData) {
                if (pixelByte != (byte) 0xFF) {
                    isWhiteRow = false;
                    break;
                }
            }

            if (isWhiteRow) {
                whiteRowCount++;
            } else {
                break;
            }
        }

        return whiteRowCount;
    }

    /**
     * Same scan forward from the first row. encodeRows calls it after the trailing cut, so an
     * all-white image is counted entirely by the trailing pass.
     */
    public static int countLeadingWhiteRows(byte[] packedBytes, int lineWidth) {
        int rowCount = packedBytes.length / lineWidth;
        byte[] rowData = new byte[lineWidth];
        int whiteRowCount = 0;

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            System.arraycopy(packedBytes, rowIndex * lineWidth, rowData, 0, lineWidth);
            boolean isWhiteRow = true;

            for (byte pixelByte : rowData) {
                if (pixelByte != (byte) 0xFF) {
                    isWhiteRow = false;
                    break;
                }
            }

            if (isWhiteRow) {
                whiteRowCount++;
            } else {
                break;
            }
        }

        return whiteRowCount;
    }

    /**
     * Only the first len bytes are compared, so both arrays need at least len bytes.
     */
    public static boolean rowsEqual(int len, byte[] s1, byte[] s2) {
        for (int i = 0; i < len; i++) {
            if (s1[i] != s2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Frame for a row with no black pixels: 55 55 84 03, row high byte, row low byte, count,
     * checksum, AA AA. The checksum XORs bytes 84 through count, and only the low byte of the int
     * result is kept. Example: row 300 (1, 44) repeated 2 times gives 0x84^0x03^0x01^0x2C^0x02 =
     * 0xA8. The count is cast to one byte, so it wraps above 255.
     */
    public static List buildCommandHeader(int count, byte highIndex, byte lowIndex) {
        List<Byte> packet = new ArrayList<>();
        packet.add((byte) 0x55);
        packet.add((byte) 0x55);
        byte key = (byte) 0x84;
        byte header = (byte) 0x03;
        packet.add(key);
        packet.add(header);
        packet.add(highIndex);
        packet.add(lowIndex);
        packet.add((byte) count);
        packet.add((byte) (key ^ header ^ highIndex ^ lowIndex ^ count));
        packet.add((byte) 0xAA);
        packet.add((byte) 0xAA);
        return packet;
    }

    /**
     * Frame used for rows with 1 to 5 black pixels: 55 55 83, a length byte, row high and low
     * bytes, three count bytes, repeat, two bytes per black pixel, checksum, AA AA. The length is
     * the data size plus 6, so 3 pixels give 6 bytes and length 12. The checksum XORs every byte
     * from 83 through the last data byte.
     */
    public static List buildDataPacket(List<Pixel> group, int repeat, int leadingZeroRow, int trailingZeroRow, int zeroRow, byte highFlag, byte lowFlag, int pixelsPerRow, boolean splitCounts) {
        byte[] data = packIndexBytes(group, pixelsPerRow);
        int dataLength = data.length + 6;
        List<Byte> packet = new ArrayList<>();
        packet.add((byte) 0x55);
        packet.add((byte) 0x55);
        packet.add((byte) 0x83);
        packet.add((byte) dataLength);
        packet.add(highFlag);
        packet.add(lowFlag);
        int checksum = (byte) 0x83 ^ dataLength ^ highFlag ^ lowFlag;
        // buildRowPacket passes the black counts of the left, middle and right thirds here, and
        // each is cut to one byte.
        if (splitCounts) {
            packet.add((byte) leadingZeroRow);
            packet.add((byte) trailingZeroRow);
            packet.add((byte) zeroRow);
            checksum ^= leadingZeroRow ^ trailingZeroRow ^ zeroRow;
        } else {
            // Total count written as a 16-bit value after a zero byte
            int total = leadingZeroRow + trailingZeroRow + zeroRow;
            // Example: a total of 300 goes out as 0, 1, 44.
            byte highCount = (byte) (total / 256);
            byte lowCount = (byte) (total % 256);
            packet.add((byte) 0);
            packet.add(highCount);
            packet.add(lowCount);
            checksum ^= highCount ^ lowCount;
        }
        packet.add((byte) repeat);
        checksum ^= repeat;
        int dataLen = data.length ;
        for (int i = 0; i < dataLen; i++) {
            packet.add(data[i]);
            checksum ^= data[i];
        }
        packet.add((byte) checksum);
        packet.add((byte) 0xAA);
        packet.add((byte) 0xAA);
        return packet;
    }

    /**
     * Gives 1 for color 0 and 0 for any other color, for at most limit pixels; an empty list or a
     * limit of 0 gives an empty array.
     */
    public static byte[] extractBlackFlags(List<Pixel> pixels, int limit) {
        int pixelCount = Math.min(pixels.size(), limit);
        byte[] blackFlags = new byte[pixelCount];

        for (int idx = 0; idx < pixelCount; ++idx) {
            blackFlags[idx] = (byte) (pixels.get(idx).color == 0 ? 1 : 0);
        }

        return blackFlags;
    }

    /**
     * Frame for rows with 6 or more black pixels. It has the same layout as buildDataPacket but
     * uses command 0x85, and its payload comes from black flags for every column (groupList entry
     * 1), not from column indexes. The flags are padded before ByteUtils.bytesToBinaryValues turns
     * them into the values written, and the length byte is 6 plus their count.
     */
    public static List buildCompressedPacket(List groupList, int repeat, int leadingZeroRow, int trailingZeroRow, int zeroRow, byte highFlag, byte lowFlag, int pixelsPerRow, boolean splitCounts) {
        byte[] paddedBits;
        byte[] rawBits = extractBlackFlags((List) groupList.get(1), pixelsPerRow);
        // Pad the flags with zeros to a multiple of 8
        if (rawBits.length % 8 != 0) {
            // Example: 203 flags leave 203 % 8 = 3, so 5 zero bytes are added, for 208 in total.
            ByteBuffer buffer = ByteBuffer.allocate(rawBits.length + (8 - rawBits.length % 8)).put(rawBits);
            for (int i = 0; i < 8 - rawBits.length % 8; i++) {
                buffer.put((byte) 0);
            }
            paddedBits = buffer.array();
        } else {
            paddedBits = rawBits;
        }
        List<Integer> bits = ByteUtils.bytesToBinaryValues(paddedBits);
        int packetLen = 6 + bits.size();
        List<Byte> packet = new ArrayList<>();
        packet.add((byte) 0x55);
        packet.add((byte) 0x55);
        byte command = (byte) 0x85;
        packet.add(command);
        packet.add((byte) packetLen);
        packet.add(highFlag);
        packet.add(lowFlag);
        int checksum = command ^ packetLen ^ highFlag ^ lowFlag;
        if (splitCounts) {
            packet.add((byte) leadingZeroRow);
            packet.add((byte) trailingZeroRow);
            packet.add((byte) zeroRow);
            checksum ^= (leadingZeroRow ^ trailingZeroRow ^ zeroRow);
        } else {
            int total = leadingZeroRow + trailingZeroRow + zeroRow;
            byte highCount = (byte) (total / 256);
            byte lowCount = (byte) (total % 256);
            packet.add((byte) 0);
            packet.add(highCount);
            packet.add(lowCount);
            checksum ^= highCount ^ lowCount;
        }
        int finalChecksum = checksum ^ repeat;
        packet.add((byte) repeat);
        int bitsSize = bits.size();
        for (int i = 0; i < bitsSize; i++) {
            // Each value is sent as element 3 of ByteUtils.intToBigEndianBytes and XORed into the
            // checksum as that byte.
            byte value = ByteUtils.intToBigEndianBytes(bits.get(i))[3];
            packet.add(value);
            finalChecksum ^= value;
        }
        packet.add((byte) finalChecksum);
        packet.add((byte) 0xAA);
        packet.add((byte) 0xAA);
        return packet;
    }

    /**
     * Returns five lists in a fixed order that callers read by position: 0 black pixels, 1 every
     * pixel, and 2 to 4 the black pixels in the left, middle and right thirds. The row must lie
     * wholly inside packedBytes.
     */
    public static List collectRowPixels(byte[] packedBytes, int lineWidth, int rowIndex, int pixelsPerRow) {
        List<Pixel> blackPixels = new ArrayList<>();
        List<Pixel> leftThirdBlackPixels = new ArrayList<>();
        List<Pixel> middleThirdBlackPixels = new ArrayList<>();
        List<Pixel> rightThirdBlackPixels = new ArrayList<>();
        List<Pixel> allPixels = new ArrayList<>();

        byte[] rowData = new byte[lineWidth];
        System.arraycopy(packedBytes, rowIndex * lineWidth, rowData, 0, lineWidth);

        for (int col = 0; col < lineWidth; col++) {
            Pixel pixel;
            if (rowData[col] == 0) {
                pixel = new Pixel(col, 0);
                blackPixels.add(pixel);

                // Thirds are cut from pixelsPerRow, not lineWidth. With 384 the cut is 128, so
                // column 127 is left, 128 is middle, and 256 and beyond, including columns past
                // pixelsPerRow, are right.
                int thirdOfPixels = pixelsPerRow / 3;
                if (col < thirdOfPixels) {
                    leftThirdBlackPixels.add(pixel);
                } else if (col < thirdOfPixels * 2) {
                    middleThirdBlackPixels.add(pixel);
                } else {
                    rightThirdBlackPixels.add(pixel);
                }
            } else {
                pixel = new Pixel(col, 255);
            }
            allPixels.add(pixel);
        }

        List<List<Pixel>> result = new ArrayList<>();
        result.add(blackPixels);
        result.add(allPixels);
        result.add(leftThirdBlackPixels);
        result.add(middleThirdBlackPixels);
        result.add(rightThirdBlackPixels);

        return result;
    }

    /**
     * Picks the frame by black pixel count: none gives the 10-byte header, 1 to 5 the index
     * packet, and 6 or more the flag packet. The row goes out as two bytes, so row 300 is sent as
     * 1 and 44.
     */
    public static List buildRowPacket(int rowIndex, int repeat, List groupList, List blackPixels, int pixelsPerRow, boolean splitCounts) {
        int dataLen1 = ((List) groupList.get(2)).size();
        int dataLen2 = ((List) groupList.get(3)).size();
        int dataLen3 = ((List) groupList.get(4)).size();
        byte rowHigh = (byte) (rowIndex / 256);
        byte rowLow = (byte) (rowIndex % 256);
        if (blackPixels.size() == 0) {
            return buildCommandHeader(repeat, rowHigh, rowLow);
        } else if (blackPixels.size() < 6) {
            return buildDataPacket(blackPixels, repeat, dataLen1, dataLen2, dataLen3, rowHigh, rowLow, pixelsPerRow, splitCounts);
        } else {
            return buildCompressedPacket(groupList, repeat, dataLen1, dataLen2, dataLen3, rowHigh, rowLow, pixelsPerRow, splitCounts);
        }
    }

    /**
     * Columns above 255 take the first two bytes of ByteUtils.intToHexBytes; smaller ones get a 0
     * byte followed by the first byte. At most lineWidth pixels are written, and any slots past
     * that stay 0.
     */
    public static byte[] packIndexBytes(List<Pixel> blackPixels, int lineWidth) {
        byte[] packedBytes = new byte[blackPixels.size() * 2];
        int count = Math.min(blackPixels.size(), lineWidth);

        for (int idx = 0; idx < count; ++idx) {
            Pixel pixel = blackPixels.get(idx);
            int index = pixel.index;
            byte[] indexBytes = ByteUtils.intToHexBytes(index);

            if (index > 255) {
                packedBytes[idx * 2] = indexBytes[0];
                packedBytes[idx * 2 + 1] = indexBytes[1];
            } else {
                packedBytes[idx * 2] = 0;
                packedBytes[idx * 2 + 1] = indexBytes[0];
            }
        }

        return packedBytes;
    }

    /**
     * Builds one Block per segment list, one Chunk per packet list and one unboxed byte per Byte.
     * lineCount and lineWidth are left for the caller to set.
     */
    public static JobParams buildPrintData(List<List<List<Byte>>> rowchunk) {
        JobParams data = new JobParams();
        data.blocks = new JobParams.Block[rowchunk.size()];
        for (int i = 0; i < rowchunk.size(); i++) {
            JobParams.Block packgeBuffer = new JobParams.Block();
            packgeBuffer.chunks = new JobParams.Chunk[(rowchunk.get(i)).size()];
            for (int j = 0; j < (rowchunk.get(i)).size(); j++) {
                JobParams.Chunk rowbuff = new JobParams.Chunk();
                rowbuff.bytes = new byte[((List<Byte>) rowchunk.get(i).get(j)).size()];
                for (int k = 0; k < rowbuff.bytes.length; k++) {
                    rowbuff.bytes[k] = ((List<Byte>) rowchunk.get(i).get(j)).get(k);
                }
                packgeBuffer.chunks[j] = rowbuff;
            }
            data.blocks[i] = packgeBuffer;
        }
        return data;
    }

    /**
     * Passes byteHeight as pixelsPerRow, rawData as enableCompression and byteArray as
     * useLittleEndian. lineCount records h as given, before encodeRows trims any rows.
     */
    public static JobParams encodeBitmapData(byte[] bytes, int len,  int h, int segmentRows, int byteHeight, boolean rawData, boolean byteArray) {
        List rowchunk = encodeRows(bytes, len, h , segmentRows, byteHeight , rawData, byteArray);
        JobParams data = buildPrintData(rowchunk);
        data.lineCount = h;
        data.lineWidth = len;
        return data;
    }

    /**
     * Returns segments, each a list of packets. With compression on, white rows are cut from the
     * end and then from the start, and lineCount shrinks to match. A run of equal rows becomes one
     * packet at the run's first row, with the run length as repeat. Example with rows A, A, B and
     * segmentRows 200: rows 0 and 1 make a run of 2, and row 2, the last, emits (row 0, repeat 2)
     * and (row 2, repeat 1), then closes the segment.
     */
    public static List encodeRows(byte[] packedBytes, int lineWidth, int lineCount, int segmentRows, int pixelsPerRow, boolean enableCompression, boolean useLittleEndian) {
        int trailingRows = 0;
        int leadingRows = 0;
        PrintPacketBuilder.segmentRows = segmentRows;
        if (enableCompression) {
            trailingRows = countTrailingWhiteRows(packedBytes, lineWidth);
            if (trailingRows > 0) {
                byte[] trimmed = new byte[packedBytes.length - lineWidth * trailingRows];
                System.arraycopy(packedBytes, 0, trimmed, 0, packedBytes.length - lineWidth * trailingRows);
                packedBytes = trimmed;
            }
            leadingRows = countLeadingWhiteRows(packedBytes, lineWidth);
            if (leadingRows > 0) {
                byte[] trimmed = new byte[packedBytes.length - lineWidth * leadingRows];
                System.arraycopy(packedBytes, lineWidth * leadingRows, trimmed, 0, packedBytes.length - lineWidth * leadingRows);
                packedBytes = trimmed;
            }
            lineCount = lineCount - leadingRows - trailingRows;
        }
        ArrayList packPackageList = new ArrayList();
        List currentPackets = new ArrayList<>();
        byte[] previousRow = new byte[lineWidth];
        // Length of the pending run that ends at the previous row; the run starts at rowIndex -
        // repeatCount.
        int repeatCount = 1;
        for (int rowIndex = 0; rowIndex < lineCount; ++rowIndex) {
            byte[] currentRow = new byte[lineWidth];
            // True on a segment's last row (199, 399 for segmentRows 200) and on the image's last
            // row; these rows flush the pending run and close the segment.
            boolean nearSegmentEdge = (rowIndex % segmentRows == (segmentRows - 1)) || rowIndex == lineCount - 1;
            System.arraycopy(packedBytes, lineWidth * rowIndex, currentRow, 0, lineWidth);
            if (rowIndex != 0) {
                // The previous segment closed on its last row, so this row starts a new run
                // without comparing it to the one before, and runs never cross segments.
                if (rowIndex % segmentRows == 0) {
                    if (rowIndex != lineCount - 1) {
                        repeatCount = 1;
                    } else {
                        List groupList = collectRowPixels(packedBytes, lineWidth, rowIndex, pixelsPerRow);
                        currentPackets.add(buildRowPacket(rowIndex, 1, groupList, (List) groupList.get(0), pixelsPerRow, useLittleEndian));
                        packPackageList.add(currentPackets);
                        currentPackets = new ArrayList<>();
                        repeatCount = 0;
                    }
                } else if (rowsEqual(lineWidth, previousRow, currentRow)) {
                    // An equal row at an edge joins the run before the flush, so the repeat is
                    // repeatCount + 1; three equal last rows give one packet with repeat 3.
                    if (nearSegmentEdge) {
                        int startRowIndex = rowIndex - repeatCount;
                        List groupList = collectRowPixels(packedBytes, lineWidth, startRowIndex, pixelsPerRow);
                        currentPackets.add(buildRowPacket(startRowIndex, repeatCount + 1, groupList, (List) groupList.get(0), pixelsPerRow, useLittleEndian));
                        packPackageList.add(currentPackets);
                        currentPackets = new ArrayList<>();
                        repeatCount = 0;
                    } else {
                        repeatCount++;
                    }
                } else if (!nearSegmentEdge) {
                    // A different row mid-segment flushes the pending run and becomes a new run of
                    // 1.
                    int startRowIndex = rowIndex - repeatCount;
                    List groupList = collectRowPixels(packedBytes, lineWidth, startRowIndex, pixelsPerRow);
                    currentPackets.add(buildRowPacket(startRowIndex, repeatCount, groupList, (List) groupList.get(0), pixelsPerRow, useLittleEndian));
                    repeatCount = 1;
                } else {
                    // A different row at an edge flushes the pending run, then emits itself with
                    // repeat 1.
                    int startRowIndex = rowIndex - repeatCount;
                    List groupList = collectRowPixels(packedBytes, lineWidth, startRowIndex, pixelsPerRow);
                    currentPackets.add(buildRowPacket(startRowIndex, repeatCount, groupList, (List) groupList.get(0), pixelsPerRow, useLittleEndian));
                    groupList = collectRowPixels(packedBytes, lineWidth, rowIndex, pixelsPerRow);
                    currentPackets.add(buildRowPacket(rowIndex, 1, groupList, (List) groupList.get(0), pixelsPerRow, useLittleEndian));
                    packPackageList.add(currentPackets);
                    currentPackets = new ArrayList<>();
                    repeatCount = 0;
                }
            } else if (nearSegmentEdge) {
                // Row 0 is sent alone only when it is also an edge, as in a one-row image;
                // otherwise it waits as a run of 1.
                List groupList = collectRowPixels(packedBytes, lineWidth, rowIndex, pixelsPerRow);
                currentPackets.add(buildRowPacket(rowIndex, 1, groupList, (List) groupList.get(0), pixelsPerRow, useLittleEndian));
                packPackageList.add(currentPackets);
                currentPackets = new ArrayList<>();
                repeatCount = 0;
            }
            previousRow = currentRow;
        }
        return packPackageList;
    }

}
