/*
 * Wraps one state string in a data class for value equality.
 */
package com.lanrirex.saa.model

data class BtPrintStateBean(
    val state : String
)
