/*
 * Builder collects texts, handlers and visibilities; create inflates dialog_select, fills its four
 * TextViews and wires the two buttons into a new CommonDialog. Each setter returns the builder, so
 * calls chain, and create can be called again for another dialog. Texts and visibilities are
 * copied into the views at create, while handlers are looked up on the builder at click time.
 */
package widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.View
import com.lanrirex.saa.R
import android.widget.TextView

/**
 * The app's message dialog (layout dialog_select): title, message, and a positive and a negative
 * button. A button with a handler leaves dismissing to it; one without closes the dialog.
 */
class CommonDialog(context: Context) : Dialog(context) {

    open class Builder(private val context: Context) {
        private var title: String? = null
        private var message: CharSequence? = null
        private var positiveText: String? = null
        private var negativeText: String? = null
        /**
         * A handler receives the dialog and the matching DialogInterface button constant.
         */
        private var positiveHandler: ((DialogInterface, Int) -> Unit)? = null
        private var negativeHandler: ((DialogInterface, Int) -> Unit)? = null
        private var titleVisibility = View.VISIBLE
        private var negativeVisibility = View.VISIBLE

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        /**
         * A null text keeps the kt_sure label chosen at create; the handler is required here.
         */
        fun setPositiveButton(text: String? = null, handler: (DialogInterface, Int) -> Unit) = apply {
            positiveText = text
            positiveHandler = handler
        }

        fun setNegativeButton(text: String? = null, handler: (DialogInterface, Int) -> Unit) = apply {
            negativeText = text
            negativeHandler = handler
        }

        /**
         * Sets only the handler and keeps any text set before.
         */
        fun setPositiveListener(handler: (DialogInterface, Int) -> Unit) = apply { positiveHandler = handler }

        fun setTitleVisibility(visibility: Int) = apply { titleVisibility = visibility }

        /**
         * Passing View.GONE leaves a single-button dialog.
         */
        fun setNegativeVisibility(visibility: Int) = apply { negativeVisibility = visibility }

        fun create(): CommonDialog {
            val dialog = CommonDialog(context)
            val root = dialog.layoutInflater.inflate(R.layout.dialog_select, null)
            val tvTitle = root.findViewById<TextView>(R.id.tvTitle)
            val tvMessage = root.findViewById<TextView>(R.id.tvMessage)
            val tvPositive = root.findViewById<TextView>(R.id.tvPositive)
            val tvNegative = root.findViewById<TextView>(R.id.tvNegative)
            tvTitle.text = title
            tvTitle.visibility = titleVisibility
            tvMessage.text = message
            // Makes link spans in the message clickable.
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
            // Unset button texts fall back to the kt_sure and kt_cancel strings.
            tvPositive.text = positiveText ?: context.getString(R.string.kt_sure)
            tvNegative.text = negativeText ?: context.getString(R.string.kt_cancel)
            tvNegative.visibility = negativeVisibility
            // The handler field is read on each click, not copied at create, so changing it on the
            // builder later changes this dialog's button.
            tvPositive.setOnClickListener {
                // invoke returns Unit, never null, so dismiss runs only when no handler is set.
                positiveHandler?.invoke(dialog, DialogInterface.BUTTON_POSITIVE) ?: dialog.dismiss()
            }
            tvNegative.setOnClickListener {
                negativeHandler?.invoke(dialog, DialogInterface.BUTTON_NEGATIVE) ?: dialog.dismiss()
            }
            dialog.setContentView(root)
            // The back key and touches outside do not close the dialog.
            dialog.setCancelable(false)
            return dialog
        }
    }
}
