/*
 * Dimension resource IDs; Resources.getDimensionPixelSize resolves each to pixels for the current
 * screen density.
 */
package com.lanrirex.saa;

public final class R$dimen {
    public static final int activity_horizontal_margin = 2131099730;
    public static final int activity_vertical_margin = 2131099731;
}
