// Part of the printer vendors' SDK stand-ins (zpSDK, com.dothantech): how they pass a page drawn
// for them on to the printer, as black-dot rows in the printer stand-in's frames (page start, size,
// one row packet per row, page end), on the printer's socket.
package printerdevice;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static printerdevice.LabelPrinterDevice.frame;

public final class PageRows {
    private PageRows() {
    }

    /** A pixel is a dot when it is opaque and darker than mid-grey. */
    public static void send(Bitmap bitmap, BluetoothSocket socket) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        OutputStream out = socket.getOutputStream();
        out.write(frame(0xE3, new byte[]{1}));
        out.write(frame(0x13, new byte[]{(byte) (h >> 8), (byte) h, (byte) (w >> 8), (byte) w, 0, 1}));
        for (int row = 0; row < h; row++) {
            byte[] packet = new byte[6 + (w + 7) / 8];
            packet[0] = (byte) (row >> 8);
            packet[1] = (byte) row;
            packet[5] = 1;
            for (int col = 0; col < w; col++) {
                int pixel = bitmap.getPixel(col, row);
                int light = ((pixel >> 16 & 0xFF) + (pixel >> 8 & 0xFF) + (pixel & 0xFF)) / 3;
                if ((pixel >>> 24) > 127 && light < 128) {
                    packet[6 + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }
            out.write(frame(0x85, packet));
        }
        out.write(new byte[]{0x55, 0x55, (byte) 0xDD});
        out.flush();
        InputStream in = socket.getInputStream();
        in.skip(in.available());
    }
}
