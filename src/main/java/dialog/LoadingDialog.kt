package dialog

import android.app.Dialog
import android.content.Context
import com.lanrirex.saa.R

/** The spinner shown while a request runs (layout layout_dialog_loading). */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.layout_dialog_loading)
        setCancelable(false)
    }
}
