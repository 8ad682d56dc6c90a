/*
 * Lets a view read the NiceSpinner attributes from XML: obtainStyledAttributes with NiceSpinner
 * returns a TypedArray indexed by the NiceSpinner_ constants.
 */
package com.lanrirex.saa;

public final class R$styleable {
    public static final int NiceSpinner_arrowDrawable = 0;
    public static final int NiceSpinner_arrowTint = 1;
    public static final int NiceSpinner_backgroundSelector = 2;
    public static final int NiceSpinner_dropDownListPaddingBottom = 3;
    public static final int NiceSpinner_entries = 4;
    public static final int NiceSpinner_hideArrow = 5;
    public static final int NiceSpinner_popupTextAlignment = 6;
    public static final int NiceSpinner_textTint = 7;
    /**
     * Position i holds the attribute that index constant i names, e.g. 7 is R$attr.textTint; keep
     * both in step and the IDs ascending, as attribute lookup expects.
     */
    public static final int[] NiceSpinner = {R$attr.arrowDrawable, R$attr.arrowTint, R$attr.backgroundSelector, R$attr.dropDownListPaddingBottom, R$attr.entries, R$attr.hideArrow, R$attr.popupTextAlignment, R$attr.textTint};
}
