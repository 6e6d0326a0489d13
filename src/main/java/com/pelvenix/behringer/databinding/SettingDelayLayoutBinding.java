/*
 * Gives typed, ready-made access to the views of the setting_delay_layout resource, so callers
 * reach the delay controls without doing their own id lookups. Objects are built through inflate
 * or bind. inflate creates the view tree and hands its root to bind, which looks each child up by
 * id and passes the results to the private constructor. A view whose lookup is checked must exist,
 * or bind throws. The guideline and the radio group are stored as found and may be null. A binding
 * only holds view references and keeps no other state.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.GaugeView;

public final class SettingDelayLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View b1xControlOptionsRootLayout;

  @NonNull
  public final Button delayDecreaseBtn;

  @NonNull
  public final RadioButton delayFeet;

  @NonNull
  public final GaugeView delayGauge;

  @NonNull
  public final Button delayIncreaseBtn;

  @NonNull
  public final RadioButton delayMeters;

  @NonNull
  public final RadioButton delayMs;

  /**
   * Null when the inflated tree has no view with this id, because bind stores the lookup result
   * without checking it; callers must test it before use.
   */
  @Nullable
  public final Guideline gdMiddle;

  /**
   * Also optional, like gdMiddle, so it can be null.
   */
  @Nullable
  public final RadioGroup rgDelayController;

  @NonNull
  public final TextView tvDelay;

  @NonNull
  public final TextView tvMaxValue;

  @NonNull
  public final TextView tvMinValue;

  private SettingDelayLayoutBinding(@NonNull View rootView,
      @NonNull View b1xControlOptionsRootLayout, @NonNull Button delayDecreaseBtn,
      @NonNull RadioButton delayFeet, @NonNull GaugeView delayGauge,
      @NonNull Button delayIncreaseBtn, @NonNull RadioButton delayMeters,
      @NonNull RadioButton delayMs, @Nullable Guideline gdMiddle,
      @Nullable RadioGroup rgDelayController, @NonNull TextView tvDelay,
      @NonNull TextView tvMaxValue, @NonNull TextView tvMinValue) {
    this.rootView = rootView;
    this.b1xControlOptionsRootLayout = b1xControlOptionsRootLayout;
    this.delayDecreaseBtn = delayDecreaseBtn;
    this.delayFeet = delayFeet;
    this.delayGauge = delayGauge;
    this.delayIncreaseBtn = delayIncreaseBtn;
    this.delayMeters = delayMeters;
    this.delayMs = delayMs;
    this.gdMiddle = gdMiddle;
    this.rgDelayController = rgDelayController;
    this.tvDelay = tvDelay;
    this.tvMaxValue = tvMaxValue;
    this.tvMinValue = tvMinValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingDelayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container until some
    // caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingDelayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards lets parent supply the
    // root's layout parameters while the add stays under this method's control; when
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.setting_delay_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingDelayLayoutBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error message.
    int id;
    // ViewBindings.findChildViewById searches below the root, not the root itself, and returns
    // null when the root is not a ViewGroup; the result is cast to the variable's type, so a view
    // of another class under an id throws ClassCastException.
    missingId: {
      id = R.id.delay_decrease_btn;
      Button delayDecreaseBtn = ViewBindings.findChildViewById(rootView, id);
      if (delayDecreaseBtn == null) {
        break missingId;
      }

      id = R.id.delay_feet;
      RadioButton delayFeet = ViewBindings.findChildViewById(rootView, id);
      if (delayFeet == null) {
        break missingId;
      }

      id = R.id.delayGauge;
      GaugeView delayGauge = ViewBindings.findChildViewById(rootView, id);
      if (delayGauge == null) {
        break missingId;
      }

      id = R.id.delay_increase_btn;
      Button delayIncreaseBtn = ViewBindings.findChildViewById(rootView, id);
      if (delayIncreaseBtn == null) {
        break missingId;
      }

      id = R.id.delay_meters;
      RadioButton delayMeters = ViewBindings.findChildViewById(rootView, id);
      if (delayMeters == null) {
        break missingId;
      }

      id = R.id.delay_ms;
      RadioButton delayMs = ViewBindings.findChildViewById(rootView, id);
      if (delayMs == null) {
        break missingId;
      }

      // No id assignment and no null check here, so a missing guideline or radio group never ends
      // the block.
      Guideline gdMiddle = ViewBindings.findChildViewById(rootView, R.id.gdMiddle);

      RadioGroup rgDelayController = ViewBindings.findChildViewById(rootView, R.id.rg_delay_controller);

      id = R.id.tvDelay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      id = R.id.tv_max_value;
      TextView tvMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxValue == null) {
        break missingId;
      }

      id = R.id.tv_min_value;
      TextView tvMinValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMinValue == null) {
        break missingId;
      }

      return new SettingDelayLayoutBinding(rootView, rootView, delayDecreaseBtn, delayFeet,
          delayGauge, delayIncreaseBtn, delayMeters, delayMs, gdMiddle, rgDelayController, tvDelay,
          tvMaxValue, tvMinValue);
    }
    // Only the first missing view in check order is reported. For example, if delay_feet is
    // absent, id still holds R.id.delay_feet, and the message ends with that resource's name in
    // package:id/delay_feet form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
