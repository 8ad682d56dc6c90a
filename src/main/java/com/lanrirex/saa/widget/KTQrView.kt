package com.lanrirex.saa.widget

import android.content.Context
import android.util.AttributeSet
import com.journeyapps.barcodescanner.ViewfinderView

/** The scanner's viewfinder (layout custom_barcode_scanner). */
class KTQrView(context: Context, attrs: AttributeSet?) : ViewfinderView(context, attrs)
