/*
 * Lets an implementer show and hide its loadingDialog. Any Exception, including a null dialog, is
 * caught and ignored.
 */
package com.lanrirex.saa.interfac

import dialog.LoadingDialog

interface LoadingDialogManager {
    val loadingDialog: LoadingDialog?

    fun dismissLoadingDialog() {
        try {
            loadingDialog!!.dismiss()
        } catch (e: Exception) {
        }
    }

    fun showLoadingDialog() {
        try {
            loadingDialog!!.show()
        } catch (e: Exception) {
        }
    }
}
