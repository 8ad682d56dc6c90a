/*
 * Holds a ConstraintLayout root with an ImageView and a TextView as public, reassignable fields;
 * getRoot returns the current root field unchanged.
 */
package com.lanrirex.saa.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemLanguageBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @NonNull
  public ImageView imgSelect;

  @NonNull
  public TextView tvLanguage;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
