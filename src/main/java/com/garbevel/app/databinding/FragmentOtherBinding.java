/*
 * Gives typed access to the eight child views of a layout whose root is a LinearLayout. The two
 * inflate overloads expand the layout without attaching, add it to the parent only when asked, and
 * pass the root to bind. bind looks up each view by id in declaration order. The first failure
 * ends the search and throws with that view's resource name, while success passes all views to the
 * private constructor.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;

public final class FragmentOtherBinding implements ViewBinding {
  /**
   * Root of the layout, exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton btnBannerIntervalEnable;

  @NonNull
  public final ToggleButton btnMirrorImage;

  @NonNull
  public final SeekBar seekBarBannerInterval;

  @NonNull
  public final SeekBar seekBarVideoVolume;

  @NonNull
  public final SeekBar seekBarVoiceVolume;

  @NonNull
  public final TextView txtBannerInterval;

  @NonNull
  public final TextView txtVideoVolume;

  @NonNull
  public final TextView txtVoiceVolume;

  /**
   * Private, so a binding only exists after bind has found all eight views.
   */
  private FragmentOtherBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton btnBannerIntervalEnable, @NonNull ToggleButton btnMirrorImage,
      @NonNull SeekBar seekBarBannerInterval, @NonNull SeekBar seekBarVideoVolume,
      @NonNull SeekBar seekBarVoiceVolume, @NonNull TextView txtBannerInterval,
      @NonNull TextView txtVideoVolume, @NonNull TextView txtVoiceVolume) {
    this.rootView = rootView;
    this.btnBannerIntervalEnable = btnBannerIntervalEnable;
    this.btnMirrorImage = btnMirrorImage;
    this.seekBarBannerInterval = seekBarBannerInterval;
    this.seekBarVideoVolume = seekBarVideoVolume;
    this.seekBarVoiceVolume = seekBarVoiceVolume;
    this.txtBannerInterval = txtBannerInterval;
    this.txtVideoVolume = txtVideoVolume;
    this.txtVoiceVolume = txtVoiceVolume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater makes it return the layout root rather than the parent, which
    // is what bind needs.
    View root = inflater.inflate(R.layout.fragment_other, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtherBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Leaving this block by break means a lookup failed and id names it.
    missingId: {
      id = R.id.btn_banner_interval_enable;
      // The view type comes from the variable's declared type, so an id bound to a different
      // widget class fails with ClassCastException here.
      ToggleButton btnBannerIntervalEnable = rootView.findViewById(id);
      if (btnBannerIntervalEnable == null) {
        break missingId;
      }

      id = R.id.btn_mirror_image;
      ToggleButton btnMirrorImage = rootView.findViewById(id);
      if (btnMirrorImage == null) {
        break missingId;
      }

      id = R.id.seek_bar_banner_interval;
      SeekBar seekBarBannerInterval = rootView.findViewById(id);
      if (seekBarBannerInterval == null) {
        break missingId;
      }

      id = R.id.seek_bar_video_volume;
      SeekBar seekBarVideoVolume = rootView.findViewById(id);
      if (seekBarVideoVolume == null) {
        break missingId;
      }

      id = R.id.seek_bar_voice_volume;
      SeekBar seekBarVoiceVolume = rootView.findViewById(id);
      if (seekBarVoiceVolume == null) {
        break missingId;
      }

      id = R.id.txt_banner_interval;
      TextView txtBannerInterval = rootView.findViewById(id);
      if (txtBannerInterval == null) {
        break missingId;
      }

      id = R.id.txt_video_volume;
      TextView txtVideoVolume = rootView.findViewById(id);
      if (txtVideoVolume == null) {
        break missingId;
      }

      id = R.id.txt_voice_volume;
      TextView txtVoiceVolume = rootView.findViewById(id);
      if (txtVoiceVolume == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at this point, after every child was found.
      return new FragmentOtherBinding((LinearLayout) rootView, btnBannerIntervalEnable,
          btnMirrorImage, seekBarBannerInterval, seekBarVideoVolume, seekBarVoiceVolume,
          txtBannerInterval, txtVideoVolume, txtVoiceVolume);
    }
    // getResourceName turns the numeric id into a name. An id unknown to the resources would make
    // it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first missing view only, for example
    // "com.garbevel.app:id/txt_voice_volume".
    throw new NullPointerException(("Missing required view with ID: ").concat(missingId));
  }
}
