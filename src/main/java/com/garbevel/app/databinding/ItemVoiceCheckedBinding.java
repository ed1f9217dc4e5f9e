/*
 * Wraps the item_voice_checked layout, whose root is a MaterialButton. This binding exposes no
 * child fields, only that root through getRoot(). Both inflate overloads inflate the layout and
 * pass the root to bind. bind throws NullPointerException for a null root and ClassCastException
 * for a root that is not a MaterialButton.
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

public final class ItemVoiceCheckedBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private ItemVoiceCheckedBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceCheckedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done explicitly with addView rather than by the inflater. That call needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_voice_checked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceCheckedBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Unlike the other single-view bindings, only the root is stored, so callers reach the button
    // through getRoot().
    return new ItemVoiceCheckedBinding((MaterialButton) rootView);
  }
}
