/*
 * Wraps the marquee banner layout in one object that exposes each of its eight required child
 * views as a final field. The inflate overloads expand the layout detached, attach it themselves
 * if asked, and hand the root to bind. bind resolves the children by id one at a time. It either
 * builds the binding or throws for the first absent view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentMarqueeBannerBinding implements ViewBinding {
  /**
   * Root view as cast by bind. getRoot returns it with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBackground;

  @NonNull
  public final ToggleButton btnMarqueeDisplay;

  @NonNull
  public final MaterialButton btnText;

  @NonNull
  public final TextInputEditText editMarqueeContent;

  /**
   * Holds the group view only; its child buttons have no fields here.
   */
  @NonNull
  public final MaterialButtonToggleGroup modeGroup;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SeekBar seekBarMarqueeBgAlpha;

  @NonNull
  public final TextView txtMarqueeBgAlpha;

  /**
   * Every argument has already passed bind's null check, and the constructor only stores them.
   */
  private FragmentMarqueeBannerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBackground, @NonNull ToggleButton btnMarqueeDisplay,
      @NonNull MaterialButton btnText, @NonNull TextInputEditText editMarqueeContent,
      @NonNull MaterialButtonToggleGroup modeGroup, @NonNull RecyclerView recyclerView,
      @NonNull SeekBar seekBarMarqueeBgAlpha, @NonNull TextView txtMarqueeBgAlpha) {
    this.rootView = rootView;
    this.btnBackground = btnBackground;
    this.btnMarqueeDisplay = btnMarqueeDisplay;
    this.btnText = btnText;
    this.editMarqueeContent = editMarqueeContent;
    this.modeGroup = modeGroup;
    this.recyclerView = recyclerView;
    this.seekBarMarqueeBgAlpha = seekBarMarqueeBgAlpha;
    this.txtMarqueeBgAlpha = txtMarqueeBgAlpha;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarqueeBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarqueeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed false here regardless of attachToParent, so the returned View is
    // always the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_marquee_banner, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, so parent must not be null in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarqueeBannerBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor call.
    missingId: {
      id = R.id.btn_background;
      // The lookup searches the whole tree under rootView, so the view may be nested at any depth.
      // A view of another class under this id throws ClassCastException here.
      MaterialButton btnBackground = rootView.findViewById(id);
      if (btnBackground == null) {
        break missingId;
      }

      id = R.id.btn_marquee_display;
      ToggleButton btnMarqueeDisplay = rootView.findViewById(id);
      if (btnMarqueeDisplay == null) {
        break missingId;
      }

      id = R.id.btn_text;
      MaterialButton btnText = rootView.findViewById(id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.edit_marquee_content;
      TextInputEditText editMarqueeContent = rootView.findViewById(id);
      if (editMarqueeContent == null) {
        break missingId;
      }

      id = R.id.mode_group;
      MaterialButtonToggleGroup modeGroup = rootView.findViewById(id);
      if (modeGroup == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.seek_bar_marquee_bg_alpha;
      SeekBar seekBarMarqueeBgAlpha = rootView.findViewById(id);
      if (seekBarMarqueeBgAlpha == null) {
        break missingId;
      }

      id = R.id.txt_marquee_bg_alpha;
      TextView txtMarqueeBgAlpha = rootView.findViewById(id);
      if (txtMarqueeBgAlpha == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all lookups succeed.
      return new FragmentMarqueeBannerBinding((LinearLayout) rootView, btnBackground,
          btnMarqueeDisplay, btnText, editMarqueeContent, modeGroup, recyclerView,
          seekBarMarqueeBgAlpha, txtMarqueeBgAlpha);
    }
    // Turns the numeric id into a readable name such as "com.garbevel.app:id/mode_group" for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding exists, so callers never see a partly filled instance.
    throw new NullPointerException(("Missing required view with ID: ").concat(missingId));
  }
}
