package com.lanrirex.saa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrirex.saa.R;

/**
 * Typed references to the views of the activity_setting layout. bind resolves them once.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView tvCash;

  @NonNull
  public final LinearLayout llVersion;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView tvClearCash;

  @NonNull
  public final TextView tvCloseAccount;

  @NonNull
  public final TextView tvLogUpload;

  @NonNull
  public final TextView tvAboutUs;

  @NonNull
  public final TextView tvCallPhone;

  @NonNull
  public final TextView tvPrintSet;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final ImageView imgCanUpdate;

  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull TextView tvVersionName, @NonNull TextView tvCash, @NonNull LinearLayout llVersion, @NonNull TextView tvVersion, @NonNull ImageView imgBack, @NonNull TextView tvClearCash, @NonNull TextView tvCloseAccount, @NonNull TextView tvLogUpload, @NonNull TextView tvAboutUs, @NonNull TextView tvCallPhone, @NonNull TextView tvPrintSet, @NonNull TextView tvLanguage, @NonNull ImageView imgCanUpdate) {
    this.rootView = rootView;
    this.tvVersionName = tvVersionName;
    this.tvCash = tvCash;
    this.llVersion = llVersion;
    this.tvVersion = tvVersion;
    this.imgBack = imgBack;
    this.tvClearCash = tvClearCash;
    this.tvCloseAccount = tvCloseAccount;
    this.tvLogUpload = tvLogUpload;
    this.tvAboutUs = tvAboutUs;
    this.tvCallPhone = tvCallPhone;
    this.tvPrintSet = tvPrintSet;
    this.tvLanguage = tvLanguage;
    this.imgCanUpdate = imgCanUpdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvVersionName;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.tvCash;
      TextView tvCash = ViewBindings.findChildViewById(rootView, id);
      if (tvCash == null) {
        break missingId;
      }

      id = R.id.llVersion;
      LinearLayout llVersion = ViewBindings.findChildViewById(rootView, id);
      if (llVersion == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.tvClearCash;
      TextView tvClearCash = ViewBindings.findChildViewById(rootView, id);
      if (tvClearCash == null) {
        break missingId;
      }

      id = R.id.tvCloseAccount;
      TextView tvCloseAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseAccount == null) {
        break missingId;
      }

      id = R.id.tvLogUpload;
      TextView tvLogUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvLogUpload == null) {
        break missingId;
      }

      id = R.id.tvAboutUs;
      TextView tvAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUs == null) {
        break missingId;
      }

      id = R.id.tvCallPhone;
      TextView tvCallPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCallPhone == null) {
        break missingId;
      }

      id = R.id.tvPrintSet;
      TextView tvPrintSet = ViewBindings.findChildViewById(rootView, id);
      if (tvPrintSet == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.imgCanUpdate;
      ImageView imgCanUpdate = ViewBindings.findChildViewById(rootView, id);
      if (imgCanUpdate == null) {
        break missingId;
      }

      return new ActivitySettingBinding((LinearLayout) rootView, tvVersionName, tvCash, llVersion, tvVersion, imgBack, tvClearCash, tvCloseAccount, tvLogUpload, tvAboutUs, tvCallPhone, tvPrintSet, tvLanguage, imgCanUpdate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
