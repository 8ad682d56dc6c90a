/*
 * Turns raw reply bytes from a printer connection into status callbacks, acknowledgement results
 * and RFID data. Most scanners here look for frames laid out as two 0x55 bytes, a command byte, a
 * length byte, content, an XOR check byte and two 0xAA end bytes, and they accept a frame only
 * when its check byte and end bytes agree. Status handlers compare each new value with a static
 * field in ProtocolConstants and call the Callback only when the value changes, so those fields
 * are shared state across all calls. The acknowledgement checks read one reply first and then fall
 * back to a polling loop that writes a request pattern and reads again. RFID parsers report
 * failure through negative markers: -3 for errorFrame, -2 for errorCodeFrame and -1 for anything
 * else that cannot be parsed.
 */
package app.protocol;

import android.os.SystemClock;

import app.printer.PrintLogger;
import app.printer.ProtocolConstants;
import app.util.ByteUtils;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import info.PrinterInformation;
import info.RfidRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ResponseParser {

    /**
     * Forwards the converted byte to onElectricityChange only when it differs from
     * ProtocolConstants.electricityLevel, which holds the last reported value, so repeated
     * identical frames cause no callback.
     */
    public static void handleElectricity(Callback callback, byte electricity) {
        int electricityLevel = ByteUtils.toUnsignedInt(electricity);
        if (ProtocolConstants.electricityLevel != electricityLevel) {
            ProtocolConstants.electricityLevel = electricityLevel;
            callback.onElectricityChange(ProtocolConstants.electricityLevel);
        }
    }

    /**
     * Finds the first well-formed status frame in remaining, starting at offset, and forwards its
     * status bytes to the callback. The command value picks both the frame length to expect and
     * the content offsets that hold the cover, electricity, paper and RFID bytes. Once a frame
     * passes its check the method returns; a buffer with no such frame changes nothing.
     */
    public static void parseFrames(int command, int offset, byte[] remaining, Callback callback) {
        int totalFrameLength;
        int length = remaining.length;
        byte[] header = ProtocolConstants.headerPattern;
        if (command == 512 || command == 514 || command == 513 || command == 2304 || command == 2560 || command == 256 || command == 260 || command == 257 || command == 258 || command == 1792 || command == 3840 || command == 4352 || command == 3584) {
            totalFrameLength = ProtocolConstants.headerFrameLength;
        } else if (command == 1025) {
            totalFrameLength = ProtocolConstants.shortFrameLength;
        } else {
            boolean isModePrinting = true;
            boolean isModePrintingLong = command == 2049 || command == 2050 || command == 2051 || command == 2052;
            if (isModePrintingLong) {
                totalFrameLength = ProtocolConstants.midFrameLength;
            } else {
                if (command != 768 && command != 769 && command != 770 && command != 771 && command != 776 && command != 2816 && command != 4608 && command != 772 && command != 775 && command != 4096 && command != 774) {
                    isModePrinting = false;
                }
                if (isModePrinting) {
                    totalFrameLength = ProtocolConstants.longFrameLength;
                } else {
                    totalFrameLength = 0;
                }
            }
        }
        if (length != 0) {
            boolean matched = false;
            for (int i3 = offset; i3 < length; i3++) {
                // A candidate position needs the whole frame of totalFrameLength bytes to fit from
                // i3, which keeps the later reads of the check and end bytes inside the array.
                if (remaining[i3] == header[0] && i3 + totalFrameLength <= length) {
                    matched = false;
                    // Only header bytes 1 and 2 are compared here; matched is set only after both
                    // equal the header, and it is reset at each candidate so an earlier match
                    // cannot carry over.
                    for (int j = 1; j < 3 && remaining[i3 + j] == header[j]; j++) {
                        if (j == 2) {
                            matched = true;
                        }
                    }
                    if (matched) {
                        // With a 20-byte frame, contentLength is 15: the XOR runs over bytes i3+2
                        // through i3+16, the result must equal the check byte at i3+17, and bytes
                        // i3+18 and i3+19 must both be 0xAA, which is -86 as a signed byte.
                        int contentLength = totalFrameLength - 3 - 2;
                        int start = i3 + 3;
                        int i4 = start - 1;
                        // XOR check over the frame body, followed by two 0xAA end bytes
                        byte b2 = remaining[i4];
                        for (int i5 = 1; i5 < contentLength; i5++) {
                            b2 ^= remaining[i4 + i5];
                        }
                        int i6 = contentLength + start;
                        if (b2 == remaining[i6 - 1] && remaining[i6] == -86 && remaining[i6 + 1] == -86) {
                            // Commands 256, 257, 258, 260 and 262 report only the cover byte at
                            // content offset 9; the short-header group reads offsets 9 and 10; the
                            // remaining groups read their status bytes at their own fixed offsets,
                            // all counted from start.
                            if (command != 256 && command != 260 && command != 262 && command != 258 && command != 257) {
                                if (command != 512 && command != 514 && command != 513 && command != 2304 && command != 2560 && command != 1792 && command != 3584 && command != 3840 && command != 4352) {
                                    if (command == 2049 || command == 2050 || command == 2051 || command == 2052) {
                                        // For 2049 to 2052 the four status bytes sit at content
                                        // offsets 16 to 19, in the order cover, electricity,
                                        // paper, RFID.
                                        handleCoverStatus(callback, remaining[start + 16], command);
                                        handleElectricity(callback, remaining[start + 17]);
                                        handlePaperStatus(callback, remaining[start + 18]);
                                        handleRfidStatus(callback, remaining[start + 19]);
                                    } else if (command == 1025) {
                                        // Frames for 1025 carry paper and RFID status only, at
                                        // offsets 19 and 20.
                                        handlePaperStatus(callback, remaining[start + 19]);
                                        handleRfidStatus(callback, remaining[start + 20]);
                                    } else if (command == 768 || command == 769 || command == 770 || command == 771 || command == 776 || command == 2816 || command == 4608 || command == 772 || command == 775 || command == 4096 || command == 774) {
                                        // Receiving one of these frames also marks the printer
                                        // idle; the idle callback fires once on the switch to 1
                                        // and not again while the field stays 1.
                                        if (ProtocolConstants.printerIdle != 1) {
                                            ProtocolConstants.printerIdle = 1;
                                            callback.onPrinterIsFree(ProtocolConstants.printerIdle);
                                        }
                                        handleCoverStatus(callback, remaining[start + 10], command);
                                        handleElectricity(callback, remaining[start + 11]);
                                        handlePaperStatus(callback, remaining[start + 12]);
                                        handleRfidStatus(callback, remaining[start + 13]);
                                    }
                                } else {
                                    handleCoverStatus(callback, remaining[start + 9], command);
                                    handleElectricity(callback, remaining[start + 10]);
                                    handleRfidStatus(callback, remaining[start + 9]);
                                }
                            } else {
                                handleCoverStatus(callback, remaining[start + 9], command);
                            }
                            // Stops after the first verified frame, so later frames in the same
                            // buffer are ignored; frames that fail the check are skipped and the
                            // scan moves on by one byte.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Change-only notification for the RFID read status, using ProtocolConstants.rfidReadStatus as
     * the last value reported.
     */
    public static void handleRfidStatus(Callback callback, byte rfidStatus) {
        int readStatus = ByteUtils.toUnsignedInt(rfidStatus);
        if (ProtocolConstants.rfidReadStatus != readStatus) {
            ProtocolConstants.rfidReadStatus = readStatus;
            callback.onRfidReadStatus(ProtocolConstants.rfidReadStatus);
        }
    }

    /**
     * Waits for one reply of up to 20 bytes; a nonzero error code from PortWriter.parseErrorCode
     * becomes a PrinterException, with 1536 reported as 1539. If no reply arrives or it lacks the
     * success pattern, repeatCheckMatched takes over, which either returns true or throws, so
     * false comes back only when an IOException occurs on a USB connection; on other connections
     * that IOException becomes error 5632.
     */
    public static boolean checkDataMatched(OutputStream os, InputStream is, int commandIndex, boolean isUsb) {
        // The three patterns serve as the success reply (index 0), the busy reply that causes a
        // 100 ms wait (index 1), and the request written before each polling read (index 2).
        byte[] bytesCheckData200SuccessX = ConnectionHolder.getReplyPattern(commandIndex, 0);
        byte[] bytesCheckData200SuccessY = ConnectionHolder.getReplyPattern(commandIndex, 1);
        byte[] bytesCheckData200Allow = ConnectionHolder.getReplyPattern(commandIndex, 2);
        try {
            byte[] readBuffer = new byte[20];
            if (PrinterDataExchange.waitForData(is)) {
                PrinterDataExchange.readInto(is, readBuffer);
                int lastErrorCode = PortWriter.parseErrorCode(readBuffer);
                if (lastErrorCode != 0) {
                    if (lastErrorCode == 1536) {
                        lastErrorCode = 1539;
                    }
                    throw new JCPrinter.PrinterException(lastErrorCode);
                } else if (containsSequence(readBuffer, bytesCheckData200SuccessX)) {
                    return true;
                }
            }
            if (repeatCheckMatched(os, is, bytesCheckData200SuccessX, bytesCheckData200SuccessY, bytesCheckData200Allow)) {
                return true;
            }
            return false;
        } catch (IOException e) {
            if (!isUsb) {
                throw new JCPrinter.PrinterException(5632);
            }
            return false;
        }
    }

    /**
     * Same flow as checkDataMatched but with several outcomes: 1 when the success pattern is seen,
     * 3 when the end pattern is seen, and 0 when an IOException occurs on USB. The first reply is
     * tested for success before end; if it holds neither, or nothing arrives, repeatCheckResult
     * keeps polling with the same patterns.
     */
    public static int checkDataResult(OutputStream os, InputStream is, int commandIndex, boolean isUsb) {
        byte[] bytesCheckData200SuccessX = ConnectionHolder.getCheckPattern(commandIndex, 0);
        byte[] bytesCheckData200SuccessY = ConnectionHolder.getCheckPattern(commandIndex, 1);
        byte[] bytesCheckData200Allow = ConnectionHolder.getCheckPattern(commandIndex, 2);
        byte[] bytesCheckData200End = ConnectionHolder.getEndPattern(commandIndex);
        try {
            byte[] readBuffer = new byte[20];
            if (!PrinterDataExchange.waitForData(is)) {
                return repeatCheckResult(os, is, bytesCheckData200SuccessX, bytesCheckData200SuccessY, bytesCheckData200Allow, bytesCheckData200End);
            }
            PrinterDataExchange.readInto(is, readBuffer);
            int lastErrorCode = PortWriter.parseErrorCode(readBuffer);
            if (lastErrorCode != 0) {
                if (lastErrorCode == 1536) {
                    lastErrorCode = 1539;
                }
                throw new JCPrinter.PrinterException(lastErrorCode);
            } else if (containsSequence(readBuffer, bytesCheckData200SuccessX)) {
                return 1;
            } else {
                if (containsSequence(readBuffer, bytesCheckData200End)) {
                    return 3;
                }
                return repeatCheckResult(os, is, bytesCheckData200SuccessX, bytesCheckData200SuccessY, bytesCheckData200Allow, bytesCheckData200End);
            }
        } catch (IOException e) {
            if (isUsb) {
                return 0;
            }
            throw new JCPrinter.PrinterException(5632);
        }
    }

    /**
     * Builds RfidRecord objects from record frames (third byte 0x62) and compares their number
     * with the count frame (third byte 0x63). An errorFrame or errorCodeFrame anywhere in the
     * buffer returns a single marker record with -3 or -2 in every field and skips parsing;
     * errorFrame wins if both appear.
     */
    public static ArrayList parseRecords(byte[] buffer, Callback callback, boolean disableShake) {
        byte[] remaining;
        ArrayList records = new ArrayList<RfidRecord>();
        if (containsSequence(buffer, ProtocolConstants.errorFrame)) {
            RfidRecord item = new RfidRecord();
            item.setUsedLength(-3);
            item.setWarnLine(-3);
            item.setUuid("-3");
            records.add(item);
            return records;
        } else if (containsSequence(buffer, ProtocolConstants.errorCodeFrame)) {
            RfidRecord item2 = new RfidRecord();
            item2.setUsedLength(-2);
            item2.setWarnLine(-2);
            item2.setUuid("-2");
            records.add(item2);
            return records;
        } else {
            int bufferNeedBytePos = buffer.length;
            int numberContains = 0;
            for (int i2 = 0; i2 < bufferNeedBytePos; i2++) {
                int k = i2 + 3;
                if (k < bufferNeedBytePos) {
                    // 0x55 0x55 0x62 carries records, 0x55 0x55 0x63 the expected record count
                    if (buffer[i2] == 85 && buffer[i2 + 1] == 85 && buffer[i2 + 2] == 98) {
                        // Frame size is the length byte plus 7: two 0x55 bytes, the type byte and
                        // the length byte, then the content, the check byte and two 0xAA bytes. A
                        // length byte of 24 gives a 31-byte frame holding two 12-byte records.
                        int singleRecordLength = ByteUtils.toUnsignedInt(buffer[k]) + 4 + 3;
                        // The frame must end before the last byte of the buffer; otherwise the
                        // scan moves on by one byte.
                        if (i2 + singleRecordLength >= bufferNeedBytePos) {
                            continue;
                        }
                        remaining = new byte[singleRecordLength];
                        System.arraycopy(buffer, i2, remaining, 0, singleRecordLength);
                        parseRecordFrame(callback, records, remaining, disableShake);
                        // Jumps to the last byte of this frame; the loop's increment then lands on
                        // the first byte after it.
                        i2 = (singleRecordLength + i2) - 1;
                    } else if (buffer[i2] == 85 && buffer[i2 + 1] == 85 && buffer[i2 + 2] == 99) {
                        int singleRecordLength2 = ByteUtils.toUnsignedInt(buffer[k]) + 4 + 3;
                        if (i2 + singleRecordLength2 >= bufferNeedBytePos) {
                            continue;
                        }
                        remaining = new byte[singleRecordLength2];
                        System.arraycopy(buffer, i2, remaining, 0, singleRecordLength2);
                        if (remaining[0] == 85 && remaining[1] == 85 && remaining[2] == 99 && remaining[singleRecordLength2 - 1] == -86 && remaining[singleRecordLength2 - 2] == -86) {
                            // The expected count is the first content byte of a well-formed count
                            // frame, and the break ends the scan there, so record frames placed
                            // after the count frame are not parsed. A malformed count frame is
                            // skipped as a whole by the next line.
                            numberContains = ByteUtils.toUnsignedInt(remaining[4]);
                            break;
                        }
                        i2 = (singleRecordLength2 + i2) - 1;
                    }
                }
            }
            int number = records.size();
            int temp = numberContains - number;
            // Tolerates up to two missing records but no extras: with an expected count of 5,
            // three parsed records (difference 2) pass, while two parsed (difference 3) or six
            // parsed (difference -1) add a -1 marker record after the real ones. Without a count
            // frame the expected count is 0, so any parsed record triggers the marker, while an
            // empty list does not.
            if (temp >= 3 || temp < 0) {
                RfidRecord item3 = new RfidRecord();
                item3.setUsedLength((int) -1);
                item3.setWarnLine((int) -1);
                item3.setUuid("-1");
                records.add(item3);
            }
            return records;
        }
    }

    /**
     * Polls for up to 50 rounds, each writing the request pattern and then waiting for a reply.
     * Ten rounds without data throw 5632, and a reported error code throws at once (1536 as 1539).
     * A success reply returns 1, a busy reply sleeps 100 ms and polls again, an end reply returns
     * 3, and any other reply just starts the next round; after 50 rounds 5643 is thrown. The busy
     * pattern is tested before the end pattern, so a reply holding both counts as busy.
     */
    public static int repeatCheckResult(OutputStream os, InputStream is, byte[] check200SuccessX, byte[] check200SuccessY, byte[] bytesCheckData200Allow, byte[] bytesCheckData200End) throws IOException {
        int socketAndIoErrorCount = 0;
        for (int repeatTryTimes = 0; repeatTryTimes < 50; repeatTryTimes++) {
            byte[] repeatBuffer = new byte[20];
            PrinterDataExchange.writeData(os, bytesCheckData200Allow);
            if (!PrinterDataExchange.waitForData(is)) {
                socketAndIoErrorCount++;
                if (socketAndIoErrorCount >= 10) {
                    throw new JCPrinter.PrinterException(5632);
                }
            } else {
                PrinterDataExchange.readInto(is, repeatBuffer);
                int lastErrorCode = PortWriter.parseErrorCode(repeatBuffer);
                if (lastErrorCode != 0) {
                    if (lastErrorCode == 1536) {
                        lastErrorCode = 1539;
                    }
                    throw new JCPrinter.PrinterException(lastErrorCode);
                }
                PrintLogger.debug(ResponseParser.class.getSimpleName(), "repeatCheckData", "bytesCheckData200Allow is " + ByteUtils.bytesToHexLiteral(check200SuccessX));
                if (containsSequence(repeatBuffer, check200SuccessX)) {
                    return 1;
                }
                if (containsSequence(repeatBuffer, check200SuccessY)) {
                    SystemClock.sleep(100);
                } else if (containsSequence(repeatBuffer, bytesCheckData200End)) {
                    return 3;
                }
            }
        }
        throw new JCPrinter.PrinterException(5643);
    }

    /**
     * Same polling loop as repeatCheckResult but without the end outcome and without the limit on
     * silent rounds: rounds with no data simply count toward the 50, after which 5643 is thrown.
     * It never returns false.
     */
    public static boolean repeatCheckMatched(OutputStream os, InputStream is, byte[] check200SuccessX, byte[] check200SuccessY, byte[] bytesCheckData200Allow) throws IOException {
        for (int repeatTryTimes = 0; repeatTryTimes < 50; repeatTryTimes++) {
            byte[] repeatBuffer = new byte[20];
            PrinterDataExchange.writeData(os, bytesCheckData200Allow);
            if (PrinterDataExchange.waitForData(is)) {
                PrinterDataExchange.readInto(is, repeatBuffer);
                int lastErrorCode = PortWriter.parseErrorCode(repeatBuffer);
                if (lastErrorCode != 0) {
                    if (lastErrorCode == 1536) {
                        lastErrorCode = 1539;
                    }
                    throw new JCPrinter.PrinterException(lastErrorCode);
                }
                PrintLogger.debug(ResponseParser.class.getSimpleName(), "repeatCheckData", "bytesCheckData200Allow is " + ByteUtils.bytesToHexLiteral(check200SuccessX));
                if (containsSequence(repeatBuffer, check200SuccessX)) {
                    return true;
                }
                if (containsSequence(repeatBuffer, check200SuccessY)) {
                    SystemClock.sleep(100);
                }
            }
        }
        throw new JCPrinter.PrinterException(5643);
    }

    /**
     * Fills the six RFID keys with empty strings or -1 so failure maps carry the same keys as a
     * successful parse; callers add RfidDefaultState themselves.
     */
    public static void putDefaultRfid(HashMap map) {
        map.put("RfidUuid", "");
        map.put("RfidBarCode", "");
        map.put("RfidBatchSerialNumber", "");
        int key = -1;
        map.put("RfidAllPaperMetres", key);
        map.put("RfidUsedPaperMetres", key);
        map.put("RfidConsumablesType", key);
    }

    /**
     * Big-endian 16-bit value; a single byte is taken as the high byte, so {0x01} gives 256 and
     * {0x01, 0x2C} gives 300. Null or any other length gives 0, which cannot be told apart from a
     * real zero.
     */
    public static int bytesToUint16(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        if (bytes.length == 1) {
            return ByteUtils.toUnsignedInt(bytes[0]) * 256;
        }
        if (bytes.length == 2) {
            return (ByteUtils.toUnsignedInt(bytes[0]) * 256) + ByteUtils.toUnsignedInt(bytes[1]);
        }
        return 0;
    }

    /**
     * Returns whatever PrinterDataExchange.sendPrintEnd returns; this method adds no retry of its
     * own.
     */
    public static int printWithRetry(int bsType, OutputStream os, InputStream is, PrintCallback printCallback) {
        return PrinterDataExchange.sendPrintEnd(bsType, os, is, printCallback);
    }

    /**
     * Returns whatever PrinterDataExchange.sendPageEnd returns, with no extra checking here.
     */
    public static int printWithCheck(int bsType, OutputStream os, InputStream is, PrintCallback printCallback) {
        return PrinterDataExchange.sendPageEnd(bsType, os, is, printCallback);
    }

    /**
     * Returns "-1" unless exactly two bytes are given; two must not be null, since its length is
     * read before formatDecimal's own null test.
     */
    public static String decodeTwoByteDecimal(byte[] two, boolean isDouble) {
        if (two.length != 2) {
            return "-1";
        }
        return formatDecimal(two, isDouble);
    }

    /**
     * Returns the status byte of the first valid reply to the command selected by bsType, -3 or -2
     * for errorFrame or errorCodeFrame, and -1 when no frame matches. The status byte is returned
     * as a signed value.
     */
    public static int findStatusByte(int bsType, byte[] buffer) {
        byte[] back = new byte[buffer.length];
        System.arraycopy(buffer, 0, back, 0, buffer.length);
        if (containsSequence(buffer, ProtocolConstants.errorFrame)) {
            return -3;
        }
        if (containsSequence(buffer, ProtocolConstants.errorCodeFrame)) {
            return -2;
        }
        int bufferNeedSearchByteLength = buffer.length;
        for (int j = 0; j < bufferNeedSearchByteLength; j++) {
            // The frame occupies j through j+7, so j+7 must stay inside the buffer.
            if (j + 7 >= bufferNeedSearchByteLength) {
                break;
            }
            // Frame shape: 0x55 0x55 at j and j+1, command at j+2, length at j+3, status at j+4,
            // check at j+5, and 0xAA at j+6 and j+7.
            if (85 == back[j] && back[j + 1] == 85 && back[(j + 7) - 1] == -86 && back[j + 7] == -86) {
                int sumCheckResult = sumCheckResult(back, j);
                // commandBytes is indexed with bsType, so bsType must be a valid index into that
                // array.
                if (back[j + 2] == ProtocolConstants.commandBytes[bsType] && sumCheckResult == back[j + 5]) {
                    return back[j + 4];
                }
            }
        }
        return -1;
    }

    /**
     * Reads the content of a checked rfidInfoFrame: bytes 0 and 1 are the SDK version and 2 and 3
     * the software version, both through formatDecimal; 4 and 5 form a big-endian factory code; 6
     * and 7 are the primary and secondary types; 8 and 9 are flags that are true only when equal
     * to 1. A missing frame or fewer than ten content bytes gives status code -1 and leaves the
     * other fields unset; success sets 0.
     */
    public static PrinterInformation parseRfidInfo(byte[] data, boolean isDouble) {
        PrinterInformation info = new PrinterInformation();
        byte[] value = extractFrame(data, ProtocolConstants.rfidInfoFrame);
        if (value == null || value.length < 10) {
            info.setStatusCode(-1);
            return info;
        }
        byte[] sdk = new byte[2];
        System.arraycopy(value, 0, sdk, 0, 2);
        info.setSdkVersion(formatDecimal(sdk, isDouble));
        byte[] soft = new byte[2];
        System.arraycopy(value, 2, soft, 0, 2);
        info.setSoftwareVersion(formatDecimal(soft, isDouble));
        byte[] factory = new byte[2];
        System.arraycopy(value, 4, factory, 0, 2);
        info.setFactoryCode((ByteUtils.toUnsignedInt(factory[0]) * 256) + ByteUtils.toUnsignedInt(factory[1]));
        info.setPrimaryType(ByteUtils.toUnsignedInt(value[6]));
        info.setSecondaryType(ByteUtils.toUnsignedInt(value[7]));
        info.setPrimaryEnabled(value[8] == 1);
        info.setSecondaryEnabled(value[9] == 1);
        info.setStatusCode(0);
        return info;
    }

    /**
     * Needs exactly six bytes, otherwise "-1"; each byte's hex text from ByteUtils is upper-cased
     * and joined by colons, with none after the last.
     */
    public static String formatMacAddress(byte[] mac) {
        if (mac == null) {
            return "-1";
        }
        int length = mac.length;
        if (length != 6) {
            return "-1";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            String repl = ByteUtils.bytesToHexDigits(mac[i]).toUpperCase();
            sb.append(repl);
            if (i == length - 1) {
                break;
            }
            sb.append(":");
        }
        return sb.toString();
    }

    /**
     * The marker paperEndCommand is tested before the error frames, so a buffer holding both
     * parses as data; if paperModeAltCommand is also present, the defaults with state -1 are
     * returned instead. The data parse looks for a frame whose third byte is 27. Error frames give
     * state -3 or -2, and anything else gives -1.
     */
    public static HashMap parseRfidStateA(byte[] data) {
        HashMap hashMap = new HashMap(7);
        if (containsSequence(data, ProtocolConstants.paperEndCommand)) {
            if (containsSequence(data, ProtocolConstants.paperModeAltCommand)) {
                putDefaultRfid(hashMap);
                hashMap.put("RfidDefaultState", -1);
                return hashMap;
            }
            HashMap parseRfidFrame = parseRfidFrame(data, (byte) 27);
            return parseRfidFrame;
        } else if (containsSequence(data, ProtocolConstants.errorFrame)) {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -3);
            return hashMap;
        } else if (containsSequence(data, ProtocolConstants.errorCodeFrame)) {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -2);
            return hashMap;
        } else {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -1);
            return hashMap;
        }
    }

    /**
     * Same decision order as parseRfidStateA, with heightCommand and widthAltCommand as the
     * markers and 29 as the frame's third byte.
     */
    public static HashMap parseRfidStateB(byte[] data) {
        HashMap hashMap = new HashMap(7);
        if (containsSequence(data, ProtocolConstants.heightCommand)) {
            if (containsSequence(data, ProtocolConstants.widthAltCommand)) {
                putDefaultRfid(hashMap);
                hashMap.put("RfidDefaultState", -1);
                return hashMap;
            }
            HashMap parseRfidFrame = parseRfidFrame(data, (byte) 29);
            return parseRfidFrame;
        } else if (containsSequence(data, ProtocolConstants.errorFrame)) {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -3);
            return hashMap;
        } else if (containsSequence(data, ProtocolConstants.errorCodeFrame)) {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -2);
            return hashMap;
        } else {
            putDefaultRfid(hashMap);
            hashMap.put("RfidDefaultState", -1);
            return hashMap;
        }
    }

    /**
     * The array must hold exactly five bytes or "-1" is returned; length then chooses whether four
     * or five of them are printed, and any other length throws. OR-ing with -256 fills the upper
     * 24 bits, so toHexString always yields eight digits and substring(6) keeps the last two with
     * a leading zero: 0x0A becomes "ffffff0a" and then "0a".
     */
    public static String toHexStringFixed(byte[] two, int length) {
        if (two.length != 5) {
            return "-1";
        }
        if (length == 4 || length == 5) {
            String uu1 = Integer.toHexString(two[0] & 255 | -256).substring(6);
            String uu2 = Integer.toHexString(two[1] & 255 | -256).substring(6);
            String uu3 = Integer.toHexString(two[2] & 255 | -256).substring(6);
            String uu4 = Integer.toHexString(two[3] & 255 | -256).substring(6);
            String str = uu1 + uu2 + uu3 + uu4;
            if (length == 5) {
                str = str + Integer.toHexString(two[4] & 255 | -256).substring(6);
            }
            return str.toUpperCase();
        }
        throw new IllegalArgumentException("byteLength only can be 4 or 5");
    }

    /**
     * Uses the same two-digit formatting as toHexStringFixed. With bussId set, only the first four
     * bytes are printed even if more exist; otherwise exactly four bytes give eight digits and
     * five or more give ten, with bytes past the fifth ignored. Fewer than four bytes return "-1".
     */
    public static String toHexUuid(byte[] data, boolean bussId) {
        int len = data.length;
        if (len < 4) {
            return "-1";
        }
        String str = Integer.toHexString(data[0] & 255 | -256).substring(6) + Integer.toHexString(data[1] & 255 | -256).substring(6) + Integer.toHexString(data[2] & 255 | -256).substring(6) + Integer.toHexString(data[3] & 255 | -256).substring(6);
        if (!bussId) {
            if (len == 4) {
                return str.toUpperCase();
            }
            try {
                str = str + Integer.toHexString(data[4] & 255 | -256).substring(6);
            } catch (Exception e) {
                return "-1";
            }
        }
        return str.toUpperCase();
    }

    /**
     * Behaves exactly like decodeTwoByteDecimal.
     */
    public static String decodeTwoByteDecimalAlt(byte[] two, boolean isDouble) {
        if (two.length != 2) {
            return "-1";
        }
        return formatDecimal(two, isDouble);
    }

    /**
     * Same decoding as bytesToUint16 but returns -1 for null or for a length other than 1 or 2, so
     * callers can tell bad input from a decoded zero.
     */
    public static int bytesToUint16OrMinusOne(byte[] bytes) {
        if (bytes == null) {
            return -1;
        }
        if (bytes.length == 1) {
            return ByteUtils.toUnsignedInt(bytes[0]) * 256;
        }
        if (bytes.length == 2) {
            return (ByteUtils.toUnsignedInt(bytes[0]) * 256) + ByteUtils.toUnsignedInt(bytes[1]);
        }
        return -1;
    }

    /**
     * Parses one record frame and hands anything else to PortWriter.dispatchFrame. The running XOR
     * starts from the type byte 0x62 and the length byte, then takes every content byte. The
     * records built are added to list only if that XOR equals the check byte at len-3, so one bad
     * byte drops the whole frame. With aL set, both 16-bit values are multiplied by 10.
     */
    public static void parseRecordFrame(Callback callback, ArrayList list, byte[] buffer, boolean aL) {
        int len = buffer.length;
        if (len > 3 && buffer[0] == 85 && buffer[1] == 85 && buffer[2] == 98) {
            int contLen = ByteUtils.toUnsignedInt(buffer[3]);
            int checkCode = 98 ^ contLen;
            // each record is 12 bytes: 8 bytes uuid, then two 16-bit values
            byte[] record = new byte[12];
            ArrayList tempList = new ArrayList();
            int k = 0;
            // For a 31-byte frame with length 24, the loop covers indices 4 to 27 and produces two
            // records; leftover bytes that do not complete a 12-byte record are still XORed but
            // produce no record.
            for (int i = 4; i < len - 3; i++) {
                checkCode ^= buffer[i];
                record[k] = buffer[i];
                if (k == 11) {
                    RfidRecord item = new RfidRecord();
                    byte[] uuid = new byte[8];
                    System.arraycopy(record, 0, uuid, 0, 8);
                    item.setUuid(ByteUtils.bytesToHexDigits(uuid));
                    // Bytes 8 and 9 of a record hold the warn line and bytes 10 and 11 the used
                    // length, both big-endian.
                    int warnLine = (ByteUtils.toUnsignedInt(record[8]) * 256) + ByteUtils.toUnsignedInt(record[9]);
                    if (aL) {
                        item.setWarnLine(warnLine * 10);
                    } else {
                        item.setWarnLine(warnLine);
                    }
                    int usedLen = (ByteUtils.toUnsignedInt(record[10]) * 256) + ByteUtils.toUnsignedInt(record[11]);
                    if (aL) {
                        item.setUsedLength(usedLen * 10);
                    } else {
                        item.setUsedLength(usedLen);
                    }
                    tempList.add(item);
                    k = 0;
                } else {
                    k++;
                }
            }
            if (checkCode == buffer[len - 3]) {
                list.addAll(tempList);
                return;
            }
            return;
        }
        PortWriter.dispatchFrame(buffer, callback);
    }

    // XOR of the command byte, the length byte and the content bytes; -1 if the length overruns the buffer
    public static int sumCheckResult(byte[] bytes, int index) {
        // For an 8-byte status frame the length byte is 1, so the result is the XOR of the bytes
        // at index+2, index+3 and index+4, which findStatusByte compares with the byte at index+5.
        // The length must leave its last content byte inside the array for the loop to run.
        int sum = bytes[index + 2] ^ bytes[index + 3];
        if (bytes[index + 3] < (bytes.length - 3) - index) {
            for (int i = 1; i <= bytes[index + 3]; i++) {
                sum = sum ^ bytes[index + 3 + i];
            }
            return sum;
        }
        return -1;
    }

    /**
     * Checks errorCodeFrame before errorFrame, the reverse of the other RFID parsers, so a buffer
     * holding both reports -2. A checked rfidCountFrame with exactly four content bytes yields
     * state 0 and two big-endian counts, the total from bytes 0 and 1 and the successes from 2 and
     * 3. A missing frame or any other length gives state -1, and every failure sets both counts to
     * -1.
     */
    public static HashMap parseRfidCounts(byte[] data) {
        HashMap map = new HashMap(3);
        if (containsSequence(data, ProtocolConstants.errorCodeFrame)) {
            map.put("RfidDefaultState", -2);
            int key = -1;
            map.put("RfidReadTotalNumber", key);
            map.put("RfidReadSuccessNumber", key);
            return map;
        } else if (containsSequence(data, ProtocolConstants.errorFrame)) {
            map.put("RfidDefaultState", -3);
            int key2 = -1;
            map.put("RfidReadTotalNumber", key2);
            map.put("RfidReadSuccessNumber", key2);
            return map;
        } else {
            byte[] value = extractFrame(data, ProtocolConstants.rfidCountFrame);
            if (value == null) {
                map.put("RfidDefaultState", -1);
                int key3 = -1;
                map.put("RfidReadTotalNumber", key3);
                map.put("RfidReadSuccessNumber", key3);
                return map;
            } else if (value.length != 4) {
                map.put("RfidDefaultState", -1);
                int key4 = -1;
                map.put("RfidReadTotalNumber", key4);
                map.put("RfidReadSuccessNumber", key4);
                return map;
            } else {
                map.put("RfidDefaultState", 0);
                map.put("RfidReadTotalNumber", (ByteUtils.toUnsignedInt(value[0]) * 256) + ByteUtils.toUnsignedInt(value[1]));
                map.put("RfidReadSuccessNumber", (ByteUtils.toUnsignedInt(value[2]) * 256) + ByteUtils.toUnsignedInt(value[3]));
                return map;
            }
        }
    }

    /**
     * Reads an RFID detail frame starting at index 0: four frame-header bytes, an 8-byte UUID at 4
     * to 11, a length-prefixed barcode, a length-prefixed batch number, two big-endian 16-bit
     * lengths and one type byte. Example: a barcode length of 3 puts the barcode at 13 to 15 and
     * the batch length at 16; a batch length of 2 puts the batch at 17 and 18, all-paper metres at
     * 19 and 20, used metres at 21 and 22 and the type at 23, so at least 24 bytes are needed.
     */
    public static HashMap parseRfidDetails(byte[] data) {
        byte[] dataSec = new byte[data.length];
        System.arraycopy(data, 0, dataSec, 0, data.length);
        HashMap map = new HashMap(7);
        if (dataSec.length < 13) {
            putDefaultRfid(map);
            map.put("RfidDefaultState", -1);
            return map;
        }
        int i = 4;
        int k = 0;
        byte[] rfidUuid = new byte[8];
        while (i < 12) {
            rfidUuid[k] = dataSec[i];
            i++;
            k++;
        }
        map.put("RfidUuid", ByteUtils.bytesToHexDigits(rfidUuid));
        int barLen = ByteUtils.toUnsignedInt(dataSec[12]);
        int barLenStart = 12 + 1;
        int barLenEnd = barLenStart + barLen;
        // This check keeps the batch length byte at barLenEnd inside the array; the later check
        // with +4 keeps the five bytes after the batch number inside it.
        if (barLenEnd >= dataSec.length) {
            putDefaultRfid(map);
            map.put("RfidDefaultState", -1);
            return map;
        }
        byte[] barCode = new byte[barLen];
        int k2 = 0;
        for (int i2 = 13; i2 < barLenEnd; i2++) {
            barCode[k2] = dataSec[i2];
            k2++;
        }
        // new String decodes the barcode and batch bytes with the platform default charset.
        map.put("RfidBarCode", new String(barCode));
        int batLen = ByteUtils.toUnsignedInt(dataSec[barLenEnd]);
        int batLenStart = barLenEnd + 1;
        int batLenEnd = batLenStart + batLen;
        if (batLenEnd + 4 >= dataSec.length) {
            putDefaultRfid(map);
            map.put("RfidDefaultState", -1);
            return map;
        }
        byte[] batCode = new byte[batLen];
        int k3 = 0;
        for (int i3 = batLenStart; i3 < batLenEnd; i3++) {
            batCode[k3] = dataSec[i3];
            k3++;
        }
        map.put("RfidBatchSerialNumber", new String(batCode));
        int allPaperRaw = ByteUtils.toUnsignedInt(dataSec[batLenEnd]);
        int allPaperRawNext = batLenEnd + 1;
        map.put("RfidAllPaperMetres", (allPaperRaw * 256) + ByteUtils.toUnsignedInt(dataSec[allPaperRawNext]));
        int usePaperRaw = ByteUtils.toUnsignedInt(dataSec[allPaperRawNext + 1]);
        int usePaperRawNext = allPaperRawNext + 1;
        map.put("RfidUsedPaperMetres", (usePaperRaw * 256) + ByteUtils.toUnsignedInt(dataSec[usePaperRawNext + 1]));
        map.put("RfidConsumablesType", ByteUtils.toUnsignedInt(dataSec[usePaperRawNext + 1 + 1]));
        map.put("RfidDefaultState", 0);
        return map;
    }

    /**
     * With isDouble, the bytes form a big-endian value divided by 100, so {0x01, 0x2C} gives
     * "3.00"; otherwise the first byte is the integer part and the second the hundredths, so the
     * same bytes give "1.44". The English locale fixes '.' as the decimal point, and exactly two
     * fraction digits are printed. Null or a length other than two returns "-1".
     */
    public static String formatDecimal(byte[] two, boolean isDouble) {
        double result;
        if (two == null || two.length != 2) {
            return "-1";
        }
        if (isDouble) {
            result = ((double) ((ByteUtils.toUnsignedInt(two[0]) * 256) + ByteUtils.toUnsignedInt(two[1]))) / 100.0d;
        } else {
            result = ((double) ByteUtils.toUnsignedInt(two[0])) + (((double) ByteUtils.toUnsignedInt(two[1])) / 100.0d);
        }
        NumberFormat instance = NumberFormat.getNumberInstance(Locale.ENGLISH);
        instance.setMinimumFractionDigits(2);
        instance.setMaximumFractionDigits(2);
        return instance.format(result);
    }

    /**
     * Plain substring search: true as soon as patter occurs in source at a position where it fits
     * completely. An empty source or an empty pattern gives false.
     */
    public static boolean containsSequence(byte[] source, byte[] patter) {
        boolean result = false;
        int bufferNeedByteLength = source.length;
        int patterByteLength = patter.length;
        if (bufferNeedByteLength == 0 || patterByteLength == 0) {
            return false;
        }
        int i = 0;
        while (true) {
            if (i >= bufferNeedByteLength) {
                break;
            } else if (source[i] == patter[0] && i + patterByteLength <= bufferNeedByteLength) {
                int j = 1;
                while (j < patterByteLength && source[i + j] == patter[j]) {
                    j++;
                }
                if (j == patterByteLength) {
                    result = true;
                    break;
                }
                i++;
            } else {
                i++;
            }
        }
        return result;
    }

    /**
     * Looks for patter as a frame header at a position where buffLen bytes fit, then checks the
     * frame as parseFrames does: XOR from the last header byte up to the byte before the check
     * byte, then two 0xAA bytes. With a 3-byte header and a buffLen of 20, the XOR covers i+2 to
     * i+16 and the check byte is at i+17. Returns true at the first frame that passes.
     */
    public static boolean containsValidFrame(byte[] source, byte[] patter, int buffLen) {
        boolean isHeaderContains = false;
        int bufferNeedByteLength = source.length;
        int patterByteLength = patter.length;
        if (bufferNeedByteLength == 0 || buffLen == 0) {
            return false;
        }
        for (int i = 0; i < bufferNeedByteLength; i++) {
            if (source[i] == patter[0] && i + buffLen <= bufferNeedByteLength) {
                int j = 1;
                while (j < patterByteLength && source[i + j] == patter[j]) {
                    if (j == patterByteLength - 1) {
                        isHeaderContains = true;
                    }
                    j++;
                }
                if (isHeaderContains) {
                    int contentLen = (buffLen - patterByteLength) - 2;
                    int k = (i + patterByteLength) - 1;
                    byte sum = source[k];
                    for (int j2 = 1; j2 < contentLen; j2++) {
                        sum = (byte) (sum ^ source[k + j2]);
                    }
                    int k2 = (k + 1) + contentLen;
                    if (sum == source[k2 - 1] && source[k2] == -86 && source[k2 + 1] == -86) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Like containsValidFrame without the checksum: true at the first full header match where
     * buffLen bytes fit.
     */
    public static boolean containsHeader(byte[] source, byte[] patter, int buffLen) {
        int bufferNeedByteLength = source.length;
        int patterByteLength = patter.length;
        if (bufferNeedByteLength == 0 || buffLen == 0) {
            return false;
        }
        for (int i = 0; i < bufferNeedByteLength; i++) {
            if (source[i] == patter[0] && i + buffLen <= bufferNeedByteLength) {
                int j = 1;
                while (j < patterByteLength && source[i + j] == patter[j]) {
                    if (j == patterByteLength - 1) {
                        return true;
                    }
                    j++;
                }
            }
        }
        return false;
    }

    /**
     * Only the first position where patter matches, starting on a 0x55 byte, decides the result.
     * For a 3-byte pattern the length byte is at i+3 and the frame spans length + 7 bytes. The XOR
     * of the bytes from i+2 through the last content byte must equal the check byte, and the last
     * two bytes of the frame must be 0xAA. A frame that would run past the buffer returns false.
     */
    public static boolean containsFrameMarker(byte[] source, byte[] patter) {
        if (source == null || patter == null) {
            return false;
        }
        int bufferNeedByteLength = source.length;
        int patterByteLength = patter.length;
        for (int i = 0; i < bufferNeedByteLength; i++) {
            if (source[i] == 85 && (i + patterByteLength) + 1 < bufferNeedByteLength) {
                boolean isHeaderContains = true;
                int j = 0;
                while (true) {
                    if (j >= patterByteLength) {
                        break;
                    } else if (source[i + j] != patter[j]) {
                        isHeaderContains = false;
                        break;
                    } else {
                        j++;
                    }
                }
                if (isHeaderContains) {
                    int buffLen = ByteUtils.toUnsignedInt(source[(i + patterByteLength) + 1 - 1]) + i + 3 + 1 + 2 + 1;
                    if (bufferNeedByteLength < buffLen) {
                        return false;
                    }
                    ArrayList arrayList = new ArrayList();
                    for (int k = 0; k < (buffLen - i - 3) - 1; k++) {
                        int arrPos = i + k + 2;
                        if (arrPos >= source.length) {
                            break;
                        }
                        arrayList.add(Byte.valueOf(source[arrPos]));
                    }
                    byte sum = 0;
                    for (int k2 = 0; k2 < arrayList.size() - 1; k2++) {
                        sum = (byte) (sum ^ ((Byte) arrayList.get(k2)).byteValue());
                    }
                    if (sum != ((Byte) arrayList.get(arrayList.size() - 1)).byteValue()) {
                        return false;
                    }
                    return source[(buffLen - 1) - 1] == -86 && source[buffLen - 1] == -86;
                }
            }
        }
        return false;
    }

    public static void handleCoverStatus(Callback callback, byte coverStatus, int bsType) {
        int tempCoverStatus = ByteUtils.toUnsignedInt(coverStatus);
        // all other printer types report the cover status inverted
        if (bsType != 512 && bsType != 514 && bsType != 513 && bsType != 2304 && bsType != 1792 && bsType != 3584 && bsType != 2560 && bsType != 3840 && bsType != 4352) {
            if (tempCoverStatus == 0) {
                tempCoverStatus = 1;
            } else {
                tempCoverStatus = 0;
            }
        }
        if (ProtocolConstants.coverStatus != tempCoverStatus) {
            ProtocolConstants.coverStatus = tempCoverStatus;
            callback.onCoverStatus(ProtocolConstants.coverStatus);
        }
    }

    /**
     * Returns a copy of the content of the first checked frame that starts with 0x55 0x55 and
     * whose third byte equals headMark[2]; of headMark, only its third byte and its length are
     * used. A length byte of zero at the first such header returns null at once rather than
     * scanning further, while a frame that fails its check or runs past the buffer is skipped.
     * With a 3-byte headMark the content starts at i+4.
     */
    public static byte[] extractFrame(byte[] bytes, byte[] headMark) {
        byte[] data = null;
        int bufferNeedByteLength = bytes.length;
        int headByteLength = headMark.length;
        int i = 0;
        while (i < bufferNeedByteLength) {
            if (bytes[i] == 85 && (i + headByteLength) + 1 < bufferNeedByteLength && bytes[i + 1] == 85 && bytes[i + 2] == headMark[2]) {
                int bufferEffectiveLen = ByteUtils.toUnsignedInt(bytes[i + 3]);
                if (bufferEffectiveLen != 0) {
                    data = new byte[bufferEffectiveLen];
                    int buffLen = bufferEffectiveLen + 7;
                    if (bytes[i] == 85 && i + buffLen <= bufferNeedByteLength) {
                        int k = (i + headByteLength) - 1;
                        byte sum = bytes[k];
                        int contentLen = (buffLen - headByteLength) - 2;
                        for (int j = 1; j < contentLen; j++) {
                            sum = (byte) (sum ^ bytes[k + j]);
                        }
                        int k2 = (k + 1) + contentLen;
                        if (sum == bytes[k2 - 1] && bytes[k2] == -86 && bytes[k2 + 1] == -86) {
                            for (int i2 = 0; i2 < bufferEffectiveLen; i2++) {
                                data[i2] = bytes[(i + headByteLength + 1) + i2];
                            }
                            return data;
                        }
                    }
                } else {
                    return null;
                }
            }
            i++;
        }
        return null;
    }

    /**
     * The zero-length test runs on the first pass, so unless data[0] begins a header with this
     * mode byte and a nonzero length, the -1 defaults come back at once. In effect the frame must
     * start at data[0], which matches parseRfidDetails reading the whole copy from index 0. After
     * a checked frame the full buffer, not a slice, is parsed.
     */
    public static HashMap parseRfidFrame(byte[] bytes, byte rfidMode) {
        byte[] data = new byte[bytes.length];
        System.arraycopy(bytes, 0, data, 0, bytes.length);
        int bufferNeedByteLength = data.length;
        HashMap map = new HashMap(7);
        int validBufferLen = 0;
        for (int i = 0; i < bufferNeedByteLength; i++) {
            if (data[i] == 85 && i + 3 + 1 < bufferNeedByteLength && data[i + 1] == 85 && data[i + 2] == rfidMode) {
                validBufferLen = ByteUtils.toUnsignedInt(data[i + 3]);
            }
            if (validBufferLen == 0) {
                putDefaultRfid(map);
                map.put("RfidDefaultState", -1);
                return map;
            }
            int bufferNeedVerifyLength = validBufferLen + 7;
            if (data[i] == 85 && i + bufferNeedVerifyLength <= bufferNeedByteLength) {
                int k = (i + 3) - 1;
                byte sum = data[k];
                int contentLen = (bufferNeedVerifyLength - 3) - 2;
                for (int j = 1; j < contentLen; j++) {
                    sum = (byte) (sum ^ data[k + j]);
                }
                int k2 = (k + 1) + contentLen;
                if (sum == data[k2 - 1] && data[k2] == -86 && data[k2 + 1] == -86) {
                    return parseRfidDetails(data);
                }
            }
        }
        putDefaultRfid(map);
        map.put("RfidDefaultState", -1);
        return map;
    }

    /**
     * Change-only notification for the paper status, tracked in ProtocolConstants.paperStatus.
     */
    public static void handlePaperStatus(Callback callback, byte paperStatus) {
        int tempPaperStatus = ByteUtils.toUnsignedInt(paperStatus);
        if (ProtocolConstants.paperStatus != tempPaperStatus) {
            ProtocolConstants.paperStatus = tempPaperStatus;
            callback.onPaperStatus(ProtocolConstants.paperStatus);
        }
    }
}
