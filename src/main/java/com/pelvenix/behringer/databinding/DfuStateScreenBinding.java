/*
 * Binds the dfu_state_screen layout: a ConstraintLayout with a title, an app logo, a settings
 * button, three texts, a progress bar and an update button. ActivityMainBinding.bind calls bind on
 * the view it finds under R.id.dfuStateScreen, and inflate offers standalone use. bind looks up
 * all eight children by id. Every one is required, so a successful bind leaves no null field.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;

public final class DfuStateScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final Button btnUpdateFw;

  /**
   * Declared as AppCompat types, so the views under iv_app_logo and status_bar_settings_button
   * must be AppCompatImageView and AppCompatButton instances, or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView ivAppLogo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton statusBarSettingsButton;

  @NonNull
  public final TextView tvFwAvailable;

  @NonNull
  public final TextView tvFwDetails;

  @NonNull
  public final TextView tvProgress;

  private DfuStateScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionBarTitle, @NonNull Button btnUpdateFw,
      @NonNull AppCompatImageView ivAppLogo, @NonNull ProgressBar progressBar,
      @NonNull AppCompatButton statusBarSettingsButton, @NonNull TextView tvFwAvailable,
      @NonNull TextView tvFwDetails, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.actionBarTitle = actionBarTitle;
    this.btnUpdateFw = btnUpdateFw;
    this.ivAppLogo = ivAppLogo;
    this.progressBar = progressBar;
    this.statusBarSettingsButton = statusBarSettingsButton;
    this.tvFwAvailable = tvFwAvailable;
    this.tvFwDetails = tvFwDetails;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DfuStateScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DfuStateScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout's own root is returned; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.dfu_state_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DfuStateScreenBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // All eight lookups are required and checked in this order: action_bar_title, btnUpdateFw,
      // iv_app_logo, progressBar, status_bar_settings_button, tv_fw_available, tv_fw_details,
      // tv_progress.
      id = R.id.action_bar_title;
      TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.btnUpdateFw;
      Button btnUpdateFw = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateFw == null) {
        break missingId;
      }

      id = R.id.iv_app_logo;
      AppCompatImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.status_bar_settings_button;
      // A view found under this id but of another type fails on this assignment with
      // ClassCastException rather than the missing-view message.
      AppCompatButton statusBarSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSettingsButton == null) {
        break missingId;
      }

      id = R.id.tv_fw_available;
      TextView tvFwAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvFwAvailable == null) {
        break missingId;
      }

      id = R.id.tv_fw_details;
      TextView tvFwDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvFwDetails == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast to ConstraintLayout happens here,
      // last.
      return new DfuStateScreenBinding((ConstraintLayout) rootView, actionBarTitle, btnUpdateFw,
          ivAppLogo, progressBar, statusBarSettingsButton, tvFwAvailable, tvFwDetails, tvProgress);
    }
    // For example, if progressBar and tv_progress are both absent, id stops at R.id.progressBar,
    // the earlier of the two. Only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
