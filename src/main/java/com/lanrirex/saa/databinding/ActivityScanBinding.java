package com.lanrirex.saa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.lanrirex.saa.R;

/**
 * Typed references to the views of the activity_scan layout. bind resolves them once.
 */
public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clScan;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView switchFlashlight;

  @NonNull
  public final ZXingView zxingview;

  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  @NonNull
  public final ImageView scannerBack;

  @NonNull
  public final TextView switchPhoto;

  private ActivityScanBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvTitle, @NonNull TextView switchFlashlight, @NonNull ZXingView zxingview, @NonNull DecoratedBarcodeView zxingBarcodeScanner, @NonNull ImageView scannerBack, @NonNull TextView switchPhoto) {
    this.rootView = rootView;
    this.clScan = rootView;
    this.tvTitle = tvTitle;
    this.switchFlashlight = switchFlashlight;
    this.zxingview = zxingview;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
    this.scannerBack = scannerBack;
    this.switchPhoto = switchPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.switch_flashlight;
      TextView switchFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (switchFlashlight == null) {
        break missingId;
      }

      id = R.id.zxingview;
      ZXingView zxingview = ViewBindings.findChildViewById(rootView, id);
      if (zxingview == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_scanner;
      DecoratedBarcodeView zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      id = R.id.scannerBack;
      ImageView scannerBack = ViewBindings.findChildViewById(rootView, id);
      if (scannerBack == null) {
        break missingId;
      }

      id = R.id.switch_photo;
      TextView switchPhoto = ViewBindings.findChildViewById(rootView, id);
      if (switchPhoto == null) {
        break missingId;
      }

      return new ActivityScanBinding((ConstraintLayout) rootView, tvTitle, switchFlashlight, zxingview, zxingBarcodeScanner, scannerBack, switchPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
