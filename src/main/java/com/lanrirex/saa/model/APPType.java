/*
 * Int constants 0, 1 and 2; @IntDef lets lint reject other ints.
 */
package com.lanrirex.saa.model;

import androidx.annotation.IntDef;

@IntDef({APPType.IDMA, APPType.PMA, APPType.SAA})
public @interface APPType {
    int IDMA = 0;
    int PMA = 1;
    int SAA = 2;
}
