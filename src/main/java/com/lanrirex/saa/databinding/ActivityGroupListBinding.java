/*
 * Binds the activity_group_list layout. inflate builds the view tree and passes it to bind, which
 * looks up the title text, back image, group RecyclerView and code button by id and wraps them
 * with the root. A missing view stops binding with a NullPointerException naming it. A layout that
 * drops or renames one of these ids therefore fails here, not later when the view is used.
 */
package com.lanrirex.saa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrirex.saa.R;

/**
 * Typed references to the views of the activity_group_list layout. bind resolves them once.
 */
public final class ActivityGroupListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ImageView goBackImageView;

  @NonNull
  public final RecyclerView recyclerViewGroup;

  @NonNull
  public final Button getCodeButton;

  private ActivityGroupListBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTextView, @NonNull ImageView goBackImageView, @NonNull RecyclerView recyclerViewGroup, @NonNull Button getCodeButton) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.goBackImageView = goBackImageView;
    this.recyclerViewGroup = recyclerViewGroup;
    this.getCodeButton = getCodeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that parent supplies layout params without adding the
    // view. It is added below only when asked, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_group_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupListBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and each one writes id first. The break therefore leaves id
    // on the first view not found, and the message names that view.
    missingId: {
      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.go_back_image_view;
      ImageView goBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (goBackImageView == null) {
        break missingId;
      }

      id = R.id.recyclerViewGroup;
      RecyclerView recyclerViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroup == null) {
        break missingId;
      }

      id = R.id.get_code_button;
      Button getCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (getCodeButton == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityGroupListBinding((LinearLayout) rootView, titleTextView, goBackImageView, recyclerViewGroup, getCodeButton);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
