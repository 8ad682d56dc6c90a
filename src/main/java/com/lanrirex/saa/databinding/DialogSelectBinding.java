/*
 * Holds a CardView root, four TextViews for title, message, positive and negative choices, and a
 * plain View named viewLine; nothing here assigns them, so getRoot returns null until rootView is
 * set.
 */
package com.lanrirex.saa.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DialogSelectBinding implements ViewBinding {
  public CardView rootView;

  @NonNull
  public TextView tvMessage;

  @NonNull
  public TextView tvNegative;

  @NonNull
  public TextView tvPositive;

  @NonNull
  public TextView tvTitle;

  @NonNull
  public View viewLine;

  @Override
  public CardView getRoot() {
    return rootView;
  }
}
