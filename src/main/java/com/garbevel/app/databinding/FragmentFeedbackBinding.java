/*
 * Binds the feedback form's phone and content fields, photo grid, submit button and an included
 * title bar. bind looks up each id under the root in a fixed order and wraps the title_bar view in
 * its own binding. It throws naming the first id not found, and it expects the root to be a
 * LinearLayout.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binds fragment_feedback: phone, text, the photo grid and the submit button.
 */
public final class FragmentFeedbackBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns that type and bind casts the root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final TextInputEditText editContent;

  @NonNull
  public final TextInputEditText editPhone;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LayoutTitleBarPaddingBinding titleBar;

  private FragmentFeedbackBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSubmit, @NonNull TextInputEditText editContent, @NonNull TextInputEditText editPhone, @NonNull RecyclerView recyclerView, @NonNull LayoutTitleBarPaddingBinding titleBar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.editContent = editContent;
    this.editPhone = editPhone;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so the view is attached at most once, by the addView below; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves the missing id in place: if edit_phone is
    // absent, the error names it, and recycler_view and title_bar are never searched.
    missingId: {
      id = R.id.btn_submit;
      MaterialButton btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edit_content;
      TextInputEditText editContent = rootView.findViewById(id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      TextInputEditText editPhone = rootView.findViewById(id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // The included title bar is found as a plain View and wrapped in its own binding before the
      // holder is built.
      LayoutTitleBarPaddingBinding binding_titleBar = LayoutTitleBarPaddingBinding.bind(titleBar);

      // Reached only when all five views were found; a root that is not a LinearLayout makes this
      // cast throw ClassCastException.
      return new FragmentFeedbackBinding((LinearLayout) rootView, btnSubmit, editContent, editPhone, recyclerView, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
