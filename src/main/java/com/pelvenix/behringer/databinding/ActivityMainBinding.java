/*
 * Holds typed references to the activity_main layout: a RelativeLayout root and four nested
 * bindings, one per included screen. inflate builds the view tree from R.layout.activity_main and
 * hands it to bind. bind finds each included child by id and binds it with that screen's own
 * binding class, then builds one holder with final fields. Callers show getRoot and reach the
 * sub-screens through the public fields.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, exposed publicly; bind fills both from a single cast of the root.
   */
  @NonNull
  public final RelativeLayout b1xRootView;

  @NonNull
  public final ConnectingScreenBinding connectingScreen;

  @NonNull
  public final DfuStateScreenBinding dfuStateScreen;

  @NonNull
  public final MainLayoutBinding mainLayout;

  @NonNull
  public final SettingsLayoutBinding settingsLayout;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout b1xRootView, @NonNull ConnectingScreenBinding connectingScreen,
      @NonNull DfuStateScreenBinding dfuStateScreen, @NonNull MainLayoutBinding mainLayout,
      @NonNull SettingsLayoutBinding settingsLayout) {
    this.rootView = rootView;
    this.b1xRootView = b1xRootView;
    this.connectingScreen = connectingScreen;
    this.dfuStateScreen = dfuStateScreen;
    this.mainLayout = mainLayout;
    this.settingsLayout = settingsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added afterwards, so the view returned is always the
    // layout's own root. A given parent still supplies layout params. attachToParent true needs a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // Throws ClassCastException if the view is not a RelativeLayout, before any child lookup.
      RelativeLayout b1xRootView = (RelativeLayout) rootView;

      id = R.id.connectingScreen;
      View connectingScreen = ViewBindings.findChildViewById(rootView, id);
      if (connectingScreen == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own required views and throws for them
      // itself. The error may therefore name an id from inside the included screen rather than one
      // of these four.
      ConnectingScreenBinding binding_connectingScreen = ConnectingScreenBinding.bind(connectingScreen);

      id = R.id.dfuStateScreen;
      View dfuStateScreen = ViewBindings.findChildViewById(rootView, id);
      if (dfuStateScreen == null) {
        break missingId;
      }
      DfuStateScreenBinding binding_dfuStateScreen = DfuStateScreenBinding.bind(dfuStateScreen);

      id = R.id.main_layout;
      View mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }
      MainLayoutBinding binding_mainLayout = MainLayoutBinding.bind(mainLayout);

      id = R.id.settings_layout;
      View settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }
      SettingsLayoutBinding binding_settingsLayout = SettingsLayoutBinding.bind(settingsLayout);

      return new ActivityMainBinding((RelativeLayout) rootView, b1xRootView, binding_connectingScreen,
          binding_dfuStateScreen, binding_mainLayout, binding_settingsLayout);
    }
    // id still holds the first required id found missing, checked in the order connectingScreen,
    // dfuStateScreen, main_layout, settings_layout. getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
