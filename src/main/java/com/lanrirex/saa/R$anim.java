/*
 * Maps animation names to integer resource IDs; Android calls that load an animation take these
 * numbers, not file paths.
 */
package com.lanrirex.saa;

public final class R$anim {
    public static final int fade_in = 2130771996;
    public static final int fade_out = 2130771997;
    public static final int pop_in_bottom = 2130772008;
    public static final int pop_out_bottom = 2130772009;
    public static final int window_in = 2130772010;
    public static final int window_out = 2130772011;
}
