/*
 * Binds the connecting_screen layout, a ConstraintLayout with a device-name text, an image, a
 * Lottie wave animation and a few optional views. It can be inflated on its own.
 * ActivityMainBinding.bind also calls bind on the view it finds under R.id.connectingScreen. bind
 * casts the root, looks up children by id, and throws on the first required one that is missing.
 * Three fields may be null afterwards.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvenix.behringer.R;

public final class ConnectingScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind takes it from a cast of the root, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout connectingScreen;

  @NonNull
  public final TextView deviceNameTextView;

  /**
   * gdTop, ivBluetooth and tvConnecting are the nullable fields, because bind fetches them without
   * the missing-view check.
   */
  @Nullable
  public final Guideline gdTop;

  @NonNull
  public final ImageView imageView3;

  @Nullable
  public final ImageView ivBluetooth;

  @Nullable
  public final TextView tvConnecting;

  @NonNull
  public final TextView tvShowMix;

  @NonNull
  public final LottieAnimationView wave;

  private ConnectingScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout connectingScreen, @NonNull TextView deviceNameTextView,
      @Nullable Guideline gdTop, @NonNull ImageView imageView3, @Nullable ImageView ivBluetooth,
      @Nullable TextView tvConnecting, @NonNull TextView tvShowMix,
      @NonNull LottieAnimationView wave) {
    this.rootView = rootView;
    this.connectingScreen = connectingScreen;
    this.deviceNameTextView = deviceNameTextView;
    this.gdTop = gdTop;
    this.imageView3 = imageView3;
    this.ivBluetooth = ivBluetooth;
    this.tvConnecting = tvConnecting;
    this.tvShowMix = tvShowMix;
    this.wave = wave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is the layout's own; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.connecting_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectingScreenBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // Cast first, so a root that is not a ConstraintLayout fails with ClassCastException before
      // any id lookup.
      ConstraintLayout connectingScreen = (ConstraintLayout) rootView;

      id = R.id.device_name_textView;
      TextView deviceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTextView == null) {
        break missingId;
      }

      // The optional lookups pass the id literally and leave id unchanged, so they can never be
      // the id reported by the error path.
      Guideline gdTop = ViewBindings.findChildViewById(rootView, R.id.gd_top);

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, R.id.iv_bluetooth);

      // Null if this layout has no tvConnecting; no exception follows.
      TextView tvConnecting = ViewBindings.findChildViewById(rootView, R.id.tvConnecting);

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

      return new ConnectingScreenBinding((ConstraintLayout) rootView, connectingScreen,
          deviceNameTextView, gdTop, imageView3, ivBluetooth, tvConnecting, tvShowMix, wave);
    }
    // Required ids are checked in the order device_name_textView, imageView3, tvShowMix, wave. A
    // layout with none of gd_top, iv_bluetooth or tvConnecting still binds, with those three
    // fields null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
