/*
 * Binds the green screen page: two seek bars, their two text labels, and the btn_set_default view,
 * which is typed as a TextView. inflate inflates fragment_green_screen and passes its root to
 * bind. bind finds the five ids in order and, before any holder exists, throws naming the first
 * one absent.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;

/**
 * Binds fragment_green_screen: the chroma key strength and smoothness sliders.
 */
public final class FragmentGreenScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up as a TextView, so the view with this id in the layout must be a TextView or a
   * subclass of it.
   */
  @NonNull
  public final TextView btnSetDefault;

  @NonNull
  public final SeekBar seekBarGreenScreen;

  @NonNull
  public final SeekBar seekBarGreenScreenSmooth;

  @NonNull
  public final TextView txtGreenScreen;

  @NonNull
  public final TextView txtGreenScreenSmooth;

  private FragmentGreenScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSetDefault, @NonNull SeekBar seekBarGreenScreen, @NonNull SeekBar seekBarGreenScreenSmooth, @NonNull TextView txtGreenScreen, @NonNull TextView txtGreenScreenSmooth) {
    this.rootView = rootView;
    this.btnSetDefault = btnSetDefault;
    this.seekBarGreenScreen = seekBarGreenScreen;
    this.seekBarGreenScreenSmooth = seekBarGreenScreenSmooth;
    this.txtGreenScreen = txtGreenScreen;
    this.txtGreenScreenSmooth = txtGreenScreenSmooth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGreenScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGreenScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so only the addView below attaches the root; with attachToParent
    // true, a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_green_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGreenScreenBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress, so a break reports the right view; if
    // seek_bar_green_screen_smooth is absent, the two txt ids after it are never searched.
    missingId: {
      id = R.id.btn_set_default;
      TextView btnSetDefault = rootView.findViewById(id);
      if (btnSetDefault == null) {
        break missingId;
      }

      id = R.id.seek_bar_green_screen;
      SeekBar seekBarGreenScreen = rootView.findViewById(id);
      if (seekBarGreenScreen == null) {
        break missingId;
      }

      id = R.id.seek_bar_green_screen_smooth;
      SeekBar seekBarGreenScreenSmooth = rootView.findViewById(id);
      if (seekBarGreenScreenSmooth == null) {
        break missingId;
      }

      id = R.id.txt_green_screen;
      TextView txtGreenScreen = rootView.findViewById(id);
      if (txtGreenScreen == null) {
        break missingId;
      }

      id = R.id.txt_green_screen_smooth;
      TextView txtGreenScreenSmooth = rootView.findViewById(id);
      if (txtGreenScreenSmooth == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; a root that is not a LinearLayout makes this
      // cast throw.
      return new FragmentGreenScreenBinding((LinearLayout) rootView, btnSetDefault, seekBarGreenScreen, seekBarGreenScreenSmooth, txtGreenScreen, txtGreenScreenSmooth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses getResourceName, so it shows the id's full resource name rather than its
    // number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
