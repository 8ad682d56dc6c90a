/*
 * String constants "0" and "1" checked by lint through @StringDef.
 */
package com.lanrirex.saa.model;

import androidx.annotation.StringDef;

@StringDef({LoginType.TEL,LoginType.GROUP})
public @interface LoginType {
    String TEL = "0";
    String GROUP = "1";
}
