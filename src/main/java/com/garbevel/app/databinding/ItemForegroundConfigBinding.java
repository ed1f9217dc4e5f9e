/*
 * Binds item_foreground_config, a ConstraintLayout with a ShapeableImageView, a check image and a
 * video marker. inflate creates the row detached, attaches it to parent when asked, and calls
 * bind. bind resolves the three children by ID in order and throws, naming the first one missing.
 * Its fields and lookup IDs match those of ItemForegroundLinkBinding, but it inflates its own
 * layout resource, item_foreground_config.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemForegroundConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView imageView;

  /**
   * A plain ImageView rather than a checkbox, so any checked state has to be shown by the caller
   * through its image or its visibility.
   */
  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final ImageView imgVideoMark;

  private ItemForegroundConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView imageView, @NonNull ImageView imgCheck,
      @NonNull ImageView imgVideoMark) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imgCheck = imgCheck;
    this.imgVideoMark = imgVideoMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemForegroundConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemForegroundConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below handles attachment and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_foreground_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemForegroundConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the lookup in progress. If img_check is missing, the break leaves id at img_check,
    // and img_video_mark is never checked.
    missingId: {
      id = R.id.image_view;
      ShapeableImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.img_check;
      ImageView imgCheck = rootView.findViewById(id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.img_video_mark;
      ImageView imgVideoMark = rootView.findViewById(id);
      if (imgVideoMark == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other type throws a
      // ClassCastException here.
      return new ItemForegroundConfigBinding((ConstraintLayout) rootView, imageView, imgCheck,
          imgVideoMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
