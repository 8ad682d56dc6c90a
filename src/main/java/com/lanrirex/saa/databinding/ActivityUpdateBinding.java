/*
 * Binds the update layout: an image, a cancel text, an update Button and three text views for
 * content, version and version title. inflate creates the tree from the layout resource and passes
 * its root to bind, which must find all six children by id before building the object. A missing
 * child ends in a NullPointerException whose message names that child's resource.
 */
package com.lanrirex.saa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrirex.saa.R;

public final class ActivityUpdateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final Button updateBtnUpdate;

  @NonNull
  public final TextView updateContent;

  @NonNull
  public final TextView updateVersion;

  @NonNull
  public final TextView updateVersionTitle;

  /**
   * Assigns the views unchecked; the null-safety promised by the annotations rests on callers such
   * as bind.
   */
  public ActivityUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView img,
      @NonNull TextView tvCancel, @NonNull Button updateBtnUpdate, @NonNull TextView updateContent,
      @NonNull TextView updateVersion, @NonNull TextView updateVersionTitle) {
    this.rootView = rootView;
    this.img = img;
    this.tvCancel = tvCancel;
    this.updateBtnUpdate = updateBtnUpdate;
    this.updateContent = updateContent;
    this.updateVersion = updateVersion;
    this.updateVersionTitle = updateVersionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself; attaching, if asked for, is done on
    // the next line and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // If all six lookups succeed the return inside this block is taken and the error path after it
    // never runs; the first null breaks out with id left on that view.
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.updateBtnUpdate;
      Button updateBtnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (updateBtnUpdate == null) {
        break missingId;
      }

      id = R.id.updateContent;
      TextView updateContent = ViewBindings.findChildViewById(rootView, id);
      if (updateContent == null) {
        break missingId;
      }

      id = R.id.updateVersion;
      TextView updateVersion = ViewBindings.findChildViewById(rootView, id);
      if (updateVersion == null) {
        break missingId;
      }

      id = R.id.updateVersionTitle;
      TextView updateVersionTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateVersionTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, since it is cast here rather than found by id.
      return new ActivityUpdateBinding((ConstraintLayout) rootView, img, tvCancel, updateBtnUpdate,
          updateContent, updateVersion, updateVersionTitle);
    }
    // Turns the stored id into its package:type/name form so the failure names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
