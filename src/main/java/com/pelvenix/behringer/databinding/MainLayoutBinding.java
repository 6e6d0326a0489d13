/*
 * Holds typed references to the views of the main_layout resource, so callers can reach the gain
 * sliders, level meters, battery indicators and navigation controls without doing their own ID
 * lookups. A caller either inflates the layout through one of the inflate methods or passes an
 * existing view tree to bind. Both paths end in bind, which searches the tree for each ID and
 * passes every found view to the private constructor. Required views must all exist or bind
 * throws, while views typed as nullable may be absent and then stay null. All references are
 * final, so one instance always reflects the single view tree it was built from.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;
import com.pelvenix.behringer.UIComponents.GaugeView;
import com.pelvenix.behringer.UIComponents.MeterLevelView;
import com.pelvenix.behringer.UIComponents.VerticalSeekBar;
import com.pelvenix.behringer.UIComponents.b1x.BatteryProgressView;

/**
 * Instances come only from bind, since the constructor is private. Each public field points into
 * the one tree returned by getRoot, and the fields marked nullable hold null whenever that tree
 * has no view with their ID.
 */
public final class MainLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind passes the same ConstraintLayout here and as mainContainer, so
   * both fields refer to one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This container and LineA, LineB, mp3, usbA and usbB are looked up in bind without a null
   * check, so code that touches them must test for null first. The slider, dB text, label and
   * meter of the same channel are required even when the container is absent.
   */
  @Nullable
  public final ConstraintLayout BT;

  @NonNull
  public final TextView BTDB;

  /**
   * Each of the six channels (BT, lineA, lineB, mp3, usbA, usbB) has a VerticalSeekBar gain, a dB
   * TextView and a label. Only this channel's label is an ImageView rather than a TextView, so
   * text calls cannot be made on it without a cast.
   */
  @NonNull
  public final VerticalSeekBar BTGain;

  @NonNull
  public final ImageView BTLabel;

  @Nullable
  public final ConstraintLayout LineA;

  @Nullable
  public final ConstraintLayout LineB;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final AppCompatImageView batteryImage;

  @NonNull
  public final BatteryProgressView batteryView;

  /**
   * Optional, unlike batteryView and batteryImage, which bind requires. It may be null even though
   * both of those are present.
   */
  @Nullable
  public final FrameLayout batteryViewHolder;

  @NonNull
  public final AppCompatButton btnSpeakerMode;

  @NonNull
  public final ImageView chargeImage;

  /**
   * Optional, whereas gaugeAndEqLayoutContainer is required. Callers must null-check this one but
   * may use the other directly.
   */
  @Nullable
  public final ConstraintLayout deviceAndVolumeLevelContainer;

  @NonNull
  public final AppCompatImageView eqModeBgLayout;

  @NonNull
  public final AppCompatButton eqModeButton;

  @NonNull
  public final ConstraintLayout gaugeAndEqLayoutContainer;

  @NonNull
  public final Guideline gdGaugeMiddle;

  /**
   * gdMiddle and gdTopStart may both be null, while gdGaugeMiddle is required. Guidelines are
   * found by ID exactly like ordinary views.
   */
  @Nullable
  public final Guideline gdMiddle;

  @Nullable
  public final Guideline gdTopStart;

  @NonNull
  public final AppCompatImageView ivAppLogo;

  @NonNull
  public final TextView lineADB;

  @NonNull
  public final VerticalSeekBar lineAGain;

  @NonNull
  public final TextView lineALabel;

  @NonNull
  public final TextView lineBDB;

  @NonNull
  public final VerticalSeekBar lineBGain;

  @NonNull
  public final TextView lineBLabel;

  /**
   * Not found by ID: bind casts the root itself into this field, so it is always identical to what
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  /**
   * The six per-channel meters and outputMeterLevel are all required. bind fails if any one of
   * them is missing from the tree.
   */
  @NonNull
  public final MeterLevelView meterLevelBT;

  @NonNull
  public final MeterLevelView meterLevelLineA;

  @NonNull
  public final MeterLevelView meterLevelLineB;

  @NonNull
  public final MeterLevelView meterLevelMp3;

  @NonNull
  public final MeterLevelView meterLevelUsbA;

  @NonNull
  public final MeterLevelView meterLevelUsbB;

  @Nullable
  public final ConstraintLayout mp3;

  @NonNull
  public final TextView mp3DB;

  @NonNull
  public final VerticalSeekBar mp3Gain;

  @NonNull
  public final TextView mp3Label;

  @NonNull
  public final ToggleButton muteBtn;

  /**
   * Typed as plain View, like previousBtn and verticalDivider, so only View methods are available
   * on it without a cast.
   */
  @NonNull
  public final View nextBtn;

  @NonNull
  public final MeterLevelView outputMeterLevel;

  @NonNull
  public final GaugeView outputVolumeGauge;

  @NonNull
  public final AppCompatButton position;

  @NonNull
  public final View previousBtn;

  /**
   * bind only locates this RecyclerView. It shows no items until an adapter and a layout manager
   * are set on it elsewhere.
   */
  @NonNull
  public final RecyclerView rvDeviceItem;

  @NonNull
  public final AppCompatButton statusBarSettingsButton;

  @NonNull
  public final TextView tvMaxValue;

  @NonNull
  public final TextView tvMinValue;

  @Nullable
  public final ConstraintLayout usbA;

  @NonNull
  public final TextView usbADB;

  @NonNull
  public final VerticalSeekBar usbAGain;

  @NonNull
  public final TextView usbALabel;

  @Nullable
  public final ConstraintLayout usbB;

  @NonNull
  public final TextView usbBDB;

  @NonNull
  public final VerticalSeekBar usbBGain;

  @NonNull
  public final TextView usbBLabel;

  @NonNull
  public final View verticalDivider;

  /**
   * Optional like the channel containers. A null lookup result is stored here unchanged.
   */
  @Nullable
  public final ViewFlipper viewFlipper;

  @NonNull
  public final LinearLayout volumeMeterViewHolder;

  /**
   * Only stores its arguments and does no checking. The non-null promise of the annotations rests
   * on bind, which rejects a null required view before ever calling here.
   */
  private MainLayoutBinding(@NonNull ConstraintLayout rootView, @Nullable ConstraintLayout BT,
      @NonNull TextView BTDB, @NonNull VerticalSeekBar BTGain, @NonNull ImageView BTLabel,
      @Nullable ConstraintLayout LineA, @Nullable ConstraintLayout LineB,
      @NonNull TextView actionBarTitle, @NonNull AppCompatImageView batteryImage,
      @NonNull BatteryProgressView batteryView, @Nullable FrameLayout batteryViewHolder,
      @NonNull AppCompatButton btnSpeakerMode, @NonNull ImageView chargeImage,
      @Nullable ConstraintLayout deviceAndVolumeLevelContainer,
      @NonNull AppCompatImageView eqModeBgLayout, @NonNull AppCompatButton eqModeButton,
      @NonNull ConstraintLayout gaugeAndEqLayoutContainer, @NonNull Guideline gdGaugeMiddle,
      @Nullable Guideline gdMiddle, @Nullable Guideline gdTopStart,
      @NonNull AppCompatImageView ivAppLogo, @NonNull TextView lineADB,
      @NonNull VerticalSeekBar lineAGain, @NonNull TextView lineALabel, @NonNull TextView lineBDB,
      @NonNull VerticalSeekBar lineBGain, @NonNull TextView lineBLabel,
      @NonNull ConstraintLayout mainContainer, @NonNull MeterLevelView meterLevelBT,
      @NonNull MeterLevelView meterLevelLineA, @NonNull MeterLevelView meterLevelLineB,
      @NonNull MeterLevelView meterLevelMp3, @NonNull MeterLevelView meterLevelUsbA,
      @NonNull MeterLevelView meterLevelUsbB, @Nullable ConstraintLayout mp3,
      @NonNull TextView mp3DB, @NonNull VerticalSeekBar mp3Gain, @NonNull TextView mp3Label,
      @NonNull ToggleButton muteBtn, @NonNull View nextBtn,
      @NonNull MeterLevelView outputMeterLevel, @NonNull GaugeView outputVolumeGauge,
      @NonNull AppCompatButton position, @NonNull View previousBtn,
      @NonNull RecyclerView rvDeviceItem, @NonNull AppCompatButton statusBarSettingsButton,
      @NonNull TextView tvMaxValue, @NonNull TextView tvMinValue, @Nullable ConstraintLayout usbA,
      @NonNull TextView usbADB, @NonNull VerticalSeekBar usbAGain, @NonNull TextView usbALabel,
      @Nullable ConstraintLayout usbB, @NonNull TextView usbBDB, @NonNull VerticalSeekBar usbBGain,
      @NonNull TextView usbBLabel, @NonNull View verticalDivider, @Nullable ViewFlipper viewFlipper,
      @NonNull LinearLayout volumeMeterViewHolder) {
    this.rootView = rootView;
    this.BT = BT;
    this.BTDB = BTDB;
    this.BTGain = BTGain;
    this.BTLabel = BTLabel;
    this.LineA = LineA;
    this.LineB = LineB;
    this.actionBarTitle = actionBarTitle;
    this.batteryImage = batteryImage;
    this.batteryView = batteryView;
    this.batteryViewHolder = batteryViewHolder;
    this.btnSpeakerMode = btnSpeakerMode;
    this.chargeImage = chargeImage;
    this.deviceAndVolumeLevelContainer = deviceAndVolumeLevelContainer;
    this.eqModeBgLayout = eqModeBgLayout;
    this.eqModeButton = eqModeButton;
    this.gaugeAndEqLayoutContainer = gaugeAndEqLayoutContainer;
    this.gdGaugeMiddle = gdGaugeMiddle;
    this.gdMiddle = gdMiddle;
    this.gdTopStart = gdTopStart;
    this.ivAppLogo = ivAppLogo;
    this.lineADB = lineADB;
    this.lineAGain = lineAGain;
    this.lineALabel = lineALabel;
    this.lineBDB = lineBDB;
    this.lineBGain = lineBGain;
    this.lineBLabel = lineBLabel;
    this.mainContainer = mainContainer;
    this.meterLevelBT = meterLevelBT;
    this.meterLevelLineA = meterLevelLineA;
    this.meterLevelLineB = meterLevelLineB;
    this.meterLevelMp3 = meterLevelMp3;
    this.meterLevelUsbA = meterLevelUsbA;
    this.meterLevelUsbB = meterLevelUsbB;
    this.mp3 = mp3;
    this.mp3DB = mp3DB;
    this.mp3Gain = mp3Gain;
    this.mp3Label = mp3Label;
    this.muteBtn = muteBtn;
    this.nextBtn = nextBtn;
    this.outputMeterLevel = outputMeterLevel;
    this.outputVolumeGauge = outputVolumeGauge;
    this.position = position;
    this.previousBtn = previousBtn;
    this.rvDeviceItem = rvDeviceItem;
    this.statusBarSettingsButton = statusBarSettingsButton;
    this.tvMaxValue = tvMaxValue;
    this.tvMinValue = tvMinValue;
    this.usbA = usbA;
    this.usbADB = usbADB;
    this.usbAGain = usbAGain;
    this.usbALabel = usbALabel;
    this.usbB = usbB;
    this.usbBDB = usbBDB;
    this.usbBGain = usbBGain;
    this.usbBLabel = usbBLabel;
    this.verticalDivider = verticalDivider;
    this.viewFlipper = viewFlipper;
    this.volumeMeterViewHolder = volumeMeterViewHolder;
  }

  /**
   * Satisfies ViewBinding by returning the ConstraintLayout given to bind, which is also stored in
   * mainContainer.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment. With a null parent, the inflater has no container
    // to build layout params from, so the root's layout attributes are not applied until it is
    // added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned View is the layout's own root and
    // not the parent. Passing parent still lets the inflater create layout params suited to that
    // parent.
    View root = inflater.inflate(R.layout.main_layout, parent, false);
    // Attachment is done by hand after inflation. When attachToParent is true, parent must be
    // non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind resolves every child here. A layout missing a required ID therefore throws
    // NullPointerException even after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a ConstraintLayout holding the expected IDs. A root of another
   * type throws ClassCastException when it is cast for mainContainer, provided no earlier required
   * view was missing.
   */
  @NonNull
  public static MainLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // This labeled block is the single exit for every missing required view. Each failed check
    // breaks out, skips the constructor call and falls through to the exception below. The
    // variable id always holds the ID of the lookup just made, so after a break it names exactly
    // the view that was absent.
    missingId: {
      id = R.id.BT;
      // No null check, because BT is optional. A null result goes to the constructor as is.
      ConstraintLayout BT = ViewBindings.findChildViewById(rootView, id);

      id = R.id.BT_dB;
      TextView BTDB = ViewBindings.findChildViewById(rootView, id);
      // The first absent required view ends the scan, and later IDs are not looked up at all, so
      // the error reports only that one. For example, if BT_dB and BT_gain were both missing, the
      // message would name BT_dB alone, since its check runs first.
      if (BTDB == null) {
        break missingId;
      }

      id = R.id.BT_gain;
      VerticalSeekBar BTGain = ViewBindings.findChildViewById(rootView, id);
      if (BTGain == null) {
        break missingId;
      }

      id = R.id.BT_label;
      ImageView BTLabel = ViewBindings.findChildViewById(rootView, id);
      if (BTLabel == null) {
        break missingId;
      }

      id = R.id.LineA;
      ConstraintLayout LineA = ViewBindings.findChildViewById(rootView, id);

      id = R.id.LineB;
      ConstraintLayout LineB = ViewBindings.findChildViewById(rootView, id);

      id = R.id.action_bar_title;
      TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.battery_image;
      AppCompatImageView batteryImage = ViewBindings.findChildViewById(rootView, id);
      if (batteryImage == null) {
        break missingId;
      }

      id = R.id.battery_view;
      BatteryProgressView batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.battery_view_holder;
      FrameLayout batteryViewHolder = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_speaker_mode;
      AppCompatButton btnSpeakerMode = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeakerMode == null) {
        break missingId;
      }

      id = R.id.charge_image;
      ImageView chargeImage = ViewBindings.findChildViewById(rootView, id);
      if (chargeImage == null) {
        break missingId;
      }

      id = R.id.device_and_volume_level_container;
      ConstraintLayout deviceAndVolumeLevelContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.eq_mode_bg_layout;
      AppCompatImageView eqModeBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (eqModeBgLayout == null) {
        break missingId;
      }

      id = R.id.eq_mode_button;
      AppCompatButton eqModeButton = ViewBindings.findChildViewById(rootView, id);
      if (eqModeButton == null) {
        break missingId;
      }

      id = R.id.gauge_and_eq_layout_container;
      ConstraintLayout gaugeAndEqLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (gaugeAndEqLayoutContainer == null) {
        break missingId;
      }

      id = R.id.gdGaugeMiddle;
      Guideline gdGaugeMiddle = ViewBindings.findChildViewById(rootView, id);
      if (gdGaugeMiddle == null) {
        break missingId;
      }

      id = R.id.gdMiddle;
      Guideline gdMiddle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.gdTopStart;
      Guideline gdTopStart = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_app_logo;
      AppCompatImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.lineA_dB;
      TextView lineADB = ViewBindings.findChildViewById(rootView, id);
      if (lineADB == null) {
        break missingId;
      }

      id = R.id.lineA_gain;
      VerticalSeekBar lineAGain = ViewBindings.findChildViewById(rootView, id);
      if (lineAGain == null) {
        break missingId;
      }

      id = R.id.lineA_label;
      TextView lineALabel = ViewBindings.findChildViewById(rootView, id);
      if (lineALabel == null) {
        break missingId;
      }

      id = R.id.lineB_dB;
      TextView lineBDB = ViewBindings.findChildViewById(rootView, id);
      if (lineBDB == null) {
        break missingId;
      }

      id = R.id.lineB_gain;
      VerticalSeekBar lineBGain = ViewBindings.findChildViewById(rootView, id);
      if (lineBGain == null) {
        break missingId;
      }

      id = R.id.lineB_label;
      TextView lineBLabel = ViewBindings.findChildViewById(rootView, id);
      if (lineBLabel == null) {
        break missingId;
      }

      // The root is not searched for but cast and reused. The id variable is not updated here, so
      // a failure at this cast is a ClassCastException, not a missing-ID error.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      id = R.id.meterLevel_BT;
      MeterLevelView meterLevelBT = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelBT == null) {
        break missingId;
      }

      id = R.id.meterLevel_LineA;
      MeterLevelView meterLevelLineA = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelLineA == null) {
        break missingId;
      }

      id = R.id.meterLevel_LineB;
      MeterLevelView meterLevelLineB = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelLineB == null) {
        break missingId;
      }

      id = R.id.meterLevel_mp3;
      MeterLevelView meterLevelMp3 = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelMp3 == null) {
        break missingId;
      }

      id = R.id.meterLevel_usbA;
      MeterLevelView meterLevelUsbA = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelUsbA == null) {
        break missingId;
      }

      id = R.id.meterLevel_usbB;
      MeterLevelView meterLevelUsbB = ViewBindings.findChildViewById(rootView, id);
      if (meterLevelUsbB == null) {
        break missingId;
      }

      id = R.id.mp3;
      ConstraintLayout mp3 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.mp3_dB;
      TextView mp3DB = ViewBindings.findChildViewById(rootView, id);
      if (mp3DB == null) {
        break missingId;
      }

      id = R.id.mp3_gain;
      VerticalSeekBar mp3Gain = ViewBindings.findChildViewById(rootView, id);
      if (mp3Gain == null) {
        break missingId;
      }

      id = R.id.mp3_label;
      TextView mp3Label = ViewBindings.findChildViewById(rootView, id);
      if (mp3Label == null) {
        break missingId;
      }

      id = R.id.mute_btn;
      ToggleButton muteBtn = ViewBindings.findChildViewById(rootView, id);
      if (muteBtn == null) {
        break missingId;
      }

      id = R.id.next_btn;
      View nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.outputMeterLevel;
      MeterLevelView outputMeterLevel = ViewBindings.findChildViewById(rootView, id);
      if (outputMeterLevel == null) {
        break missingId;
      }

      id = R.id.outputVolumeGauge;
      GaugeView outputVolumeGauge = ViewBindings.findChildViewById(rootView, id);
      if (outputVolumeGauge == null) {
        break missingId;
      }

      id = R.id.position;
      AppCompatButton position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.previous_btn;
      View previousBtn = ViewBindings.findChildViewById(rootView, id);
      if (previousBtn == null) {
        break missingId;
      }

      id = R.id.rv_device_item;
      RecyclerView rvDeviceItem = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceItem == null) {
        break missingId;
      }

      id = R.id.status_bar_settings_button;
      AppCompatButton statusBarSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSettingsButton == null) {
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

      id = R.id.usbA;
      ConstraintLayout usbA = ViewBindings.findChildViewById(rootView, id);

      id = R.id.usbA_dB;
      TextView usbADB = ViewBindings.findChildViewById(rootView, id);
      if (usbADB == null) {
        break missingId;
      }

      id = R.id.usbA_gain;
      VerticalSeekBar usbAGain = ViewBindings.findChildViewById(rootView, id);
      if (usbAGain == null) {
        break missingId;
      }

      id = R.id.usbA_label;
      TextView usbALabel = ViewBindings.findChildViewById(rootView, id);
      if (usbALabel == null) {
        break missingId;
      }

      id = R.id.usbB;
      ConstraintLayout usbB = ViewBindings.findChildViewById(rootView, id);

      id = R.id.usbB_dB;
      TextView usbBDB = ViewBindings.findChildViewById(rootView, id);
      if (usbBDB == null) {
        break missingId;
      }

      id = R.id.usbB_gain;
      VerticalSeekBar usbBGain = ViewBindings.findChildViewById(rootView, id);
      if (usbBGain == null) {
        break missingId;
      }

      id = R.id.usbB_label;
      TextView usbBLabel = ViewBindings.findChildViewById(rootView, id);
      if (usbBLabel == null) {
        break missingId;
      }

      id = R.id.vertical_divider;
      View verticalDivider = ViewBindings.findChildViewById(rootView, id);
      if (verticalDivider == null) {
        break missingId;
      }

      id = R.id.view_flipper;
      // Optional, so a tree without view_flipper still binds successfully and leaves this null.
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);

      id = R.id.volume_meter_view_holder;
      LinearLayout volumeMeterViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (volumeMeterViewHolder == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded, though the optional views may still be
      // null. The root is cast again for rootView, which yields the same object as mainContainer.
      return new MainLayoutBinding((ConstraintLayout) rootView, BT, BTDB, BTGain, BTLabel, LineA,
          LineB, actionBarTitle, batteryImage, batteryView, batteryViewHolder, btnSpeakerMode,
          chargeImage, deviceAndVolumeLevelContainer, eqModeBgLayout, eqModeButton,
          gaugeAndEqLayoutContainer, gdGaugeMiddle, gdMiddle, gdTopStart, ivAppLogo, lineADB,
          lineAGain, lineALabel, lineBDB, lineBGain, lineBLabel, mainContainer, meterLevelBT,
          meterLevelLineA, meterLevelLineB, meterLevelMp3, meterLevelUsbA, meterLevelUsbB, mp3,
          mp3DB, mp3Gain, mp3Label, muteBtn, nextBtn, outputMeterLevel, outputVolumeGauge, position,
          previousBtn, rvDeviceItem, statusBarSettingsButton, tvMaxValue, tvMinValue, usbA, usbADB,
          usbAGain, usbALabel, usbB, usbBDB, usbBGain, usbBLabel, verticalDivider, viewFlipper,
          volumeMeterViewHolder);
    }
    // Reached only through a break, so id is the ID that failed. getResourceName turns it into a
    // readable name of the form package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers of bind and inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
