/*
 * Groups a ConstraintLayout root with two TextViews and two ImageViews as public fields. getRoot
 * returns the stored root; the @NonNull marks are annotations only and do not check that anything
 * was assigned.
 */
package com.lanrirex.saa.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemPrinterBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @NonNull
  public TextView connectState;

  @NonNull
  public ImageView loadingIv;

  @NonNull
  public ImageView printerIv;

  @NonNull
  public TextView printerName;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
