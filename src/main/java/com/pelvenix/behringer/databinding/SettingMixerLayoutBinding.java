/*
 * Gives typed access to the views of the setting_mixer_layout resource. The layout's root is a
 * ConstraintLayout, and every other view it contains is required. inflate builds the view tree and
 * passes its root to bind. bind looks up each child by id, stops with a NullPointerException
 * naming the first one that is missing, and otherwise hands all the views to the private
 * constructor. Once built, a binding only holds these references. The root object appears twice,
 * as rootView and as b1xControlOptionsRootLayout.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.MeterLevelView;
import com.pelvenix.behringer.UIComponents.VerticalSeekBar;

public final class SettingMixerLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot and cast from the view that bind received; it is the same instance as
   * b1xControlOptionsRootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VerticalSeekBar AGain;

  @NonNull
  public final VerticalSeekBar BGain;

  @NonNull
  public final TextView BLabel;

  @NonNull
  public final VerticalSeekBar BTLGain;

  @NonNull
  public final TextView BTLabel;

  @NonNull
  public final TextView BTLeftDB;

  @NonNull
  public final VerticalSeekBar BTRGain;

  @NonNull
  public final TextView BTRightDB;

  @NonNull
  public final TextView InputADB;

  @NonNull
  public final TextView InputBDB;

  @NonNull
  public final TextView Mp3LeftDB;

  @NonNull
  public final TextView Mp3RightDB;

  /**
   * Not looked up by id: bind casts rootView and stores that same object here.
   */
  @NonNull
  public final ConstraintLayout b1xControlOptionsRootLayout;

  /**
   * Required in this layout, unlike the nullable guideline fields in the other setting bindings;
   * bind throws if it is absent.
   */
  @NonNull
  public final Guideline gdMiddle;

  @NonNull
  public final TextView lineALabel;

  @NonNull
  public final MeterLevelView meterLevelA;

  @NonNull
  public final MeterLevelView meterLevelB;

  @NonNull
  public final MeterLevelView meterLevelBTLeft;

  @NonNull
  public final MeterLevelView meterLevelBTRight;

  @NonNull
  public final MeterLevelView meterLevelMp3Left;

  @NonNull
  public final MeterLevelView meterLevelMp3Right;

  @NonNull
  public final RadioButton mixerLinkBtn;

  @NonNull
  public final RadioButton mixerSpeakerBtn;

  @NonNull
  public final VerticalSeekBar mp3LGain;

  @NonNull
  public final TextView mp3Label;

  @NonNull
  public final VerticalSeekBar mp3RGain;

  @NonNull
  public final TextView tvBT;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvMp3;

  @NonNull
  public final TextView usbALabel;

  @NonNull
  public final TextView usbBLabel;

  /**
   * Many parameters share a type, such as TextView or VerticalSeekBar. Swapping two of them at the
   * call site would still compile but attach fields to the wrong views, so the argument order in
   * bind must follow this list exactly.
   */
  private SettingMixerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull VerticalSeekBar AGain, @NonNull VerticalSeekBar BGain, @NonNull TextView BLabel,
      @NonNull VerticalSeekBar BTLGain, @NonNull TextView BTLabel, @NonNull TextView BTLeftDB,
      @NonNull VerticalSeekBar BTRGain, @NonNull TextView BTRightDB, @NonNull TextView InputADB,
      @NonNull TextView InputBDB, @NonNull TextView Mp3LeftDB, @NonNull TextView Mp3RightDB,
      @NonNull ConstraintLayout b1xControlOptionsRootLayout, @NonNull Guideline gdMiddle,
      @NonNull TextView lineALabel, @NonNull MeterLevelView meterLevelA,
      @NonNull MeterLevelView meterLevelB, @NonNull MeterLevelView meterLevelBTLeft,
      @NonNull MeterLevelView meterLevelBTRight, @NonNull MeterLevelView meterLevelMp3Left,
      @NonNull MeterLevelView meterLevelMp3Right, @NonNull RadioButton mixerLinkBtn,
      @NonNull RadioButton mixerSpeakerBtn, @NonNull VerticalSeekBar mp3LGain,
      @NonNull TextView mp3Label, @NonNull VerticalSeekBar mp3RGain, @NonNull TextView tvBT,
      @NonNull TextView tvChannel, @NonNull TextView tvMp3, @NonNull TextView usbALabel,
      @NonNull TextView usbBLabel) {
    this.rootView = rootView;
    this.AGain = AGain;
    this.BGain = BGain;
    this.BLabel = BLabel;
    this.BTLGain = BTLGain;
    this.BTLabel = BTLabel;
    this.BTLeftDB = BTLeftDB;
    this.BTRGain = BTRGain;
    this.BTRightDB = BTRightDB;
    this.InputADB = InputADB;
    this.InputBDB = InputBDB;
    this.Mp3LeftDB = Mp3LeftDB;
    this.Mp3RightDB = Mp3RightDB;
    this.b1xControlOptionsRootLayout = b1xControlOptionsRootLayout;
    this.gdMiddle = gdMiddle;
    this.lineALabel = lineALabel;
    this.meterLevelA = meterLevelA;
    this.meterLevelB = meterLevelB;
    this.meterLevelBTLeft = meterLevelBTLeft;
    this.meterLevelBTRight = meterLevelBTRight;
    this.meterLevelMp3Left = meterLevelMp3Left;
    this.meterLevelMp3Right = meterLevelMp3Right;
    this.mixerLinkBtn = mixerLinkBtn;
    this.mixerSpeakerBtn = mixerSpeakerBtn;
    this.mp3LGain = mp3LGain;
    this.mp3Label = mp3Label;
    this.mp3RGain = mp3RGain;
    this.tvBT = tvBT;
    this.tvChannel = tvChannel;
    this.tvMp3 = tvMp3;
    this.usbALabel = usbALabel;
    this.usbBLabel = usbBLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingMixerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container until a caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingMixerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build layout parameters, and the add happens below only when
    // requested; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.setting_mixer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingMixerLayoutBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error message.
    int id;
    // Each required lookup first stores its id, so breaking out of this labeled block leaves id
    // naming the view that was not found for the error below.
    missingId: {
      // findChildViewById searches the root's descendants but not the root itself, and returns
      // null if the root is not a ViewGroup. Its result is cast to the variable's declared type,
      // so a view of another class under an id throws ClassCastException here.
      id = R.id.A_gain;
      VerticalSeekBar AGain = ViewBindings.findChildViewById(rootView, id);
      if (AGain == null) {
        break missingId;
      }

      id = R.id.B_gain;
      VerticalSeekBar BGain = ViewBindings.findChildViewById(rootView, id);
      if (BGain == null) {
        break missingId;
      }

      id = R.id.B_label;
      TextView BLabel = ViewBindings.findChildViewById(rootView, id);
      if (BLabel == null) {
        break missingId;
      }

      id = R.id.BTL_gain;
      VerticalSeekBar BTLGain = ViewBindings.findChildViewById(rootView, id);
      if (BTLGain == null) {
        break missingId;
      }

      id = R.id.BT_label;
      TextView BTLabel = ViewBindings.findChildViewById(rootView, id);
      if (BTLabel == null) {
        break missingId;
      }

      id = R.id.BTLeft_dB;
      TextView BTLeftDB = ViewBindings.findChildViewById(rootView, id);
      if (BTLeftDB == null) {
        break missingId;
      }

      id = R.id.BTR_gain;
      VerticalSeekBar BTRGain = ViewBindings.findChildViewById(rootView, id);
      if (BTRGain == null) {
        break missingId;
      }

      id = R.id.BTRight_dB;
      TextView BTRightDB = ViewBindings.findChildViewById(rootView, id);
      if (BTRightDB == null) {
        break missingId;
      }

      id = R.id.InputA_dB;
      TextView InputADB = ViewBindings.findChildViewById(rootView, id);
      if (InputADB == null) {
        break missingId;
      }

      id = R.id.InputB_dB;
      TextView InputBDB = ViewBindings.findChildViewById(rootView, id);
      if (InputBDB == null) {
        break missingId;
      }

      id = R.id.Mp3Left_dB;
      TextView Mp3LeftDB = ViewBindings.findChildViewById(rootView, id);
      if (Mp3LeftDB == null) {
        break missingId;
      }

      id = R.id.Mp3Right_dB;
      TextView Mp3RightDB = ViewBindings.findChildViewById(rootView, id);
      if (Mp3RightDB == null) {
        break missingId;
      }

      // The root cast comes after the first run of lookups. If the root is not a ConstraintLayout
      // and one of the earlier views is also missing, the missing-view error is thrown first;
      // otherwise this cast throws ClassCastException.
      ConstraintLayout b1xControlOptionsRootLayout = (ConstraintLayout) rootView;

      // Unlike the guideline lookups in the other setting bindings, this one is checked, so the
      // guideline is required here.
      id = R.id.gdMiddle;
      Guideline gdMiddle = ViewBindings.findChildViewById(rootView, id);
      if (gdMiddle == null) {
        break missingId;
      }

      id = R.id.lineA_label;
      TextView lineALabel = ViewBindings.findChildViewById(rootView, id);
      if (lineALabel == null) {
        break missingId;
      }

      id = R.id.meterLevel_A;
      MeterLevelView meterLevelA = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelA == null) {
        break missingId;
      }

      id = R.id.meterLevel_B;
      MeterLevelView meterLevelB = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelB == null) {
        break missingId;
      }

      id = R.id.meterLevel_BTLeft;
      MeterLevelView meterLevelBTLeft = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelBTLeft == null) {
        break missingId;
      }

      id = R.id.meterLevel_BTRight;
      MeterLevelView meterLevelBTRight = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelBTRight == null) {
        break missingId;
      }

      id = R.id.meterLevel_mp3Left;
      MeterLevelView meterLevelMp3Left = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelMp3Left == null) {
        break missingId;
      }

      id = R.id.meterLevel_mp3Right;
      MeterLevelView meterLevelMp3Right = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelMp3Right == null) {
        break missingId;
      }

      // The declared type is RadioButton, so a view with this id of a different class fails at
      // assignment, not later at use.
      id = R.id.mixer_link_btn;
      RadioButton mixerLinkBtn = ViewBindings.findChildViewById(rootView, id);
      if (mixerLinkBtn == null) {
        break missingId;
      }

      id = R.id.mixer_speaker_btn;
      RadioButton mixerSpeakerBtn = ViewBindings.findChildViewById(rootView, id);
      if (mixerSpeakerBtn == null) {
        break missingId;
      }

      id = R.id.mp3L_gain;
      VerticalSeekBar mp3LGain = ViewBindings.findChildViewById(rootView, id);
      if (mp3LGain == null) {
        break missingId;
      }

      id = R.id.mp3_label;
      TextView mp3Label = ViewBindings.findChildViewById(rootView, id);
      if (mp3Label == null) {
        break missingId;
      }

      id = R.id.mp3R_gain;
      VerticalSeekBar mp3RGain = ViewBindings.findChildViewById(rootView, id);
      if (mp3RGain == null) {
        break missingId;
      }

      id = R.id.tvBT;
      TextView tvBT = ViewBindings.findChildViewById(rootView, id);
      if (tvBT == null) {
        break missingId;
      }

      id = R.id.tvChannel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tvMp3;
      TextView tvMp3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMp3 == null) {
        break missingId;
      }

      id = R.id.usbA_label;
      TextView usbALabel = ViewBindings.findChildViewById(rootView, id);
      if (usbALabel == null) {
        break missingId;
      }

      id = R.id.usbB_label;
      TextView usbBLabel = ViewBindings.findChildViewById(rootView, id);
      if (usbBLabel == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so every field is non-null. The root is cast a
      // second time, which gives the same object already held in b1xControlOptionsRootLayout.
      return new SettingMixerLayoutBinding((ConstraintLayout) rootView, AGain, BGain, BLabel,
          BTLGain, BTLabel, BTLeftDB, BTRGain, BTRightDB, InputADB, InputBDB, Mp3LeftDB,
          Mp3RightDB, b1xControlOptionsRootLayout, gdMiddle, lineALabel, meterLevelA, meterLevelB,
          meterLevelBTLeft, meterLevelBTRight, meterLevelMp3Left, meterLevelMp3Right, mixerLinkBtn,
          mixerSpeakerBtn, mp3LGain, mp3Label, mp3RGain, tvBT, tvChannel, tvMp3, usbALabel,
          usbBLabel);
    }
    // Only the first missing view in check order is named. For example, if mp3_label is absent,
    // the checks before it pass, id still holds R.id.mp3_label, and the message ends with its name
    // in package:id/mp3_label form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
