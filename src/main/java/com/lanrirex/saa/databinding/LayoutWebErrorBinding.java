/*
 * Holds only a RelativeLayout root, with no child view fields, and returns it from getRoot.
 */
package com.lanrirex.saa.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutWebErrorBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
