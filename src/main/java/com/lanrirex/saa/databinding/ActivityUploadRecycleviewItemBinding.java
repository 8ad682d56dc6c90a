/*
 * Holds a RelativeLayout root, another RelativeLayout and a name TextView in mutable fields; with
 * no constructor or bind, all stay null until assigned.
 */
package com.lanrirex.saa.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityUploadRecycleviewItemBinding implements ViewBinding {
  public RelativeLayout rootView;

  @NonNull
  public RelativeLayout relativeLayout;

  @NonNull
  public TextView tvName;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
