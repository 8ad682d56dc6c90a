/*
 * Holds a CardView root and four TextViews for title, content, positive and negative choices;
 * fields are mutable and unset here, so getRoot returns whatever rootView currently holds.
 */
package com.lanrirex.saa.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DialogPrivacyBinding implements ViewBinding {
  public CardView rootView;

  @NonNull
  public TextView tvContent;

  @NonNull
  public TextView tvNegative;

  @NonNull
  public TextView tvPositive;

  @NonNull
  public TextView tvTitle;

  @Override
  public CardView getRoot() {
    return rootView;
  }
}
