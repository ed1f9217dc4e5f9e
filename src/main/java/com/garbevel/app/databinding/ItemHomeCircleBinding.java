/*
 * Binds the item_home_circle layout, whose root is a MaterialButton and is also the only exposed
 * view. Inflation always goes through bind, which rejects a null root and casts it. The result is
 * stored in both rootView and btnCircle, so getRoot() and btnCircle return one button.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;

public final class ItemHomeCircleBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton btnCircle;

  private ItemHomeCircleBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton btnCircle) {
    this.rootView = rootView;
    this.btnCircle = btnCircle;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeCircleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. Attachment happens only through the explicit addView
    // call, so a non-null parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.item_home_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeCircleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // btnCircle and the root are the same button. A root of any other type throws
    // ClassCastException here.
    MaterialButton btnCircle = (MaterialButton) rootView;

    return new ItemHomeCircleBinding((MaterialButton) rootView, btnCircle);
  }
}
