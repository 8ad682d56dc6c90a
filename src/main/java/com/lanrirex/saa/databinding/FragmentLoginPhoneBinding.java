/*
 * Binds the phone-login fragment layout: text views for add, area, group login, privacy text and
 * title, a privacy CheckBox, a ConstraintLayout named clPrivacy, a code Button, a guideline, two
 * plain Views named line and line2, a logo image and a CleanableEditText for the phone number.
 * Callers go through the three-argument inflate or straight to bind. bind checks all thirteen
 * children in a fixed order and throws a NullPointerException carrying the first missing id's
 * name, so a binding it returns never holds a null view. The views then stay in final fields, with
 * the ConstraintLayout root exposed through getRoot.
 */
package com.lanrirex.saa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public final class FragmentLoginPhoneBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView addTextView;

  @NonNull
  public final TextView areaTextView;

  @NonNull
  public final ConstraintLayout clPrivacy;

  @NonNull
  public final Button getCodeButton;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView loginGroup;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final CleanableEditText phoneEditText;

  @NonNull
  public final CheckBox privacyCheck;

  @NonNull
  public final TextView privacyTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Assigns the thirteen children and the root as given; no lookup or null check happens here, so
   * bind is the checked path.
   */
  public FragmentLoginPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addTextView, @NonNull TextView areaTextView,
      @NonNull ConstraintLayout clPrivacy, @NonNull Button getCodeButton,
      @NonNull Guideline guideline, @NonNull View line, @NonNull View line2,
      @NonNull TextView loginGroup, @NonNull ImageView logoImageView,
      @NonNull CleanableEditText phoneEditText, @NonNull CheckBox privacyCheck,
      @NonNull TextView privacyTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.addTextView = addTextView;
    this.areaTextView = areaTextView;
    this.clPrivacy = clPrivacy;
    this.getCodeButton = getCodeButton;
    this.guideline = guideline;
    this.line = line;
    this.line2 = line2;
    this.loginGroup = loginGroup;
    this.logoImageView = logoImageView;
    this.phoneEditText = phoneEditText;
    this.privacyCheck = privacyCheck;
    this.privacyTextView = privacyTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root instead of the parent while a non-null parent still
    // sets its layout params; attaching is done on the next lines and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_login_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPhoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each lookup writes its id before searching, so a break on null leaves id naming that view;
    // with both clPrivacy and titleTextView absent the message would name clPrivacy.
    missingId: {
      id = R.id.add_text_view;
      // findChildViewById is generic and the result is cast to TextView here, so a view of another
      // class under this id throws ClassCastException rather than breaking out.
      TextView addTextView = ViewBindings.findChildViewById(rootView, id);
      if (addTextView == null) {
        break missingId;
      }

      id = R.id.area_text_view;
      TextView areaTextView = ViewBindings.findChildViewById(rootView, id);
      if (areaTextView == null) {
        break missingId;
      }

      id = R.id.clPrivacy;
      ConstraintLayout clPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacy == null) {
        break missingId;
      }

      id = R.id.get_code_button;
      Button getCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (getCodeButton == null) {
        break missingId;
      }

      // The guideline's id constant is taken from the Material library's R class, not the app's
      // own.
      id = com.google.android.material.R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // line and line2 use ids from the app's own R and are bound as plain Views, so any View
      // subclass satisfies them.
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.login_group;
      TextView loginGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginGroup == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.phone_edit_text;
      CleanableEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      // The privacy toggle must be a CheckBox or a subclass of it in the layout, or this
      // assignment throws ClassCastException.
      id = R.id.privacy_check;
      CheckBox privacyCheck = ViewBindings.findChildViewById(rootView, id);
      if (privacyCheck == null) {
        break missingId;
      }

      id = R.id.privacy_text_view;
      TextView privacyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root itself is cast, not searched for, since findChildViewById looks only below it;
      // the layout's top element must be a ConstraintLayout.
      return new FragmentLoginPhoneBinding((ConstraintLayout) rootView, addTextView, areaTextView,
          clPrivacy, getCodeButton, guideline, line, line2, loginGroup, logoImageView, phoneEditText,
          privacyCheck, privacyTextView, titleTextView);
    }
    // Reached only after a break; getResourceName turns the failing id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
