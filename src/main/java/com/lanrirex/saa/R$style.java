/*
 * Integer IDs of style and theme resources, given to calls such as setTheme, dialog constructors
 * or PopupWindow.setAnimationStyle, which apply the style's attribute values. Field names use
 * underscores where XML style names may use dots, so Theme_pma_btnStyle_Normal can stand for
 * Theme.pma.btnStyle.Normal.
 */
package com.lanrirex.saa;

public final class R$style {
    /**
     * 2131755017 is 0x7F100009 in the usual Android ID layout: type 0x10 for all styles here,
     * entry 9.
     */
    public static final int AppTheme_Dialog = 2131755017;
    public static final int AppTheme_gl = 2131755018;
    public static final int CustomDialog = 2131755243;
    public static final int FullScreen = 2131755247;
    public static final int PopupWindow = 2131755274;
    public static final int Theme_KT_PMA = 2131755441;
    public static final int Theme_pma = 2131755491;
    public static final int Theme_pma_Dialog = 2131755492;
    public static final int Theme_pma_btnStyle = 2131755493;
    public static final int Theme_pma_btnStyle_Normal = 2131755494;
    public static final int Theme_pma_btnStyle_Normal_Round = 2131755495;
    public static final int Theme_pma_btnStyle_WhiteRound = 2131755496;
    public static final int ViewLineHorizontal = 2131755546;
    public static final int ViewLineVertical = 2131755547;
    public static final int transparent_activity = 2131755755;
}
