/*
 * Binds a layout with a vertical seek bar, a dB text view and a button that are all required, plus
 * two views that may be absent. Both inflate overloads inflate the layout and pass its root to
 * bind. bind checks the required ids in order and throws on the first one that is not found. It
 * then builds the instance, leaving the two optional fields null when their views are absent. The
 * root is kept as a plain View, so no cast is applied to it.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.VerticalSeekBar;

public final class SettingsVolumeLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView settingVolumeDB;

  @NonNull
  public final VerticalSeekBar settingVolumeOut;

  @NonNull
  public final AppCompatButton tvSpeaker;

  /**
   * Null when the inflated layout has no view_bottom; this and viewTop are the only fields callers
   * must null-check.
   */
  @Nullable
  public final View viewBottom;

  @Nullable
  public final View viewTop;

  private SettingsVolumeLayoutBinding(@NonNull View rootView, @NonNull TextView settingVolumeDB,
      @NonNull VerticalSeekBar settingVolumeOut, @NonNull AppCompatButton tvSpeaker,
      @Nullable View viewBottom, @Nullable View viewTop) {
    this.rootView = rootView;
    this.settingVolumeDB = settingVolumeDB;
    this.settingVolumeOut = settingVolumeOut;
    this.tvSpeaker = tvSpeaker;
    this.viewBottom = viewBottom;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsVolumeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsVolumeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.settings_volume_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsVolumeLayoutBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one breaks out with its id.
    int id;
    // Only the three required lookups assign id, so a break leaves the id of the first one that
    // was absent, for example R.id.tvSpeaker when only the button is missing.
    missingId: {
      id = R.id.setting_volume_dB;
      TextView settingVolumeDB = ViewBindings.findChildViewById(rootView, id);
      if (settingVolumeDB == null) {
        break missingId;
      }

      id = R.id.setting_volume_out;
      VerticalSeekBar settingVolumeOut = ViewBindings.findChildViewById(rootView, id);
      if (settingVolumeOut == null) {
        break missingId;
      }

      id = R.id.tvSpeaker;
      // The result is cast to AppCompatButton on assignment, so a view with this id but a plain
      // Button type throws ClassCastException.
      AppCompatButton tvSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeaker == null) {
        break missingId;
      }

      // The top and bottom views are optional and may be absent in some layout variants.
      View viewBottom = ViewBindings.findChildViewById(rootView, R.id.view_bottom);

      View viewTop = ViewBindings.findChildViewById(rootView, R.id.view_top);

      // Reached only when all three required views are found, whatever the optional lookups
      // returned.
      return new SettingsVolumeLayoutBinding(rootView, settingVolumeDB, settingVolumeOut, tvSpeaker,
          viewBottom, viewTop);
    }
    // getResourceName turns the failed id into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
