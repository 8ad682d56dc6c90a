/*
 * Integer IDs of color resources; Resources.getColor or ContextCompat.getColor turns one into the
 * actual color int for the current configuration, so a field here is never a color by itself.
 */
package com.lanrirex.saa;

public final class R$color {
    /**
     * In the usual Android ID layout 2131034145 is 0x7F050021: package byte 0x7F, type byte 0x05
     * shared by every field in this class, entry 0x21.
     */
    public static final int black = 2131034145;
    public static final int black_333 = 2131034146;
    public static final int black_700 = 2131034147;
    public static final int black_normal = 2131034148;
    public static final int blue_62 = 2131034149;
    /**
     * Values rise with field order but skip numbers, e.g. black_normal is 2131034148 and blue_62
     * is 2131034149, then this field jumps to 2131034163, so one ID can never be found by adding
     * to another.
     */
    public static final int color030202 = 2131034163;
    public static final int color888 = 2131034164;
    public static final int color999 = 2131034165;
    public static final int colorBlack = 2131034167;
    public static final int colorEnable = 2131034168;
    public static final int colorF5F6FA = 2131034169;
    /**
     * Despite the hex-like name the value is 2131034170, i.e. 0x7F05003A; handed straight to
     * setTextColor it would be drawn as that partly transparent color, so resolve it through
     * Resources first.
     */
    public static final int colorFF9900 = 2131034170;
    public static final int colorFFAD37 = 2131034171;
    public static final int colorFFF9DB = 2131034172;
    public static final int colorHint = 2131034173;
    public static final int colorItemBg = 2131034174;
    public static final int colorLine = 2131034175;
    public static final int colorPrimary = 2131034176;
    public static final int colorPrimaryDark = 2131034177;
    public static final int colorPrimaryLight = 2131034178;
    public static final int colorPrimarySec = 2131034179;
    public static final int colorTextPrimary = 2131034180;
    public static final int colorTextPrimaryLight = 2131034181;
    public static final int colorTextPrimarySec = 2131034182;
    public static final int colorTextPrimarySecLight = 2131034183;
    public static final int colorTextTitle = 2131034184;
    public static final int colorVbg = 2131034185;
    public static final int colorWarn = 2131034186;
    public static final int colorWhite = 2131034187;
    public static final int color_translucent80 = 2131034188;
    public static final int gray_9E = 2131034249;
    public static final int grey_100 = 2131034250;
    public static final int grey_150 = 2131034251;
    public static final int grey_200 = 2131034252;
    public static final int grey_300 = 2131034253;
    public static final int grey_600 = 2131034254;
    public static final int grey_700 = 2131034255;
    public static final int grey_888 = 2131034256;
    public static final int grey_900 = 2131034257;
    public static final int grey_DE = 2131034258;
    /**
     * R$mipmap also has a field with this name, 2131492891; the two are unrelated IDs of different
     * resource types, so the class named at the call site decides which resource is fetched.
     */
    public static final int ic_launcher_background = 2131034261;
    public static final int purple_200 = 2131034362;
    public static final int purple_500 = 2131034363;
    public static final int purple_700 = 2131034364;
    public static final int teal_200 = 2131034379;
    public static final int teal_700 = 2131034380;
    public static final int translucentSec = 2131034385;
    public static final int white = 2131034386;
}
