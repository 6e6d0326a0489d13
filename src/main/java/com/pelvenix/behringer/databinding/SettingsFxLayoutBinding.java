/*
 * Binds a layout of effect buttons, vertical seek bars with matching dB and label text views, up
 * and down buttons, a guideline and two constraint groups. inflate builds the tree and calls bind.
 * bind checks every id in a fixed order and stops at the first one that is not found. The root
 * must be a ConstraintLayout, because it is cast for both the private root field and the public
 * b1xFxLayoutRoot field. Callers read the views through the public final fields, which are set
 * once in the private constructor.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.VerticalSeekBar;

public final class SettingsFxLayoutBinding implements ViewBinding {
  /**
   * Holds the same object as b1xFxLayoutRoot; getRoot returns it with its ConstraintLayout type,
   * so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView AMixDB;

  @NonNull
  public final VerticalSeekBar AMixGain;

  @NonNull
  public final TextView AMixLabel;

  @NonNull
  public final TextView BMixDB;

  @NonNull
  public final VerticalSeekBar BMixGain;

  @NonNull
  public final TextView BMixLabel;

  @NonNull
  public final TextView DecayDB;

  @NonNull
  public final VerticalSeekBar DecayGain;

  @NonNull
  public final TextView FXParaALabel;

  @NonNull
  public final TextView FXParaBLabel;

  @NonNull
  public final TextView ToneDB;

  @NonNull
  public final VerticalSeekBar ToneGain;

  /**
   * This is the root itself, not a child found by id, so it can never be the cause of a
   * missing-view exception.
   */
  @NonNull
  public final ConstraintLayout b1xFxLayoutRoot;

  @NonNull
  public final Button btnAmbience;

  @NonNull
  public final Button btnCathedral;

  @NonNull
  public final Button btnChamber;

  @NonNull
  public final Button btnChorus;

  @NonNull
  public final Button btnChorusReverb;

  @NonNull
  public final Button btnClub;

  @NonNull
  public final Button btnConcert;

  @NonNull
  public final Button btnDelayReverb;

  @NonNull
  public final Button btnEcho;

  @NonNull
  public final Button btnFlanger;

  @NonNull
  public final Button btnGoldPlate;

  @NonNull
  public final Button btnPitchShift;

  @NonNull
  public final Button downButton;

  /**
   * A Guideline is a layout helper, but it still takes part in the required lookups, so a layout
   * without it fails to bind.
   */
  @NonNull
  public final Guideline gdMiddle;

  /**
   * Constraint groups are bound like views; group1 and group2 are both required.
   */
  @NonNull
  public final Group group1;

  @NonNull
  public final Group group2;

  @NonNull
  public final Button upButton;

  /**
   * Each argument has already been checked as non-null by bind, which is the only caller of this
   * private constructor.
   */
  private SettingsFxLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView AMixDB,
      @NonNull VerticalSeekBar AMixGain, @NonNull TextView AMixLabel, @NonNull TextView BMixDB,
      @NonNull VerticalSeekBar BMixGain, @NonNull TextView BMixLabel, @NonNull TextView DecayDB,
      @NonNull VerticalSeekBar DecayGain, @NonNull TextView FXParaALabel,
      @NonNull TextView FXParaBLabel, @NonNull TextView ToneDB,
      @NonNull VerticalSeekBar ToneGain, @NonNull ConstraintLayout b1xFxLayoutRoot,
      @NonNull Button btnAmbience, @NonNull Button btnCathedral, @NonNull Button btnChamber,
      @NonNull Button btnChorus, @NonNull Button btnChorusReverb, @NonNull Button btnClub,
      @NonNull Button btnConcert, @NonNull Button btnDelayReverb, @NonNull Button btnEcho,
      @NonNull Button btnFlanger, @NonNull Button btnGoldPlate, @NonNull Button btnPitchShift,
      @NonNull Button downButton, @NonNull Guideline gdMiddle, @NonNull Group group1,
      @NonNull Group group2, @NonNull Button upButton) {
    this.rootView = rootView;
    this.AMixDB = AMixDB;
    this.AMixGain = AMixGain;
    this.AMixLabel = AMixLabel;
    this.BMixDB = BMixDB;
    this.BMixGain = BMixGain;
    this.BMixLabel = BMixLabel;
    this.DecayDB = DecayDB;
    this.DecayGain = DecayGain;
    this.FXParaALabel = FXParaALabel;
    this.FXParaBLabel = FXParaBLabel;
    this.ToneDB = ToneDB;
    this.ToneGain = ToneGain;
    this.b1xFxLayoutRoot = b1xFxLayoutRoot;
    this.btnAmbience = btnAmbience;
    this.btnCathedral = btnCathedral;
    this.btnChamber = btnChamber;
    this.btnChorus = btnChorus;
    this.btnChorusReverb = btnChorusReverb;
    this.btnClub = btnClub;
    this.btnConcert = btnConcert;
    this.btnDelayReverb = btnDelayReverb;
    this.btnEcho = btnEcho;
    this.btnFlanger = btnFlanger;
    this.btnGoldPlate = btnGoldPlate;
    this.btnPitchShift = btnPitchShift;
    this.downButton = downButton;
    this.gdMiddle = gdMiddle;
    this.group1 = group1;
    this.group2 = group2;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFxLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; addView below attaches the
    // root only on request, and a null parent with attach true fails there.
    View root = inflater.inflate(R.layout.settings_fx_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFxLayoutBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one breaks out with its id.
    int id;
    // Each lookup first stores its id, so after a break the throw below reports the exact view
    // that was absent. Lookups run in field order, so when several ids are absent only the first
    // is reported.
    missingId: {
      id = R.id.A_Mix_dB;
      // findChildViewById looks among the root's descendants. The result is cast to the declared
      // type on assignment, so a view with this id but another class throws ClassCastException
      // instead of the missing-view error.
      TextView AMixDB = ViewBindings.findChildViewById(rootView, id);
      if (AMixDB == null) {
        break missingId;
      }

      id = R.id.A_Mix_gain;
      // The declared type is the app's VerticalSeekBar, so the view found under this id must be
      // that class or a subclass of it.
      VerticalSeekBar AMixGain = ViewBindings.findChildViewById(rootView, id);
      if (AMixGain == null) {
        break missingId;
      }

      id = R.id.A_Mix_label;
      TextView AMixLabel = ViewBindings.findChildViewById(rootView, id);
      if (AMixLabel == null) {
        break missingId;
      }

      id = R.id.B_Mix_dB;
      TextView BMixDB = ViewBindings.findChildViewById(rootView, id);
      if (BMixDB == null) {
        break missingId;
      }

      id = R.id.B_Mix_gain;
      VerticalSeekBar BMixGain = ViewBindings.findChildViewById(rootView, id);
      if (BMixGain == null) {
        break missingId;
      }

      id = R.id.B_Mix_label;
      TextView BMixLabel = ViewBindings.findChildViewById(rootView, id);
      if (BMixLabel == null) {
        break missingId;
      }

      id = R.id.Decay_dB;
      TextView DecayDB = ViewBindings.findChildViewById(rootView, id);
      if (DecayDB == null) {
        break missingId;
      }

      id = R.id.Decay_gain;
      VerticalSeekBar DecayGain = ViewBindings.findChildViewById(rootView, id);
      if (DecayGain == null) {
        break missingId;
      }

      id = R.id.FXParaA_label;
      TextView FXParaALabel = ViewBindings.findChildViewById(rootView, id);
      if (FXParaALabel == null) {
        break missingId;
      }

      id = R.id.FXParaB_label;
      TextView FXParaBLabel = ViewBindings.findChildViewById(rootView, id);
      if (FXParaBLabel == null) {
        break missingId;
      }

      id = R.id.Tone_dB;
      TextView ToneDB = ViewBindings.findChildViewById(rootView, id);
      if (ToneDB == null) {
        break missingId;
      }

      id = R.id.Tone_gain;
      VerticalSeekBar ToneGain = ViewBindings.findChildViewById(rootView, id);
      if (ToneGain == null) {
        break missingId;
      }

      // This cast runs after the twelve seek bar and text lookups succeed. A root of another class
      // therefore throws ClassCastException only once those views are found.
      ConstraintLayout b1xFxLayoutRoot = (ConstraintLayout) rootView;

      // The effect buttons are each required on their own. For example, if only btnEcho is absent,
      // the block breaks with id equal to R.id.btnEcho, and the message ends in id/btnEcho.
      id = R.id.btnAmbience;
      Button btnAmbience = ViewBindings.findChildViewById(rootView, id);
      if (btnAmbience == null) {
        break missingId;
      }

      id = R.id.btnCathedral;
      Button btnCathedral = ViewBindings.findChildViewById(rootView, id);
      if (btnCathedral == null) {
        break missingId;
      }

      id = R.id.btnChamber;
      Button btnChamber = ViewBindings.findChildViewById(rootView, id);
      if (btnChamber == null) {
        break missingId;
      }

      id = R.id.btnChorus;
      Button btnChorus = ViewBindings.findChildViewById(rootView, id);
      if (btnChorus == null) {
        break missingId;
      }

      id = R.id.btnChorusReverb;
      Button btnChorusReverb = ViewBindings.findChildViewById(rootView, id);
      if (btnChorusReverb == null) {
        break missingId;
      }

      id = R.id.btnClub;
      Button btnClub = ViewBindings.findChildViewById(rootView, id);
      if (btnClub == null) {
        break missingId;
      }

      id = R.id.btnConcert;
      Button btnConcert = ViewBindings.findChildViewById(rootView, id);
      if (btnConcert == null) {
        break missingId;
      }

      id = R.id.btnDelayReverb;
      Button btnDelayReverb = ViewBindings.findChildViewById(rootView, id);
      if (btnDelayReverb == null) {
        break missingId;
      }

      id = R.id.btnEcho;
      Button btnEcho = ViewBindings.findChildViewById(rootView, id);
      if (btnEcho == null) {
        break missingId;
      }

      id = R.id.btnFlanger;
      Button btnFlanger = ViewBindings.findChildViewById(rootView, id);
      if (btnFlanger == null) {
        break missingId;
      }

      id = R.id.btnGoldPlate;
      Button btnGoldPlate = ViewBindings.findChildViewById(rootView, id);
      if (btnGoldPlate == null) {
        break missingId;
      }

      id = R.id.btnPitchShift;
      Button btnPitchShift = ViewBindings.findChildViewById(rootView, id);
      if (btnPitchShift == null) {
        break missingId;
      }

      id = R.id.down_button;
      Button downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      // The guideline and both groups are checked after the navigation down button and before the
      // up button. That order decides which id is reported if more than one is absent.
      id = R.id.gdMiddle;
      Guideline gdMiddle = ViewBindings.findChildViewById(rootView, id);
      if (gdMiddle == null) {
        break missingId;
      }

      id = R.id.group1;
      Group group1 = ViewBindings.findChildViewById(rootView, id);
      if (group1 == null) {
        break missingId;
      }

      id = R.id.group2;
      Group group2 = ViewBindings.findChildViewById(rootView, id);
      if (group2 == null) {
        break missingId;
      }

      id = R.id.up_button;
      Button upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      // The root is cast again here for the private field; both casts refer to the same object as
      // b1xFxLayoutRoot.
      return new SettingsFxLayoutBinding((ConstraintLayout) rootView, AMixDB, AMixGain, AMixLabel,
          BMixDB, BMixGain, BMixLabel, DecayDB, DecayGain, FXParaALabel, FXParaBLabel, ToneDB,
          ToneGain, b1xFxLayoutRoot, btnAmbience, btnCathedral, btnChamber, btnChorus,
          btnChorusReverb, btnClub, btnConcert, btnDelayReverb, btnEcho, btnFlanger, btnGoldPlate,
          btnPitchShift, downButton, gdMiddle, group1, group2, upButton);
    }
    // The block is only left early through a break, so id is always one that was assigned just
    // before a failed lookup. getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
