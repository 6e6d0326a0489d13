/*
 * Wraps item_device_layout, whose root is itself a single RadioButton. bind therefore needs no
 * child lookups, and both fields refer to the same view.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvenix.behringer.R;

public final class ItemDeviceLayoutBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final RadioButton radioButton;

  private ItemDeviceLayoutBinding(@NonNull RadioButton rootView,
      @NonNull RadioButton radioButton) {
    this.rootView = rootView;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and optionally added; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.item_device_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceLayoutBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass both casts, which accept null, and yield a
    // binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a RadioButton.
    RadioButton radioButton = (RadioButton) rootView;

    return new ItemDeviceLayoutBinding((RadioButton) rootView, radioButton);
  }
}
