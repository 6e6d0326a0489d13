/*
 * Binds a layout of four toggle buttons, so callers use typed final fields instead of repeated
 * lookups. Both inflate overloads inflate the layout and pass its root to bind. bind finds each
 * required child by id and then either builds the instance or throws. The constructor is private,
 * so bind is the only way to get an instance, and each one keeps the views of the tree it was
 * bound to.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;

public final class SettingsControlOptionsLayoutBinding implements ViewBinding {
  /**
   * Holds the root given to bind; getRoot returns it unchanged so the caller can place the whole
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ToggleButton settingControlDelay;

  @NonNull
  public final ToggleButton settingControlFX;

  @NonNull
  public final ToggleButton settingControlInputEQ;

  @NonNull
  public final ToggleButton settingControlMixer;

  private SettingsControlOptionsLayoutBinding(@NonNull View rootView,
      @NonNull ToggleButton settingControlDelay, @NonNull ToggleButton settingControlFX,
      @NonNull ToggleButton settingControlInputEQ, @NonNull ToggleButton settingControlMixer) {
    this.rootView = rootView;
    this.settingControlDelay = settingControlDelay;
    this.settingControlFX = settingControlFX;
    this.settingControlInputEQ = settingControlInputEQ;
    this.settingControlMixer = settingControlMixer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsControlOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsControlOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, so a given parent only supplies layout parameters and attaching
    // happens below. A true attachToParent needs a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.settings_control_options_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsControlOptionsLayoutBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one breaks out with its id.
    int id;
    // A break leaves this block and skips the return, so id still holds the failed lookup's id.
    // For example, a layout without the mixer toggle reaches the throw with id equal to
    // R.id.setting_control_Mixer.
    missingId: {
      id = R.id.setting_control_Delay;
      ToggleButton settingControlDelay = ViewBindings.findChildViewById(rootView, id);
      if (settingControlDelay == null) {
        break missingId;
      }

      id = R.id.setting_control_FX;
      ToggleButton settingControlFX = ViewBindings.findChildViewById(rootView, id);
      if (settingControlFX == null) {
        break missingId;
      }

      id = R.id.setting_control_InputEQ;
      ToggleButton settingControlInputEQ = ViewBindings.findChildViewById(rootView, id);
      if (settingControlInputEQ == null) {
        break missingId;
      }

      id = R.id.setting_control_Mixer;
      ToggleButton settingControlMixer = ViewBindings.findChildViewById(rootView, id);
      if (settingControlMixer == null) {
        break missingId;
      }

      return new SettingsControlOptionsLayoutBinding(rootView, settingControlDelay,
          settingControlFX, settingControlInputEQ, settingControlMixer);
    }
    // getResourceName gives a package:type/entry string, so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
