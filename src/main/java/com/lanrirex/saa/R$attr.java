/*
 * Integer IDs of custom XML attributes; R$styleable.NiceSpinner lists all eight in this same
 * ascending order, and its index constants locate each one's value.
 */
package com.lanrirex.saa;

public final class R$attr {
    public static final int arrowDrawable = 2130903095;
    public static final int arrowTint = 2130903098;
    public static final int backgroundSelector = 2130903115;
    public static final int dropDownListPaddingBottom = 2130903368;
    public static final int entries = 2130903389;
    public static final int hideArrow = 2130903474;
    public static final int popupTextAlignment = 2130903786;
    public static final int textTint = 2130904011;
}
