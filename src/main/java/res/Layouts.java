/*
 * Each field equals the R.layout entry of its name; no instances are made.
 */
package res;

import com.lanrirex.saa.R;

/** The log screen's layouts. */
public final class Layouts {
    public static final int activity_log = R.layout.activity_log;
    public static final int item_log = R.layout.item_log;

    private Layouts() {}
}
