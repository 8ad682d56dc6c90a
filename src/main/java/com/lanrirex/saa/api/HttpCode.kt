/*
 * Holds a single shared constant, the success code 200.
 */
package com.lanrirex.saa.api

object HttpCode {
    const val HTTP_SUCCESS_CODE = 200
}
