/*
 * Holds typed references to the views of the login layout so callers use final fields instead of
 * repeated lookups. inflate expands the layout without attaching it, adds it to the parent itself
 * if asked, and passes the root to bind. bind looks up each required child by id in a fixed order,
 * stops at the first one not found and throws a NullPointerException naming it. Only when every
 * view is present does it call the private constructor, which stores them. getRoot returns the
 * LinearLayout that bind cast the root to.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * The layout root, kept private and reached through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox btnAgreePrivacy;

  @NonNull
  public final TextView btnAgreementPrivacy;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnSwitchMode;

  @NonNull
  public final MaterialButton btnVerifyCode;

  @NonNull
  public final TextInputEditText editInviteCode;

  @NonNull
  public final TextInputEditText editPassword;

  @NonNull
  public final TextInputEditText editPhone;

  @NonNull
  public final TextInputEditText editVerifyCode;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View inviteCodeLine;

  @NonNull
  public final TextInputLayout layoutEditPassword;

  @NonNull
  public final TextInputLayout layoutEditVerifyCode;

  @NonNull
  public final TextInputLayout layoutInviteCode;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox btnAgreePrivacy, @NonNull TextView btnAgreementPrivacy,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnLogin,
      @NonNull MaterialButton btnSwitchMode, @NonNull MaterialButton btnVerifyCode,
      @NonNull TextInputEditText editInviteCode, @NonNull TextInputEditText editPassword,
      @NonNull TextInputEditText editPhone, @NonNull TextInputEditText editVerifyCode,
      @NonNull View inviteCodeLine, @NonNull TextInputLayout layoutEditPassword,
      @NonNull TextInputLayout layoutEditVerifyCode, @NonNull TextInputLayout layoutInviteCode) {
    this.rootView = rootView;
    this.btnAgreePrivacy = btnAgreePrivacy;
    this.btnAgreementPrivacy = btnAgreementPrivacy;
    this.btnBack = btnBack;
    this.btnLogin = btnLogin;
    this.btnSwitchMode = btnSwitchMode;
    this.btnVerifyCode = btnVerifyCode;
    this.editInviteCode = editInviteCode;
    this.editPassword = editPassword;
    this.editPhone = editPhone;
    this.editVerifyCode = editVerifyCode;
    this.inviteCodeLine = inviteCodeLine;
    this.layoutEditPassword = layoutEditPassword;
    this.layoutEditVerifyCode = layoutEditVerifyCode;
    this.layoutInviteCode = layoutInviteCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's layout
    // attributes from XML are not applied until the view is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root itself. Attaching
    // is done below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // Added as the parent's last child, keeping the layout params the inflater built from that
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A break from this labeled block skips the return and reaches the error path with id still
    // holding the failed lookup.
    missingId: {
      id = R.id.btn_agree_privacy;
      // The result type is inferred from the variable, so a view with this id but another class
      // fails with ClassCastException instead of being reported as missing.
      MaterialCheckBox btnAgreePrivacy = rootView.findViewById(id);
      if (btnAgreePrivacy == null) {
        break missingId;
      }

      id = R.id.btn_agreement_privacy;
      TextView btnAgreementPrivacy = rootView.findViewById(id);
      if (btnAgreementPrivacy == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_login;
      MaterialButton btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_switch_mode;
      MaterialButton btnSwitchMode = rootView.findViewById(id);
      if (btnSwitchMode == null) {
        break missingId;
      }

      id = R.id.btn_verify_code;
      MaterialButton btnVerifyCode = rootView.findViewById(id);
      if (btnVerifyCode == null) {
        break missingId;
      }

      id = R.id.edit_invite_code;
      TextInputEditText editInviteCode = rootView.findViewById(id);
      if (editInviteCode == null) {
        break missingId;
      }

      id = R.id.edit_password;
      TextInputEditText editPassword = rootView.findViewById(id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      TextInputEditText editPhone = rootView.findViewById(id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.edit_verify_code;
      TextInputEditText editVerifyCode = rootView.findViewById(id);
      if (editVerifyCode == null) {
        break missingId;
      }

      id = R.id.invite_code_line;
      View inviteCodeLine = rootView.findViewById(id);
      if (inviteCodeLine == null) {
        break missingId;
      }

      id = R.id.layout_edit_password;
      TextInputLayout layoutEditPassword = rootView.findViewById(id);
      if (layoutEditPassword == null) {
        break missingId;
      }

      id = R.id.layout_edit_verify_code;
      TextInputLayout layoutEditVerifyCode = rootView.findViewById(id);
      if (layoutEditVerifyCode == null) {
        break missingId;
      }

      id = R.id.layout_invite_code;
      TextInputLayout layoutInviteCode = rootView.findViewById(id);
      if (layoutInviteCode == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a layout whose root is another type fails at
      // this point.
      return new FragmentLoginBinding((LinearLayout) rootView, btnAgreePrivacy, btnAgreementPrivacy,
          btnBack, btnLogin, btnSwitchMode, btnVerifyCode, editInviteCode, editPassword, editPhone,
          editVerifyCode, inviteCodeLine, layoutEditPassword, layoutEditVerifyCode,
          layoutInviteCode);
    }
    // getResourceName returns the full name. For example, a missing btn_login gives
    // "com.garbevel.app:id/btn_login".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named, even if several are absent.
    throw new NullPointerException(("Missing required view with ID: ").concat(missingId));
  }
}
