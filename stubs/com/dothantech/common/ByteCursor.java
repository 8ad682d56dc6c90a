// Stand-in for the Detong SDK's common utilities (not served): a read position in a byte array.
package com.dothantech.common;

public class ByteCursor {
    public int position;

    public ByteCursor(int position) {
        this.position = position;
    }
}
