/*
 * Binds the item_home_option layout, a single MaterialButton that is both the root and the exposed
 * btnOption. The inflate overloads inflate that layout and pass the root to bind. bind throws
 * NullPointerException for a null root and ClassCastException if the root is not a MaterialButton.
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

public final class ItemHomeOptionBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton btnOption;

  private ItemHomeOptionBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton btnOption) {
    this.rootView = rootView;
    this.btnOption = btnOption;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView separately keeps attachment under this
    // method's control. When attachToParent is true, a null parent would fail at addView.
    View root = inflater.inflate(R.layout.item_home_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeOptionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields point at the same button, so click listeners or styling set through btnOption
    // apply to getRoot() as well.
    MaterialButton btnOption = (MaterialButton) rootView;

    return new ItemHomeOptionBinding((MaterialButton) rootView, btnOption);
  }
}
