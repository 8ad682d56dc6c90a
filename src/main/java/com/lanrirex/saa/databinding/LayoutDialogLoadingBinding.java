/*
 * Pairs a RelativeLayout root with its ProgressBar; getRoot returns the root typed as
 * RelativeLayout rather than plain View.
 */
package com.lanrirex.saa.databinding;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutDialogLoadingBinding implements ViewBinding {
  public RelativeLayout rootView;

  @NonNull
  public ProgressBar progressBar;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
