/*
 * Pairs a LinearLayout root with one ImageView and returns that root through ViewBinding typed as
 * LinearLayout rather than plain View.
 */
package com.lanrirex.saa.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeBluetoothSearchingBinding implements ViewBinding {
  public LinearLayout rootView;

  @NonNull
  public ImageView searchingIv;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
