/*
 * Holds a RelativeLayout root, a second RelativeLayout named rlEmpty and three TextViews; getRoot
 * returns rootView, which is a field separate from rlEmpty.
 */
package com.lanrirex.saa.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewPopupwindowBinding implements ViewBinding {
  public RelativeLayout rootView;

  @NonNull
  public RelativeLayout rlEmpty;

  @NonNull
  public TextView tvCancel;

  @NonNull
  public TextView tvPickPhone;

  @NonNull
  public TextView tvPickZone;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
