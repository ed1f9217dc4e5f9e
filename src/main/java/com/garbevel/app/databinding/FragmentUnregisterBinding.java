/*
 * Wraps the fragment_unregister layout in a typed holder for its button, its text view and a
 * nested title bar binding. An instance comes either from inflate, which builds the view tree and
 * then hands it to bind, or from calling bind directly on a tree that is already inflated. bind
 * looks up each child by ID and stops with an exception at the first one that is absent. getRoot
 * returns the outer LinearLayout, so the caller can use it as the fragment's view.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentUnregisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnUnregister;

  @NonNull
  public final TextView content;

  /**
   * Holds a nested binding rather than a raw view, so the title bar's own children are reached
   * through this object instead of through another lookup.
   */
  @NonNull
  public final LayoutTitleBarPaddingBinding titleBar;

  private FragmentUnregisterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnUnregister, @NonNull TextView content,
      @NonNull LayoutTitleBarPaddingBinding titleBar) {
    this.rootView = rootView;
    this.btnUnregister = btnUnregister;
    this.content = content;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnregisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnregisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the root is added by hand below. When
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_unregister, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnregisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup. A break out of this block therefore leaves it holding
    // the first ID that was not found, and the exception message below names that ID.
    missingId: {
      id = R.id.btn_unregister;
      MaterialButton btnUnregister = rootView.findViewById(id);
      if (btnUnregister == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      LayoutTitleBarPaddingBinding binding_titleBar = LayoutTitleBarPaddingBinding.bind(titleBar);

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // a ClassCastException.
      return new FragmentUnregisterBinding((LinearLayout) rootView, btnUnregister, content,
          binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
