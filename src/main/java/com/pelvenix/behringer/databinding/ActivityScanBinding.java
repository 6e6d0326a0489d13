/*
 * Wraps the activity_scan layout, a ConstraintLayout, in typed fields: a guideline, a group,
 * images, texts, a Lottie wave animation, and an included splash layout bound through
 * LayoutSplashScreenBinding. inflate builds the tree and passes it to bind. bind looks up each
 * child by id, stops at the first required one that is absent, and then constructs the holder
 * once. The fields are final, so each inflated view needs its own binding.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvenix.behringer.R;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null whenever the inflated layout has no gd_top, because bind fetches it without the
   * required-view check; callers must test it before use.
   */
  @Nullable
  public final Guideline gdTop;

  @NonNull
  public final Group grp1;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView ivBluetooth;

  /**
   * A nested binding for the included splash layout, not a plain view; its own fields give the
   * splash image and texts.
   */
  @NonNull
  public final LayoutSplashScreenBinding layoutSplashScreen;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvShowMix;

  @NonNull
  public final LottieAnimationView wave;

  private ActivityScanBinding(@NonNull ConstraintLayout rootView, @Nullable Guideline gdTop,
      @NonNull Group grp1, @NonNull ImageView imageView3, @NonNull ImageView ivBluetooth,
      @NonNull LayoutSplashScreenBinding layoutSplashScreen, @NonNull TextView textView,
      @NonNull TextView textView2, @NonNull TextView tvShowMix,
      @NonNull LottieAnimationView wave) {
    this.rootView = rootView;
    this.gdTop = gdTop;
    this.grp1 = grp1;
    this.imageView3 = imageView3;
    this.ivBluetooth = ivBluetooth;
    this.layoutSplashScreen = layoutSplashScreen;
    this.textView = textView;
    this.textView2 = textView2;
    this.tvShowMix = tvShowMix;
    this.wave = wave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards; attachToParent true with a null parent fails in
    // addView.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // Looked up without assigning id, so its absence never reaches the error path and simply
      // leaves gdTop null.
      Guideline gdTop = ViewBindings.findChildViewById(rootView, R.id.gd_top);

      id = R.id.grp1;
      Group grp1 = ViewBindings.findChildViewById(rootView, id);
      if (grp1 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.iv_bluetooth;
      ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.layout_splash_screen;
      View layoutSplashScreen = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplashScreen == null) {
        break missingId;
      }
      // The included view must be a ConstraintLayout containing imageView3, tvShowMix and
      // tv_version_name, or LayoutSplashScreenBinding.bind throws with its own id.
      LayoutSplashScreenBinding binding_layoutSplashScreen = LayoutSplashScreenBinding.bind(layoutSplashScreen);

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvShowMix;
      TextView tvShowMix = ViewBindings.findChildViewById(rootView, id);
      if (tvShowMix == null) {
        break missingId;
      }

      id = R.id.wave;
      LottieAnimationView wave = ViewBindings.findChildViewById(rootView, id);
      if (wave == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after every lookup. A wrong root type
      // therefore shows up as ClassCastException only once all required views were found.
      return new ActivityScanBinding((ConstraintLayout) rootView, gdTop, grp1, imageView3,
          ivBluetooth, binding_layoutSplashScreen, textView, textView2, tvShowMix, wave);
    }
    // Reports the first absent required view, in lookup order grp1, imageView3, iv_bluetooth,
    // layout_splash_screen, textView, textView2, tvShowMix, wave. For example, if only wave is
    // missing, id equals R.id.wave when the block exits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
