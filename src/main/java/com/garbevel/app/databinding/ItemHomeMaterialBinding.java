/*
 * Gives typed access to the item_home_material layout, whose root is a ShapeableImageView with no
 * bound children. Both inflate overloads delegate to bind, which checks the root for null and
 * casts it. bind then stores that single view as both the root and imgMaterial, so any change made
 * through one field shows in the other.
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

public final class ItemHomeMaterialBinding implements ViewBinding {
  @NonNull
  private final ShapeableImageView rootView;

  @NonNull
  public final ShapeableImageView imgMaterial;

  private ItemHomeMaterialBinding(@NonNull ShapeableImageView rootView,
      @NonNull ShapeableImageView imgMaterial) {
    this.rootView = rootView;
    this.imgMaterial = imgMaterial;
  }

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params at inflation time. The explicit addView below runs
    // only when attachToParent is true, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_home_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeMaterialBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // imgMaterial is simply the root itself. Casting fails with ClassCastException if the layout's
    // root is not a ShapeableImageView.
    ShapeableImageView imgMaterial = (ShapeableImageView) rootView;

    return new ItemHomeMaterialBinding((ShapeableImageView) rootView, imgMaterial);
  }
}
