/*
 * Holds typed references to the back button and voice library button of the voice toolbar layout,
 * whose root is a FrameLayout. The inflate overloads build the layout and pass the root to bind,
 * which finds both views by id and either returns the holder or throws naming the first missing
 * id.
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

public final class LayoutDashboardVoiceToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnVoiceLibrary;

  /**
   * Only bind calls this, and only with both views found.
   */
  private LayoutDashboardVoiceToolbarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnVoiceLibrary) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnVoiceLibrary = btnVoiceLibrary;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardVoiceToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardVoiceToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the call returns the inflated root; it is then added by hand.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dashboard_voice_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * btn_back is checked before btn_voice_library, so if both are missing the error names btn_back.
   */
  @NonNull
  public static LayoutDashboardVoiceToolbarBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_voice_library;
      MaterialButton btnVoiceLibrary = rootView.findViewById(id);
      if (btnVoiceLibrary == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a FrameLayout.
      return new LayoutDashboardVoiceToolbarBinding((FrameLayout) rootView, btnBack,
          btnVoiceLibrary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
