// Stand-in for the label printer, a device that can't be had here. It speaks the app.protocol
// frames (55 55 command length data checksum AA AA) on the streams of the Bluetooth socket the
// app opens: each frame the app writes is answered at once from the values the printer holds,
// and settings change those values. Frames it does not know get no answer.
package printerdevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelPrinterDevice {
    /** Information items (query 0x40 + item; reply 0x40 + item); settings 0x20 + item change them. */
    public static final int DENSITY = 1, SPEED = 2, LABEL_TYPE = 3, LANGUAGE = 6, AUTO_SHUTDOWN = 7, MODEL = 8,
            SOFTWARE_VERSION = 9, BATTERY = 10, SERIAL = 11, HARDWARE_VERSION = 12, BLUETOOTH_ADDRESS = 13,
            AREA_CODE = 15;

    public final Map<Integer, byte[]> items = new HashMap<>();
    /** Highest value each setting accepts (items without a limit accept 1..255). */
    public final Map<Integer, Integer> maxima = new HashMap<>();
    /** The protocol type the status reply reports (0, 1 or 2); -1 answers nothing at all. */
    public int protocolType = 0;
    public int resets;
    public int calibrations;
    /** Status queries and heartbeat frames received (the SDK's keep-alive uses one or the other). */
    public int heartbeats;
    /** Error number the printer reports once the next page's rows arrive (0: none). */
    public int errorMidJob;
    /** The pages printed, each as its rows of black dots, top to bottom. */
    public final List<List<BitSet>> pages = new ArrayList<>();
    /** The RFID label loaded: id, bar code, batch, paper length and used length (units of 10 m), type; null for none. */
    public byte[] rfidUuid = {1, 2, 3, 4, 5, 6, 7, 8};
    public String rfidBarCode = "6972842743589";
    public String rfidBatch = "B2026";
    public int rfidAllPaper = 50;
    public int rfidUsedPaper = 3;
    public int rfidType = 1;
    public int jobsEnded;
    /** Labels printed so far in the job, copies counted (the 0xB3 progress reply reports it). */
    public int printed;
    /** Rows the printer buffers and rows per packet, as the 0xB5 state reply tells them. */
    public int bufferRows = 400;
    /** The frame with which the printer tells each label as it comes out, unasked, with the count (0: none). */
    public int labelReport;
    public int packetRows = 200;
    private List<BitSet> page;
    private int pageHeight;
    private int copies;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private OutputStream toApp;

    public LabelPrinterDevice(int model) {
        set(MODEL, model >> 8, model & 0xFF);
        set(DENSITY, 3);
        set(SPEED, 2);
        set(LABEL_TYPE, 1);
        set(LANGUAGE, 1);
        set(AUTO_SHUTDOWN, 2);
        set(SOFTWARE_VERSION, 5, 10);
        set(HARDWARE_VERSION, 4, 20);
        set(BATTERY, 4);
        set(SERIAL, 0x12, 0x34, 0x56, 0x78, 0x9A);
        set(BLUETOOTH_ADDRESS, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66);
        set(AREA_CODE, 0, 86);
        maxima.put(DENSITY, 5);
        maxima.put(LABEL_TYPE, 5);
        maxima.put(LANGUAGE, 2);
        maxima.put(AUTO_SHUTDOWN, 4);
    }

    public void set(int item, int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        items.put(item, bytes);
    }

    public int value(int item) {
        return items.get(item)[0] & 0xFF;
    }

    /** The stream the app writes to: every complete frame is answered on toApp before write returns. */
    public OutputStream connect(OutputStream toApp) {
        this.toApp = toApp;
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                receive(b, off, len);
            }
        };
    }

    private synchronized void receive(byte[] b, int off, int len) throws IOException {
        pending.write(b, off, len);
        byte[] data = pending.toByteArray();
        int i = 0;
        while (i + 3 <= data.length) {
            if (data[i] != 0x55 || data[i + 1] != 0x55) {
                i++;
                continue;
            }
            if ((data[i + 2] & 0xFF) == 0xDD && !isFrame(data, i)) {
                // the SDK ends a page with the bare header 55 55 DD
                reply(endPage());
                i += 3;
                continue;
            }
            if (i + 7 > data.length) {
                break;
            }
            int length = data[i + 3] & 0xFF;
            int end = i + 4 + length + 3;
            if (end > data.length) {
                break;
            }
            byte[] payload = new byte[length];
            System.arraycopy(data, i + 4, payload, 0, length);
            reply(answer(data[i + 2] & 0xFF, payload));
            i = end;
        }
        pending.reset();
        pending.write(data, i, data.length - i);
    }

    private static boolean isFrame(byte[] data, int i) {
        if (i + 4 > data.length) {
            return false;
        }
        int end = i + 7 + (data[i + 3] & 0xFF);
        return end <= data.length && data[end - 1] == (byte) 0xAA && data[end - 2] == (byte) 0xAA;
    }

    private void reply(byte[] reply) throws IOException {
        if (reply != null && toApp != null) {
            toApp.write(reply);
            toApp.flush();
        }
    }

    private byte[] endPage() {
        if (page != null) {
            while (page.size() < pageHeight) {
                page.add(new BitSet());
            }
            pages.add(page);
            page = null;
            printed += copies;
        }
        if (labelReport != 0) {
            int first = printed - copies + 1, last = printed;
            // the labels come out a little after the page's data, one report each
            new Thread(() -> {
                for (int label = first; label <= last; label++) {
                    try {
                        Thread.sleep(50);
                        synchronized (this) {
                            reply(frame(labelReport, label >> 8, label));
                        }
                    } catch (InterruptedException | IOException e) {
                        return;
                    }
                }
            }).start();
        }
        return frame(0xDE, 1);
    }

    private byte[] rfidLabel() {
        if (rfidUuid == null) {
            return frame(0x1B, 0);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(rfidUuid, 0, rfidUuid.length);
        byte[] bar = rfidBarCode.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(bar.length);
        out.write(bar, 0, bar.length);
        byte[] batch = rfidBatch.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(batch.length);
        out.write(batch, 0, batch.length);
        out.write(rfidAllPaper >> 8);
        out.write(rfidAllPaper);
        out.write(rfidUsedPaper >> 8);
        out.write(rfidUsedPaper);
        out.write(rfidType);
        return frame(0x1B, out.toByteArray());
    }

    /** Row packets: 0x84 blank rows; 0x83 black columns; 0x85 the whole row as bits. */
    private void rows(int command, byte[] p) {
        if (page == null) {
            page = new ArrayList<>();
        }
        int row = ((p[0] & 0xFF) << 8) | (p[1] & 0xFF);
        BitSet bits = new BitSet();
        int repeat;
        if (command == 0x84) {
            repeat = p[2] & 0xFF;
        } else {
            repeat = p[5] & 0xFF;
            if (command == 0x83) {
                for (int i = 6; i + 1 < p.length; i += 2) {
                    bits.set(((p[i] & 0xFF) << 8) | (p[i + 1] & 0xFF));
                }
            } else {
                for (int i = 6; i < p.length; i++) {
                    for (int b = 0; b < 8; b++) {
                        if ((p[i] & (0x80 >> b)) != 0) {
                            bits.set((i - 6) * 8 + b);
                        }
                    }
                }
            }
        }
        for (int r = row; r < row + repeat; r++) {
            while (page.size() <= r) {
                page.add(new BitSet());
            }
            page.set(r, (BitSet) bits.clone());
        }
    }

    /** The reply to one frame, or null for none. */
    protected byte[] answer(int command, byte[] payload) {
        if (protocolType < 0) {
            return null;
        }
        int arg = payload.length > 0 ? payload[0] & 0xFF : 0;
        if (command == 0xB0) {
            heartbeats++;
            return frame(0xB1, protocolType);
        }
        if (command == 0x40 && items.containsKey(arg)) {
            return frame(0x40 + arg, items.get(arg));
        }
        if (command >= 0x21 && command <= 0x27) {
            int item = command - 0x20;
            boolean accepted = arg >= 1 && arg <= maxima.getOrDefault(item, 255);
            if (accepted) {
                set(item, arg);
            }
            return frame(command + 0x10, accepted ? 1 : 0);
        }
        if (command == 0xA1) {
            // all information at once: SDK version, software version, factory code, types and their switches
            byte[] soft = items.get(SOFTWARE_VERSION);
            return frame(0xA2, 1, 0, soft[0], soft[1], 0, 0, 1, 0, 1, 0);
        }
        if (command == 0x2D) {
            // print mode
            return frame(0x3D, 1);
        }
        if (command == 0x28) {
            resets++;
            return frame(0x38, 1);
        }
        if (command == 0x8E) {
            calibrations++;
            return frame(0x8F, 1);
        }
        switch (command) {
            case 0x1A:
                return rfidLabel();
            case 0xB4:
                return frame(0xB5, 0, 0, bufferRows >> 8, bufferRows, packetRows >> 8, packetRows, 4, 0, 1, 0);
            case 0xB2:
                return frame(0xB3, printed >> 8, printed, 0, 0, bufferRows >> 8, bufferRows, 0, 0);
            case 0x05:
                // copies of the job: printed so far, total
                return frame(0x06, 1);
            case 0x01:
                printed = 0;
                return frame(0x02, 1);
            case 0xE3:
                page = new ArrayList<>();
                return frame(0xE4, 1);
            case 0x13:
                pageHeight = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
                copies = payload.length >= 6 ? ((payload[4] & 0xFF) << 8) | (payload[5] & 0xFF) : 1;
                return frame(0x14, 1);
            case 0x1E:
                return frame(0x1F, 1);
            case 0x83:
            case 0x84:
            case 0x85:
                rows(command, payload);
                if (errorMidJob != 0) {
                    int error = errorMidJob;
                    errorMidJob = 0;
                    return frame(0xDB, error);
                }
                return null;
            case 0xD2:
                return frame(0xD3, arg, 0);
            case 0xD4:
                return frame(0xD5, arg, 0);
            case 0x5A:
                return frame(0x5B, 1);
            case 0x03:
                jobsEnded++;
                return frame(0x04, 1);
            case 0xF3:
                jobsEnded++;
                page = null;
                return frame(0xF4, 1);
            default:
                break;
        }
        if (command == 0xDC) {
            heartbeats++;
            byte[] status = new byte[13];
            status[9] = 0;
            status[10] = (byte) value(BATTERY);
            return frame(0xDD, status);
        }
        return null;
    }

    public static byte[] frame(int command, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return frame(command, bytes);
    }

    public static byte[] frame(int command, byte[] data) {
        byte[] out = new byte[data.length + 7];
        out[0] = 0x55;
        out[1] = 0x55;
        out[2] = (byte) command;
        out[3] = (byte) data.length;
        int check = command ^ data.length;
        for (int i = 0; i < data.length; i++) {
            out[4 + i] = data[i];
            check ^= data[i];
        }
        out[4 + data.length] = (byte) check;
        out[5 + data.length] = (byte) 0xAA;
        out[6 + data.length] = (byte) 0xAA;
        return out;
    }
}
