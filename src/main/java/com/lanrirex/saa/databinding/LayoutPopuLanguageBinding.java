/*
 * Holds a RelativeLayout root plus an ImageView, a RecyclerView, a second RelativeLayout and a
 * TextView. rlAll is a field separate from rootView, and getRoot returns only rootView.
 */
package com.lanrirex.saa.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class LayoutPopuLanguageBinding implements ViewBinding {
  public RelativeLayout rootView;

  @NonNull
  public ImageView imgBack;

  @NonNull
  public RecyclerView recyclerViewPopu;

  @NonNull
  public RelativeLayout rlAll;

  @NonNull
  public TextView tvTop;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
