/*
 * Holds a ConstraintLayout root and one TextView; nothing here assigns them, so whoever creates
 * the object must set rootView before getRoot is used.
 */
package com.lanrirex.saa.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IncludeBluetoothNotpermissionBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @NonNull
  public TextView tvIcon;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
