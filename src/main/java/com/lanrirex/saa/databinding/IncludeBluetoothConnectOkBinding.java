/*
 * Bundles a ConstraintLayout root with three TextView references so code can reach them as fields,
 * and hands the root out through ViewBinding.
 */
package com.lanrirex.saa.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IncludeBluetoothConnectOkBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @NonNull
  public TextView tvBreakBt;

  @NonNull
  public TextView tvDevName;

  @NonNull
  public TextView tvIcon;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
