/*
 * Each field holds the same int as the R.id entry of the same name.
 */
package res;

import com.lanrirex.saa.R;

/** The log screen's view ids. */
public final class Ids {
    public static final int recyclerViewLog = R.id.recyclerViewLog;
    public static final int imgBack = R.id.imgBack;
    public static final int tvLog = R.id.tvLog;

    /**
     * Constants only; no instances.
     */
    private Ids() {}
}
