/*
 * Binds the item_background_config row layout and exposes eight child views: a bottom line, a
 * checkbox, a preview image with a video marker, a prefix frame, a nested RecyclerView, an index
 * label and a note. inflate builds the row from the layout resource and passes it to bind. bind
 * looks each child up by ID in declaration order and builds the holder only when all eight are
 * present. The lookups happen once, at bind time; after that, each access is a plain field read.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemBackgroundConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only View-level calls such as visibility or background apply to it.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final MaterialCheckBox btnCheck;

  @NonNull
  public final ShapeableImageView imgPreview;

  @NonNull
  public final ImageView imgVideoMark;

  @NonNull
  public final FrameLayout layoutPrefix;

  /**
   * A list nested inside the row; this binding does not set its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView txtIndex;

  @NonNull
  public final TextView txtNote;

  private ItemBackgroundConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomLine, @NonNull MaterialCheckBox btnCheck,
      @NonNull ShapeableImageView imgPreview, @NonNull ImageView imgVideoMark,
      @NonNull FrameLayout layoutPrefix, @NonNull RecyclerView recyclerView,
      @NonNull TextView txtIndex, @NonNull TextView txtNote) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.btnCheck = btnCheck;
    this.imgPreview = imgPreview;
    this.imgVideoMark = imgVideoMark;
    this.layoutPrefix = layoutPrefix;
    this.recyclerView = recyclerView;
    this.txtIndex = txtIndex;
    this.txtNote = txtNote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBackgroundConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBackgroundConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not allowed to attach the view; attachment happens only through addView
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_background_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBackgroundConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only the first missing ID is reported. For example, if both img_preview and txt_note are
    // absent, the break fires at the third check with id equal to img_preview, so txt_note is
    // never examined or mentioned.
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = rootView.findViewById(id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.btn_check;
      MaterialCheckBox btnCheck = rootView.findViewById(id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.img_preview;
      ShapeableImageView imgPreview = rootView.findViewById(id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.img_video_mark;
      ImageView imgVideoMark = rootView.findViewById(id);
      if (imgVideoMark == null) {
        break missingId;
      }

      id = R.id.layout_prefix;
      FrameLayout layoutPrefix = rootView.findViewById(id);
      if (layoutPrefix == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.txt_index;
      TextView txtIndex = rootView.findViewById(id);
      if (txtIndex == null) {
        break missingId;
      }

      id = R.id.txt_note;
      TextView txtNote = rootView.findViewById(id);
      if (txtNote == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout and throws a ClassCastException for
      // any other type.
      return new ItemBackgroundConfigBinding((ConstraintLayout) rootView, bottomLine, btnCheck,
          imgPreview, imgVideoMark, layoutPrefix, recyclerView, txtIndex, txtNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
