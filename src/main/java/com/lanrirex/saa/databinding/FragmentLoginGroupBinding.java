/*
 * Binds the login-group fragment layout: a code Button, back and logo images, a guideline, a plain
 * View named line3, a CleanableEditText for the phone number and three text views. The only entry
 * points are the three-argument inflate, where the caller states the parent and whether to attach,
 * and bind, which looks up all nine children in a fixed order. bind either returns a binding whose
 * final fields are all set or throws naming the first absent id. Callers then reach the views
 * through those fields and the ConstraintLayout returned by getRoot.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrirex.saa.R;
import com.lanrirex.saa.widget.CleanableEditText;

public final class FragmentLoginGroupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button getCodeButton;

  @NonNull
  public final ImageView goBackImageView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final View line3;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final CleanableEditText phoneEditText;

  @NonNull
  public final TextView scan;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView tvSelectTag;

  /**
   * Stores the views without checks; only bind ensures each was found in the layout.
   */
  public FragmentLoginGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button getCodeButton, @NonNull ImageView goBackImageView,
      @NonNull Guideline guideline, @NonNull View line3, @NonNull ImageView logoImageView,
      @NonNull CleanableEditText phoneEditText, @NonNull TextView scan,
      @NonNull TextView titleTextView, @NonNull TextView tvSelectTag) {
    this.rootView = rootView;
    this.getCodeButton = getCodeButton;
    this.goBackImageView = goBackImageView;
    this.guideline = guideline;
    this.line3 = line3;
    this.logoImageView = logoImageView;
    this.phoneEditText = phoneEditText;
    this.scan = scan;
    this.titleTextView = titleTextView;
    this.tvSelectTag = tvSelectTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and makes it return the layout root; a non-null
    // parent still provides layout params, and attaching follows by hand, needing a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_login_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each null result breaks out with id still set to that lookup, so the error path names the
    // first view missing in this order.
    missingId: {
      id = R.id.get_code_button;
      Button getCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (getCodeButton == null) {
        break missingId;
      }

      id = R.id.go_back_image_view;
      ImageView goBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (goBackImageView == null) {
        break missingId;
      }

      // This id and line3's below come from library R classes, Material and androidx.media, rather
      // than the app's own R.
      id = com.google.android.material.R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = androidx.media.R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.phone_edit_text;
      // The layout must declare the project's CleanableEditText under this id; a plain EditText
      // there would throw ClassCastException on this assignment.
      CleanableEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.scan;
      TextView scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tvSelectTag;
      TextView tvSelectTag = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectTag == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so the layout's top element must be a
      // ConstraintLayout.
      return new FragmentLoginGroupBinding((ConstraintLayout) rootView, getCodeButton,
          goBackImageView, guideline, line3, logoImageView, phoneEditText, scan, titleTextView,
          tvSelectTag);
    }
    // Only reached after a break; the resource name of the failing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
