/*
 * Keeps a ConstraintLayout root with an ImageView and a TextView; the fields are public and not
 * final, so getRoot returns whichever root was last stored.
 */
package com.lanrirex.saa.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutPopPrivacyBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @NonNull
  public ImageView imgNorUsing;

  @NonNull
  public TextView tvWarn;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
