/*
 * Holds typed references to the views of the take-photo scan layout: a camera SurfaceView, a photo
 * image button, two nested ConstraintLayouts, a guideline, a back image and two text views. A
 * caller either goes through inflate, which builds the tree and then calls bind, or calls bind on
 * a root it already has. bind looks up every required child by id and throws instead of returning
 * a partly filled object, so a binding built that way keeps all nine views in final fields.
 */
package com.lanrirex.saa.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrirex.saa.R;

public final class ActivityTakePhotoScanBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnPhoto;

  @NonNull
  public final SurfaceView cameraSurfaceView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clSurfaceView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarn;

  /**
   * Stores the views exactly as given, with no lookup or null check; only bind makes sure each
   * argument really came from the inflated layout.
   */
  public ActivityTakePhotoScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnPhoto, @NonNull SurfaceView cameraSurfaceView,
      @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clSurfaceView,
      @NonNull Guideline guideline, @NonNull ImageView imgBack, @NonNull TextView tvTitle,
      @NonNull TextView tvWarn) {
    this.rootView = rootView;
    this.btnPhoto = btnPhoto;
    this.cameraSurfaceView = cameraSurfaceView;
    this.clBottom = clBottom;
    this.clSurfaceView = clSurfaceView;
    this.guideline = guideline;
    this.imgBack = imgBack;
    this.tvTitle = tvTitle;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTakePhotoScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with no parent the root gets no layout params from a container and is
    // added nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTakePhotoScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so LayoutInflater returns the new root itself rather than
    // the parent; a non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_take_photo_scan, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation, so bind below always receives the layout root;
      // this branch needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTakePhotoScanBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A null from any lookup breaks out of this labeled block with id still holding that view's
    // id, so if several views are absent only the first one in this order is reported.
    missingId: {
      id = R.id.btnPhoto;
      ImageView btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.cameraSurfaceView;
      SurfaceView cameraSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (cameraSurfaceView == null) {
        break missingId;
      }

      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.clSurfaceView;
      ConstraintLayout clSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (clSurfaceView == null) {
        break missingId;
      }

      // This id constant is taken from the Material library's R class instead of the app's own R.
      id = com.google.android.material.R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWarn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so the layout's top element must be a
      // ConstraintLayout or this throws ClassCastException.
      return new ActivityTakePhotoScanBinding((ConstraintLayout) rootView, btnPhoto,
          cameraSurfaceView, clBottom, clSurfaceView, guideline, imgBack, tvTitle, tvWarn);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
