/*
 * Each field equals the R.color entry of its name; no instances are made.
 */
package res;

import com.lanrirex.saa.R;

/** The log screen's colours. */
public final class StreamIo {
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int colorTextPrimary = R.color.colorTextPrimary;

    private StreamIo() {}
}
