/*
 * Binds layout_splash_screen, a ConstraintLayout holding an image and two texts, all required.
 * inflate creates the tree, and bind finds each child by id and builds the holder.
 * ActivityScanBinding.bind calls bind directly on the included view it finds under
 * R.id.layout_splash_screen.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;

public final class LayoutSplashScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView tvShowMix;

  @NonNull
  public final TextView tvVersionName;

  private LayoutSplashScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView3, @NonNull TextView tvShowMix,
      @NonNull TextView tvVersionName) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.tvShowMix = tvShowMix;
    this.tvVersionName = tvVersionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is always the layout's own; attachToParent true with
    // a null parent throws in addView.
    View root = inflater.inflate(R.layout.layout_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplashScreenBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // Checked in the order imageView3, tvShowMix, tv_version_name; the first absent one is the
      // id named in the exception.
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.tvShowMix;
      TextView tvShowMix = ViewBindings.findChildViewById(rootView, id);
      if (tvShowMix == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // The cast comes last, so a wrong root type throws ClassCastException only after all three
      // children were found.
      return new LayoutSplashScreenBinding((ConstraintLayout) rootView, imageView3, tvShowMix,
          tvVersionName);
    }
    // Turns the int id still held in id into its package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
