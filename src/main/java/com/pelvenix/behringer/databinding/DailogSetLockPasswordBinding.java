/*
 * Gives typed access to the dailog_set_lock_password layout. It holds a password EditText with an
 * eye ImageView, description and title texts, OK and cancel buttons, a backing view for the field
 * and an optional holder view. inflate builds the tree, and bind gathers the children by id into
 * final fields, throwing on the first required view that is missing. Only viewHolder may be null
 * afterwards.
 */
package com.pelvenix.behringer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvenix.behringer.R;

public final class DailogSetLockPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivEyeIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Required, unlike viewHolder: a layout without viewEtBG makes bind throw.
   */
  @NonNull
  public final View viewEtBG;

  /**
   * Null when the layout lacks view_holder, since bind never checks that lookup.
   */
  @Nullable
  public final View viewHolder;

  private DailogSetLockPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnOk, @NonNull EditText etPassword,
      @NonNull ImageView ivEyeIcon, @NonNull TextView tvDesc, @NonNull TextView tvTitle,
      @NonNull View viewEtBG, @Nullable View viewHolder) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.etPassword = etPassword;
    this.ivEyeIcon = ivEyeIcon;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.viewEtBG = viewEtBG;
    this.viewHolder = viewHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailogSetLockPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailogSetLockPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards if asked; a null parent with attachToParent true
    // throws in addView.
    View root = inflater.inflate(R.layout.dailog_set_lock_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailogSetLockPasswordBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // Seven required lookups run in this order: btnCancel, btnOk, etPassword, ivEyeIcon, tvDesc,
      // tvTitle, viewEtBG. The first one that returns null ends the block with id still set to it.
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

      id = R.id.etPassword;
      // findChildViewById returns its result as the declared type. A view with this id that is not
      // an EditText therefore fails here with ClassCastException, not with the missing-view
      // message.
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.ivEyeIcon;
      ImageView ivEyeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEyeIcon == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewEtBG;
      View viewEtBG = ViewBindings.findChildViewById(rootView, id);
      if (viewEtBG == null) {
        break missingId;
      }

      // Uses the literal id and leaves id at R.id.viewEtBG; the error path cannot be reached past
      // this point.
      View viewHolder = ViewBindings.findChildViewById(rootView, R.id.view_holder);

      return new DailogSetLockPasswordBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          etPassword, ivEyeIcon, tvDesc, tvTitle, viewEtBG, viewHolder);
    }
    // getResourceName gives the package:type/entry form of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
