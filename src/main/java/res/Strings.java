/*
 * Field names keep the resource names, so each equals the R.string id spelled the same, and the
 * private constructor forbids instances.
 */
package res;

import com.lanrirex.saa.R;

/** The log screen's texts. */
public final class Strings {
    public static final int kt_log_upload_conform = R.string.kt_log_upload_conform;
    public static final int kt_cancel = R.string.kt_cancel;
    public static final int kt_sure = R.string.kt_sure;
    public static final int kt_upload_fail = R.string.kt_upload_fail;

    private Strings() {}
}
