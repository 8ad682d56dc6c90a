/*
 * Binds each BtDeviceInfo to an item_printer row: the device name always, and the status text, its
 * color and the status image according to connectState. Glide loads the image only for connected
 * devices.
 */
package com.lanrirex.saa.ui.print

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrirex.saa.R
import com.lanrirex.saa.model.BtDeviceInfo
import com.bumptech.glide.Glide

class BtDevAdapter : BaseQuickAdapter<BtDeviceInfo, BaseViewHolder>(R.layout.item_printer) {

    /**
     * Each branch sets the image visibility, text color and text itself, because rows are recycled
     * and a row left unset would keep the previous device's state.
     */
    override fun convert(helper: BaseViewHolder, item: BtDeviceInfo) {
        helper.setText(R.id.printer_name, item.deviceName)
        val connectText = helper.getView<TextView>(R.id.connect_state)
        var btImage = helper.getView<ImageView>(R.id.printer_iv)
        when (item.connectState) {
            0 -> {
                helper.setVisible(R.id.printer_iv, false)
                connectText.setTextColor(
                    ContextCompat.getColor(
                        connectText.context,
                        R.color.colorPrimary
                    )
                )
                connectText.text = connectText.context.resources.getString(R.string.dev_disconnect)
            }

            // State 1 is the only case that shows the image, loading the drawable through Glide
            // into the view fetched above.
            1 -> {
                connectText.setTextColor(
                    ContextCompat.getColor(
                        connectText.context,
                        R.color.colorPrimary
                    )
                )
                connectText.text = connectText.context.resources.getString(R.string.dev_connected)
                helper.setVisible(R.id.printer_iv, true)
                Glide.with(btImage).load(R.drawable.device_scan_find_hl).into(btImage)
            }

            else -> {
                helper.setVisible(R.id.printer_iv, false)
                connectText.setTextColor(
                    ContextCompat.getColor(
                        connectText.context,
                        R.color.red_fail
                    )
                )
                connectText.text = connectText.context.resources.getString(R.string.dev_connect_fail)
            }
        }
    }
}
