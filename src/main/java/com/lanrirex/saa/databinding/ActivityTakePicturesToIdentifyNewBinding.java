/*
 * Gives typed access to the views of the newer take-pictures-to-identify layout: a camera
 * SurfaceView, a photo Button, a focus image, the open-flash-light image, label and
 * RelativeLayout, a ConstraintLayout Group named groupFlash, a RecyclerView, three guidelines, a
 * back image and two warning text views. inflate builds the tree from the layout resource and
 * hands its root to bind, which resolves all fourteen children by id before it calls the
 * constructor. If any child is missing bind throws, so a binding obtained through bind has every
 * final field set.
 */
package com.lanrirex.saa.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrirex.saa.R;

public final class ActivityTakePicturesToIdentifyNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnPhoto;

  @NonNull
  public final Group groupFlash;

  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final Guideline guideLine1;

  @NonNull
  public final Guideline guideLine2;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgFocus;

  @NonNull
  public final ImageView imgOpenFlashLight;

  @NonNull
  public final RelativeLayout layoutOpenFlashLight;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView tvOpenFlashLight;

  @NonNull
  public final TextView tvWarn;

  @NonNull
  public final TextView tvWarn1;

  /**
   * The public constructor takes the views without checking them; bind is the path that guarantees
   * each one was found under the root.
   */
  public ActivityTakePicturesToIdentifyNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPhoto, @NonNull Group groupFlash, @NonNull Guideline guideLine,
      @NonNull Guideline guideLine1, @NonNull Guideline guideLine2, @NonNull ImageView imgBack,
      @NonNull ImageView imgFocus, @NonNull ImageView imgOpenFlashLight,
      @NonNull RelativeLayout layoutOpenFlashLight, @NonNull RecyclerView recyclerView,
      @NonNull SurfaceView surfaceView, @NonNull TextView tvOpenFlashLight,
      @NonNull TextView tvWarn, @NonNull TextView tvWarn1) {
    this.rootView = rootView;
    this.btnPhoto = btnPhoto;
    this.groupFlash = groupFlash;
    this.guideLine = guideLine;
    this.guideLine1 = guideLine1;
    this.guideLine2 = guideLine2;
    this.imgBack = imgBack;
    this.imgFocus = imgFocus;
    this.imgOpenFlashLight = imgOpenFlashLight;
    this.layoutOpenFlashLight = layoutOpenFlashLight;
    this.recyclerView = recyclerView;
    this.surfaceView = surfaceView;
    this.tvOpenFlashLight = tvOpenFlashLight;
    this.tvWarn = tvWarn;
    this.tvWarn1 = tvWarn1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTakePicturesToIdentifyNewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut for the detached case: no parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTakePicturesToIdentifyNewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from adding the view and makes it return the new root,
    // while a non-null parent still shapes that root's layout params; attaching happens next, so
    // bind gets the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_take_pictures_to_identify_new, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTakePicturesToIdentifyNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Every lookup first writes its id, then breaks out on null; lookups run in this fixed order,
    // so if groupFlash and tvWarn1 were both absent the message would name groupFlash.
    missingId: {
      id = R.id.btnPhoto;
      // findChildViewById is generic and the result is cast to the declared type here, so a view
      // of another class under this id throws ClassCastException instead of taking the
      // missing-view path.
      Button btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.groupFlash;
      // The Group is looked up like any other child and must be present in the layout just the
      // same.
      Group groupFlash = ViewBindings.findChildViewById(rootView, id);
      if (groupFlash == null) {
        break missingId;
      }

      id = R.id.guideLine;
      Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.guideLine1;
      Guideline guideLine1 = ViewBindings.findChildViewById(rootView, id);
      if (guideLine1 == null) {
        break missingId;
      }

      id = R.id.guideLine2;
      Guideline guideLine2 = ViewBindings.findChildViewById(rootView, id);
      if (guideLine2 == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_focus;
      ImageView imgFocus = ViewBindings.findChildViewById(rootView, id);
      if (imgFocus == null) {
        break missingId;
      }

      id = R.id.img_open_flash_light;
      ImageView imgOpenFlashLight = ViewBindings.findChildViewById(rootView, id);
      if (imgOpenFlashLight == null) {
        break missingId;
      }

      id = R.id.layout_open_flash_light;
      RelativeLayout layoutOpenFlashLight = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenFlashLight == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tv_open_flash_light;
      TextView tvOpenFlashLight = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenFlashLight == null) {
        break missingId;
      }

      id = R.id.tvWarn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      id = R.id.tvWarn1;
      TextView tvWarn1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn1 == null) {
        break missingId;
      }

      // The root is cast, not looked up, because findChildViewById searches only below the root;
      // the layout's top element must be a ConstraintLayout.
      return new ActivityTakePicturesToIdentifyNewBinding((ConstraintLayout) rootView, btnPhoto,
          groupFlash, guideLine, guideLine1, guideLine2, imgBack, imgFocus, imgOpenFlashLight,
          layoutOpenFlashLight, recyclerView, surfaceView, tvOpenFlashLight, tvWarn, tvWarn1);
    }
    // Converts the id of the first missing view into its resource name so the exception says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
