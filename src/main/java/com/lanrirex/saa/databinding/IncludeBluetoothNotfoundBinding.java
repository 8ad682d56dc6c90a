/*
 * Keeps a ConstraintLayout root and two TextViews as public fields; getRoot hands back whatever
 * root has been stored, or null if none has.
 */
package com.lanrirex.saa.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IncludeBluetoothNotfoundBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @NonNull
  public TextView tvIcon;

  @NonNull
  public TextView tvReFound;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
