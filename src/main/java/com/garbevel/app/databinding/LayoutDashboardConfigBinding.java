/*
 * Binds the layout_dashboard_config layout: a FrameLayout root with one ImageButton and five
 * MaterialButtons. Inflation funnels into bind, which finds btn_close, btn_ground, btn_hide,
 * btn_rotate, btn_settings and btn_voice in that order. bind throws NullPointerException naming
 * the first one not found, so any binding it returns has every button set.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;

public final class LayoutDashboardConfigBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final MaterialButton btnGround;

  @NonNull
  public final MaterialButton btnHide;

  @NonNull
  public final MaterialButton btnRotate;

  @NonNull
  public final MaterialButton btnSettings;

  @NonNull
  public final MaterialButton btnVoice;

  /**
   * Private, so every instance comes from bind with all six buttons verified as present.
   */
  private LayoutDashboardConfigBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnClose, @NonNull MaterialButton btnGround,
      @NonNull MaterialButton btnHide, @NonNull MaterialButton btnRotate,
      @NonNull MaterialButton btnSettings, @NonNull MaterialButton btnVoice) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnGround = btnGround;
    this.btnHide = btnHide;
    this.btnRotate = btnRotate;
    this.btnSettings = btnSettings;
    this.btnVoice = btnVoice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params during inflation. The view joins it through
    // addView only when attachToParent is true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dashboard_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardConfigBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it holding the ID that failed. For
    // example, if btn_rotate is absent, the first three lookups succeed, the fourth breaks, and
    // the exception names btn_rotate. Later buttons are not examined.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_ground;
      MaterialButton btnGround = rootView.findViewById(id);
      if (btnGround == null) {
        break missingId;
      }

      id = R.id.btn_hide;
      MaterialButton btnHide = rootView.findViewById(id);
      if (btnHide == null) {
        break missingId;
      }

      id = R.id.btn_rotate;
      MaterialButton btnRotate = rootView.findViewById(id);
      if (btnRotate == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      MaterialButton btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_voice;
      MaterialButton btnVoice = rootView.findViewById(id);
      if (btnVoice == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new LayoutDashboardConfigBinding((FrameLayout) rootView, btnClose, btnGround, btnHide,
          btnRotate, btnSettings, btnVoice);
    }
    // Resolves the failed ID to its resource name so the message identifies the missing button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
