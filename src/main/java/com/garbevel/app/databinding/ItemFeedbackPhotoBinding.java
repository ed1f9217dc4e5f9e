/*
 * Binds item_feedback_photo, whose layout root is itself the ShapeableImageView, so no child
 * lookup is needed. bind only casts the root, and both rootView and photo end up referring to the
 * same view object.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemFeedbackPhotoBinding implements ViewBinding {
  @NonNull
  private final ShapeableImageView rootView;

  @NonNull
  public final ShapeableImageView photo;

  private ItemFeedbackPhotoBinding(@NonNull ShapeableImageView rootView,
      @NonNull ShapeableImageView photo) {
    this.rootView = rootView;
    this.photo = photo;
  }

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because the root is added to it
    // manually here.
    View root = inflater.inflate(R.layout.item_feedback_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackPhotoBinding bind(@NonNull View rootView) {
    // No findViewById call is made here, so this explicit check is what turns a null argument into
    // a NullPointerException whose message names rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a ClassCastException if the root is not a ShapeableImageView; photo and rootView are
    // the same object after this cast.
    ShapeableImageView photo = (ShapeableImageView) rootView;

    return new ItemFeedbackPhotoBinding((ShapeableImageView) rootView, photo);
  }
}
