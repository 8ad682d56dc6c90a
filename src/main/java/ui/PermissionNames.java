package ui;

import android.content.res.Resources;

import com.dothantech.common.CommonUtils;

/** The texts of permission prompts, from string resources; an id this app lacks gives the bare text. */
public final class PermissionNames {
    private PermissionNames() {}

    public static String getString(int id) {
        try {
            return CommonUtils.getContext().getString(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static String format(int id, String description) {
        try {
            return CommonUtils.getContext().getString(id, description);
        } catch (Resources.NotFoundException e) {
            return description;
        }
    }
}
