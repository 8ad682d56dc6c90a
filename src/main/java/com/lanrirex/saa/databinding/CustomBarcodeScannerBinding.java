/*
 * Holds a root View, a BarcodeView from the barcode scanner library, a status TextView and a
 * KTQrView in mutable public fields; nothing here fills them, so getRoot returns null until
 * rootView is assigned.
 */
package com.lanrirex.saa.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.journeyapps.barcodescanner.BarcodeView;
import com.lanrirex.saa.widget.KTQrView;

public final class CustomBarcodeScannerBinding implements ViewBinding {
  public View rootView;

  @NonNull
  public BarcodeView zxingBarcodeSurface;

  @NonNull
  public TextView zxingStatusView;

  @NonNull
  public KTQrView zxingViewfinderView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
