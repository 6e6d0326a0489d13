/*
 * Gives typed access to the views of the setting_input_eq_layout resource, whose root must be a
 * ConstraintLayout. inflate builds the view tree and calls bind. bind casts the root, fetches each
 * child by id and throws when a required one is absent. Because of this, every field except
 * gdMiddle is non-null once a binding exists. The root object is stored twice, as rootView and as
 * b1xControlOptionsRootLayout.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.EQSliders;

public final class SettingInputEqLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same ConstraintLayout instance as rootView; bind takes it from the root cast, not from an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout b1xControlOptionsRootLayout;

  @NonNull
  public final RadioButton eqInputA;

  @NonNull
  public final RadioButton eqInputB;

  @NonNull
  public final EQSliders eqSliderGrid;

  /**
   * The only optional view here: bind stores whatever the lookup returns, so it can be null and
   * must be checked before use.
   */
  @Nullable
  public final Guideline gdMiddle;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final ToggleButton linkInputEQ;

  @NonNull
  public final TextView mHpfLabel;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final ToggleButton tgHpf;

  @NonNull
  public final TextView tvBass;

  @NonNull
  public final TextView tvHPF;

  @NonNull
  public final TextView tvMaxVol;

  @NonNull
  public final TextView tvMid;

  @NonNull
  public final TextView tvMinVol;

  @NonNull
  public final TextView tvTreble;

  @NonNull
  public final TextView tvZero;

  private SettingInputEqLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout b1xControlOptionsRootLayout, @NonNull RadioButton eqInputA,
      @NonNull RadioButton eqInputB, @NonNull EQSliders eqSliderGrid, @Nullable Guideline gdMiddle,
      @NonNull Button leftButton, @NonNull ToggleButton linkInputEQ, @NonNull TextView mHpfLabel,
      @NonNull Button rightButton, @NonNull ToggleButton tgHpf, @NonNull TextView tvBass,
      @NonNull TextView tvHPF, @NonNull TextView tvMaxVol, @NonNull TextView tvMid,
      @NonNull TextView tvMinVol, @NonNull TextView tvTreble, @NonNull TextView tvZero) {
    this.rootView = rootView;
    this.b1xControlOptionsRootLayout = b1xControlOptionsRootLayout;
    this.eqInputA = eqInputA;
    this.eqInputB = eqInputB;
    this.eqSliderGrid = eqSliderGrid;
    this.gdMiddle = gdMiddle;
    this.leftButton = leftButton;
    this.linkInputEQ = linkInputEQ;
    this.mHpfLabel = mHpfLabel;
    this.rightButton = rightButton;
    this.tgHpf = tgHpf;
    this.tvBass = tvBass;
    this.tvHPF = tvHPF;
    this.tvMaxVol = tvMaxVol;
    this.tvMid = tvMid;
    this.tvMinVol = tvMinVol;
    this.tvTreble = tvTreble;
    this.tvZero = tvZero;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingInputEqLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout parameters until a caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingInputEqLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout parameters, and the add happens separately; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.setting_input_eq_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingInputEqLayoutBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view error.
      ConstraintLayout b1xControlOptionsRootLayout = (ConstraintLayout) rootView;

      // Each required lookup first stores its id in id, so a break out of the block leaves the id
      // of the view that was not found.
      id = R.id.eq_Input_A;
      // findChildViewById looks through the root's descendants but not the root itself. Its result
      // is cast to the declared type, so a view of another class under this id fails with
      // ClassCastException on assignment.
      RadioButton eqInputA = ViewBindings.findChildViewById(rootView, id);
      if (eqInputA == null) {
        break missingId;
      }

      id = R.id.eq_Input_B;
      RadioButton eqInputB = ViewBindings.findChildViewById(rootView, id);
      if (eqInputB == null) {
        break missingId;
      }

      id = R.id.eq_slider_grid;
      EQSliders eqSliderGrid = ViewBindings.findChildViewById(rootView, id);
      if (eqSliderGrid == null) {
        break missingId;
      }

      // Looked up with its id passed directly and never checked, so a missing guideline neither
      // changes id nor ends the block.
      Guideline gdMiddle = ViewBindings.findChildViewById(rootView, R.id.gdMiddle);

      id = R.id.left_button;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.link_InputEQ;
      ToggleButton linkInputEQ = ViewBindings.findChildViewById(rootView, id);
      if (linkInputEQ == null) {
        break missingId;
      }

      id = R.id.m_hpf_label;
      TextView mHpfLabel = ViewBindings.findChildViewById(rootView, id);
      if (mHpfLabel == null) {
        break missingId;
      }

      id = R.id.right_button;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.tgHpf;
      ToggleButton tgHpf = ViewBindings.findChildViewById(rootView, id);
      if (tgHpf == null) {
        break missingId;
      }

      id = R.id.tvBass;
      TextView tvBass = ViewBindings.findChildViewById(rootView, id);
      if (tvBass == null) {
        break missingId;
      }

      id = R.id.tvHPF;
      TextView tvHPF = ViewBindings.findChildViewById(rootView, id);
      if (tvHPF == null) {
        break missingId;
      }

      id = R.id.tvMaxVol;
      TextView tvMaxVol = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxVol == null) {
        break missingId;
      }

      id = R.id.tvMid;
      TextView tvMid = ViewBindings.findChildViewById(rootView, id);
      if (tvMid == null) {
        break missingId;
      }

      id = R.id.tvMinVol;
      TextView tvMinVol = ViewBindings.findChildViewById(rootView, id);
      if (tvMinVol == null) {
        break missingId;
      }

      id = R.id.tvTreble;
      TextView tvTreble = ViewBindings.findChildViewById(rootView, id);
      if (tvTreble == null) {
        break missingId;
      }

      id = R.id.tvZero;
      TextView tvZero = ViewBindings.findChildViewById(rootView, id);
      if (tvZero == null) {
        break missingId;
      }

      // Reached only when every checked lookup succeeded; the root is cast again, which yields the
      // same object already held in b1xControlOptionsRootLayout.
      return new SettingInputEqLayoutBinding((ConstraintLayout) rootView,
          b1xControlOptionsRootLayout, eqInputA, eqInputB, eqSliderGrid, gdMiddle, leftButton,
          linkInputEQ, mHpfLabel, rightButton, tgHpf, tvBass, tvHPF, tvMaxVol, tvMid, tvMinVol,
          tvTreble, tvZero);
    }
    // Reports only the first missing view in check order. For example, if left_button and tvBass
    // are both absent, id holds R.id.left_button and the message ends with package:id/left_button,
    // and tvBass is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
