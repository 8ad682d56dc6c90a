/*
 * Wraps a ConstraintLayout root and its CheckBox; getRoot returns the stored root typed as
 * ConstraintLayout, so callers need no cast.
 */
package com.lanrirex.saa.databinding;

import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemGroupBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @NonNull
  public CheckBox cbGroup;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
