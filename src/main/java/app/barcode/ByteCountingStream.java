/*
 * Discards everything written to it and only tallies the number of bytes, so the encoded size of
 * some output can be measured without buffering it. getCount reads the running total, which only
 * grows.
 */
package app.barcode;

import java.io.OutputStream;

public final class ByteCountingStream extends OutputStream {

    public long count;

    public final long getCount() {
        return this.count;
    }

    @Override
    public final void write(int b) {
        this.count++;
    }

    @Override
    public final void write(byte[] bytes) {
        this.count += (long) bytes.length;
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) {
        // Follows the OutputStream.write bounds rules: a bad offset or a negative length throws
        // before anything is counted.
        if (offset < 0 || offset > bytes.length || length < 0) {
            throw new IndexOutOfBoundsException();
        }
        // A negative end catches int overflow. For example, offset 10 with length
        // Integer.MAX_VALUE wraps negative and throws instead of being counted.
        int end = offset + length;
        if (end <= bytes.length && end >= 0) {
            this.count += (long) length;
            return;
        }
        throw new IndexOutOfBoundsException();
    }

    public ByteCountingStream() {
        this.count = 0;
    }
}
