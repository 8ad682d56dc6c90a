/*
 * Pairs a ConstraintLayout root with two TextViews as public fields; getRoot returns the stored
 * root, or null until it is assigned.
 */
package com.lanrirex.saa.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutPopuPermissionBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @NonNull
  public TextView tvPermissionContent;

  @NonNull
  public TextView tvPermissionTitle;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
