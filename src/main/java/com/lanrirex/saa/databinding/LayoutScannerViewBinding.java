/*
 * Bundles a RelativeLayout root with one ImageView and three TextViews as public fields, and
 * exposes that root through ViewBinding with its RelativeLayout type so callers need no cast.
 */
package com.lanrirex.saa.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutScannerViewBinding implements ViewBinding {
  public RelativeLayout rootView;

  @NonNull
  public ImageView scannerBack;

  @NonNull
  public TextView switchFlashlight;

  @NonNull
  public TextView switchPhoto;

  @NonNull
  public TextView tvTitle;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
