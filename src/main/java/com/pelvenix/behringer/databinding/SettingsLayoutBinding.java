/*
 * Binds the top-level settings screen. The screen holds its own views plus six child views, and
 * each child gets its own binding object. bind finds each required view by id and casts the root
 * to ConstraintLayout. For each child layout, it passes the found view to that child type's bind,
 * and then moves on to the next lookup. Two guidelines are optional and may be null. Any other
 * absent view ends binding with an exception naming it, and an exception thrown by a nested bind
 * also propagates out unchanged.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;

public final class SettingsLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView b1xFirmwareVersionText;

  /**
   * A child binding, not a view; its own getRoot gives the view found under R.id.b1x_mixer_layout.
   */
  @NonNull
  public final SettingMixerLayoutBinding b1xMixerLayout;

  @NonNull
  public final SettingDelayLayoutBinding b1xSettingDelayLayout;

  @NonNull
  public final SettingsFxLayoutBinding b1xSettingFx;

  @NonNull
  public final SettingInputEqLayoutBinding b1xSettingInputEq;

  @NonNull
  public final ImageView buttonBack;

  /**
   * Null when the inflated layout has no such guideline; callers must check before use, unlike the
   * non-null fields.
   */
  @Nullable
  public final Guideline gdBottom;

  @Nullable
  public final Guideline gdTop;

  @NonNull
  public final SettingsControlOptionsLayoutBinding lSetOptions;

  @NonNull
  public final SettingsVolumeLayoutBinding lSetVolume;

  /**
   * The same object as rootView, exposed publicly with its ConstraintLayout type.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ToggleButton toggleButtonLock;

  @NonNull
  public final TextView txtSpkrTitle;

  @NonNull
  public final Button upToDateButton;

  /**
   * A constraint group, so it is bound like a view, and its absence fails binding like any other
   * required view.
   */
  @NonNull
  public final Group updateFWgroup;

  private SettingsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView b1xFirmwareVersionText,
      @NonNull SettingMixerLayoutBinding b1xMixerLayout,
      @NonNull SettingDelayLayoutBinding b1xSettingDelayLayout,
      @NonNull SettingsFxLayoutBinding b1xSettingFx,
      @NonNull SettingInputEqLayoutBinding b1xSettingInputEq, @NonNull ImageView buttonBack,
      @Nullable Guideline gdBottom, @Nullable Guideline gdTop,
      @NonNull SettingsControlOptionsLayoutBinding lSetOptions,
      @NonNull SettingsVolumeLayoutBinding lSetVolume, @NonNull ConstraintLayout rootLayout,
      @NonNull ToggleButton toggleButtonLock, @NonNull TextView txtSpkrTitle,
      @NonNull Button upToDateButton, @NonNull Group updateFWgroup) {
    this.rootView = rootView;
    this.b1xFirmwareVersionText = b1xFirmwareVersionText;
    this.b1xMixerLayout = b1xMixerLayout;
    this.b1xSettingDelayLayout = b1xSettingDelayLayout;
    this.b1xSettingFx = b1xSettingFx;
    this.b1xSettingInputEq = b1xSettingInputEq;
    this.buttonBack = buttonBack;
    this.gdBottom = gdBottom;
    this.gdTop = gdTop;
    this.lSetOptions = lSetOptions;
    this.lSetVolume = lSetVolume;
    this.rootLayout = rootLayout;
    this.toggleButtonLock = toggleButtonLock;
    this.txtSpkrTitle = txtSpkrTitle;
    this.upToDateButton = upToDateButton;
    this.updateFWgroup = updateFWgroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that layout parameters come from the parent. An attach request
    // with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one breaks out with its id.
    int id;
    // A break jumps to the throw after this block with id set to the failed lookup; a fully
    // successful pass returns from inside the block instead.
    missingId: {
      id = R.id.b1x_firmware_version_text;
      TextView b1xFirmwareVersionText = ViewBindings.findChildViewById(rootView, id);
      if (b1xFirmwareVersionText == null) {
        break missingId;
      }

      id = R.id.b1x_mixer_layout;
      // Stored as a plain View because only the nested binding's bind knows the concrete types
      // inside it.
      View b1xMixerLayout = ViewBindings.findChildViewById(rootView, id);
      if (b1xMixerLayout == null) {
        break missingId;
      }
      // The nested bind runs at once, before later lookups. A missing view inside the mixer child
      // therefore throws from the nested bind with that inner id, even if outer views after this
      // point are also absent.
      SettingMixerLayoutBinding bindingB1xMixerLayout = SettingMixerLayoutBinding.bind(b1xMixerLayout);

      id = R.id.b1x_setting_delay_layout;
      View b1xSettingDelayLayout = ViewBindings.findChildViewById(rootView, id);
      if (b1xSettingDelayLayout == null) {
        break missingId;
      }
      SettingDelayLayoutBinding bindingB1xSettingDelayLayout = SettingDelayLayoutBinding.bind(b1xSettingDelayLayout);

      id = R.id.b1x_setting_fx;
      View b1xSettingFx = ViewBindings.findChildViewById(rootView, id);
      if (b1xSettingFx == null) {
        break missingId;
      }
      // Passes the found view as the child binding's root; that bind casts its root to
      // ConstraintLayout, so the view under this id must be one.
      SettingsFxLayoutBinding bindingB1xSettingFx = SettingsFxLayoutBinding.bind(b1xSettingFx);

      id = R.id.b1x_setting_input_eq;
      View b1xSettingInputEq = ViewBindings.findChildViewById(rootView, id);
      if (b1xSettingInputEq == null) {
        break missingId;
      }
      SettingInputEqLayoutBinding bindingB1xSettingInputEq = SettingInputEqLayoutBinding.bind(b1xSettingInputEq);

      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      // The guidelines are optional and may be absent in some layout variants.
      Guideline gdBottom = ViewBindings.findChildViewById(rootView, R.id.gdBottom);

      // Neither optional lookup assigns id, so an absent guideline never becomes the id reported
      // by the throw below.
      Guideline gdTop = ViewBindings.findChildViewById(rootView, R.id.gdTop);

      id = R.id.lSetOptions;
      View lSetOptions = ViewBindings.findChildViewById(rootView, id);
      if (lSetOptions == null) {
        break missingId;
      }
      // The options and volume children are bound by their own bind methods in this same order, so
      // an error inside either one surfaces before toggleButton_lock is checked.
      SettingsControlOptionsLayoutBinding bindingLSetOptions = SettingsControlOptionsLayoutBinding.bind(lSetOptions);

      id = R.id.lSetVolume;
      View lSetVolume = ViewBindings.findChildViewById(rootView, id);
      if (lSetVolume == null) {
        break missingId;
      }
      SettingsVolumeLayoutBinding bindingLSetVolume = SettingsVolumeLayoutBinding.bind(lSetVolume);

      // The root itself, not a looked-up child; a root of another class fails here with
      // ClassCastException.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.toggleButton_lock;
      ToggleButton toggleButtonLock = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonLock == null) {
        break missingId;
      }

      id = R.id.txt_spkr_title;
      TextView txtSpkrTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSpkrTitle == null) {
        break missingId;
      }

      id = R.id.up_to_date_button;
      Button upToDateButton = ViewBindings.findChildViewById(rootView, id);
      if (upToDateButton == null) {
        break missingId;
      }

      id = R.id.updateFWgroup;
      Group updateFWgroup = ViewBindings.findChildViewById(rootView, id);
      if (updateFWgroup == null) {
        break missingId;
      }

      // Passes the nested binding objects, not the raw child views, so callers reach inner views
      // through fields such as b1xSettingFx.
      return new SettingsLayoutBinding((ConstraintLayout) rootView, b1xFirmwareVersionText,
          bindingB1xMixerLayout, bindingB1xSettingDelayLayout, bindingB1xSettingFx,
          bindingB1xSettingInputEq, buttonBack, gdBottom, gdTop, bindingLSetOptions,
          bindingLSetVolume, rootLayout, toggleButtonLock, txtSpkrTitle, upToDateButton,
          updateFWgroup);
    }
    // Reached only through a break, so id names the first required outer view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
