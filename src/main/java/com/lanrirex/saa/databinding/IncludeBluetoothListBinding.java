/*
 * Pairs a LinearLayout root with the RecyclerView inside it; getRoot returns the root field as it
 * was last assigned.
 */
package com.lanrirex.saa.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class IncludeBluetoothListBinding implements ViewBinding {
  public LinearLayout rootView;

  @NonNull
  public RecyclerView btDevRv;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
