/*
 * Binds the common_alert_dailog_with_2_buttons layout. It is a ConstraintLayout with cancel and OK
 * buttons, title and message texts, and an optional background view. inflate creates the views,
 * and bind collects them by id into one object with final fields, throwing on the first required
 * view that is absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;

public final class CommonAlertDailogWith2ButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * May be null: bind fetches viewBg without the required-view check.
   */
  @Nullable
  public final View viewBg;

  private CommonAlertDailogWith2ButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnOk, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle, @Nullable View viewBg) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonAlertDailogWith2ButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonAlertDailogWith2ButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards when asked; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.common_alert_dailog_with_2_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonAlertDailogWith2ButtonsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // Required views are checked in the order btnCancel, btnOk, tvMessage, tvTitle. If both
      // buttons are absent, the error names btnCancel, because the first failure exits the block.
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Fetched after the required views and outside the id bookkeeping, so a missing viewBg gives
      // null rather than an exception.
      View viewBg = ViewBindings.findChildViewById(rootView, R.id.viewBg);

      // The root is cast last; a root that is not a ConstraintLayout throws ClassCastException
      // after the lookups succeed.
      return new CommonAlertDailogWith2ButtonsBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          tvMessage, tvTitle, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
