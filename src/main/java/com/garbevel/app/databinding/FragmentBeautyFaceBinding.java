/*
 * Binds the fragment_beauty_face layout, whose LinearLayout root holds fifteen child views: three
 * MaterialButtons inside or beside a toggle group, a TextView and a cover View, three LinearLayout
 * rows, and three SeekBars each with a TextView. inflate produces the tree and hands it to bind.
 * bind runs fifteen id lookups in a fixed order and builds the binding only when none returns
 * null. Otherwise it throws a NullPointerException naming the first missing id. Every instance
 * therefore holds fifteen non-null child references plus the root, all shared with the live view
 * tree rather than copied.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class FragmentBeautyFaceBinding implements ViewBinding {
  /**
   * Unlike the dialog bindings, the root here is a LinearLayout. bind casts to it, and getRoot
   * returns this narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCustom;

  @NonNull
  public final MaterialButton btnDefault;

  @NonNull
  public final MaterialButton btnNormal;

  /**
   * Typed as TextView, so bind accepts a TextView or any subclass under btn_set_default. It need
   * not be a Button.
   */
  @NonNull
  public final TextView btnSetDefault;

  /**
   * A plain View field. Any widget with id cover_view passes the lookup, and no cast can fail for
   * it.
   */
  @NonNull
  public final View coverView;

  @NonNull
  public final LinearLayout layoutBilateral;

  @NonNull
  public final LinearLayout layoutBrightness;

  @NonNull
  public final LinearLayout layoutSkin;

  /**
   * Held as a MaterialButtonToggleGroup, so the view with id mode_group must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButtonToggleGroup modeGroup;

  @NonNull
  public final SeekBar seekBarBilateral;

  @NonNull
  public final SeekBar seekBarBrightness;

  @NonNull
  public final SeekBar seekBarSkin;

  @NonNull
  public final TextView txtBilateral;

  @NonNull
  public final TextView txtBrightness;

  @NonNull
  public final TextView txtSkin;

  /**
   * Private and called only from bind after all null checks, so callers cannot build a binding
   * with null views.
   */
  private FragmentBeautyFaceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCustom, @NonNull MaterialButton btnDefault,
      @NonNull MaterialButton btnNormal, @NonNull TextView btnSetDefault, @NonNull View coverView,
      @NonNull LinearLayout layoutBilateral, @NonNull LinearLayout layoutBrightness,
      @NonNull LinearLayout layoutSkin, @NonNull MaterialButtonToggleGroup modeGroup,
      @NonNull SeekBar seekBarBilateral, @NonNull SeekBar seekBarBrightness,
      @NonNull SeekBar seekBarSkin, @NonNull TextView txtBilateral, @NonNull TextView txtBrightness,
      @NonNull TextView txtSkin) {
    this.rootView = rootView;
    this.btnCustom = btnCustom;
    this.btnDefault = btnDefault;
    this.btnNormal = btnNormal;
    this.btnSetDefault = btnSetDefault;
    this.coverView = coverView;
    this.layoutBilateral = layoutBilateral;
    this.layoutBrightness = layoutBrightness;
    this.layoutSkin = layoutSkin;
    this.modeGroup = modeGroup;
    this.seekBarBilateral = seekBarBilateral;
    this.seekBarBrightness = seekBarBrightness;
    this.seekBarSkin = seekBarSkin;
    this.txtBilateral = txtBilateral;
    this.txtBrightness = txtBrightness;
    this.txtSkin = txtSkin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBeautyFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the returned root has no parent and no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBeautyFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The addView below acts on attachToParent
    // instead, which means parent must be non-null whenever that flag is true.
    View root = inflater.inflate(R.layout.fragment_beauty_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBeautyFaceBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that a missing view can be named in the exception.
    int id;
    // The fifteen lookups run in the order written. The first that returns null breaks out with id
    // still set to it, so when several views are missing only the earliest in this sequence
    // appears in the exception.
    missingId: {
      id = R.id.btn_custom;
      MaterialButton btnCustom = rootView.findViewById(id);
      if (btnCustom == null) {
        break missingId;
      }

      id = R.id.btn_default;
      MaterialButton btnDefault = rootView.findViewById(id);
      if (btnDefault == null) {
        break missingId;
      }

      id = R.id.btn_normal;
      MaterialButton btnNormal = rootView.findViewById(id);
      if (btnNormal == null) {
        break missingId;
      }

      id = R.id.btn_set_default;
      TextView btnSetDefault = rootView.findViewById(id);
      if (btnSetDefault == null) {
        break missingId;
      }

      id = R.id.cover_view;
      View coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.layout_bilateral;
      LinearLayout layoutBilateral = rootView.findViewById(id);
      if (layoutBilateral == null) {
        break missingId;
      }

      id = R.id.layout_brightness;
      LinearLayout layoutBrightness = rootView.findViewById(id);
      if (layoutBrightness == null) {
        break missingId;
      }

      id = R.id.layout_skin;
      LinearLayout layoutSkin = rootView.findViewById(id);
      if (layoutSkin == null) {
        break missingId;
      }

      // As with every lookup, assigning the result to a specific type performs a cast. A view of
      // the wrong class under mode_group throws ClassCastException rather than taking the
      // missing-view path.
      id = R.id.mode_group;
      MaterialButtonToggleGroup modeGroup = rootView.findViewById(id);
      if (modeGroup == null) {
        break missingId;
      }

      id = R.id.seek_bar_bilateral;
      SeekBar seekBarBilateral = rootView.findViewById(id);
      if (seekBarBilateral == null) {
        break missingId;
      }

      id = R.id.seek_bar_brightness;
      SeekBar seekBarBrightness = rootView.findViewById(id);
      if (seekBarBrightness == null) {
        break missingId;
      }

      id = R.id.seek_bar_skin;
      SeekBar seekBarSkin = rootView.findViewById(id);
      if (seekBarSkin == null) {
        break missingId;
      }

      id = R.id.txt_bilateral;
      TextView txtBilateral = rootView.findViewById(id);
      if (txtBilateral == null) {
        break missingId;
      }

      id = R.id.txt_brightness;
      TextView txtBrightness = rootView.findViewById(id);
      if (txtBrightness == null) {
        break missingId;
      }

      id = R.id.txt_skin;
      TextView txtSkin = rootView.findViewById(id);
      if (txtSkin == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The root cast requires the layout's top
      // view to be a LinearLayout.
      return new FragmentBeautyFaceBinding((LinearLayout) rootView, btnCustom, btnDefault,
          btnNormal, btnSetDefault, coverView, layoutBilateral, layoutBrightness, layoutSkin,
          modeGroup, seekBarBilateral, seekBarBrightness, seekBarSkin, txtBilateral, txtBrightness,
          txtSkin);
    }
    // getResourceName converts the int id that failed into its package:type/entry name, for
    // example one ending in id/seek_bar_skin, so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
