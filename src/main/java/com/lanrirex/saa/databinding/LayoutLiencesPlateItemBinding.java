/*
 * Holds a ConstraintLayout root and one TextView as public fields, and returns that root from
 * getRoot for whoever displays it.
 */
package com.lanrirex.saa.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutLiencesPlateItemBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @NonNull
  public TextView tvLicensePlateNumber;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
