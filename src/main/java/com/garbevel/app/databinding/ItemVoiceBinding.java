/*
 * Binds the item_voice layout: a ConstraintLayout root with a MaterialCheckBox, two ImageButtons,
 * two TextViews and two plain Views. Both inflate overloads delegate to bind. bind looks up all
 * seven children in a fixed order and aborts at the first missing one with a NullPointerException
 * naming its resource. A successful binding therefore always carries all seven views, held in
 * final fields that callers can use directly without null checks.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ItemVoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox btnCheck;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnEdit;

  /**
   * Typed only as View, so no widget-specific methods are available through it without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView txtPath;

  @NonNull
  public final TextView txtTitle;

  /**
   * Also a plain View, fetched without any narrower type than View.
   */
  @NonNull
  public final View viewClick;

  /**
   * Private, so only bind can create instances, after all seven lookups have succeeded.
   */
  private ItemVoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox btnCheck, @NonNull ImageButton btnDelete,
      @NonNull ImageButton btnEdit, @NonNull View line, @NonNull TextView txtPath,
      @NonNull TextView txtTitle, @NonNull View viewClick) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.line = line;
    this.txtPath = txtPath;
    this.txtTitle = txtTitle;
    this.viewClick = viewClick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach the view, and the parent only provides layout params.
    // addView below attaches it when requested, and a null parent would fail there.
    View root = inflater.inflate(R.layout.item_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id and breaks out on null. The exception after the block
    // therefore names the earliest missing view in this order: btn_check, btn_delete, btn_edit,
    // line, txt_path, txt_title, view_click. If btn_edit and txt_title are both missing, only
    // btn_edit is reported.
    missingId: {
      id = R.id.btn_check;
      MaterialCheckBox btnCheck = rootView.findViewById(id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      ImageButton btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.txt_path;
      TextView txtPath = rootView.findViewById(id);
      if (txtPath == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.view_click;
      View viewClick = rootView.findViewById(id);
      if (viewClick == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemVoiceBinding((ConstraintLayout) rootView, btnCheck, btnDelete, btnEdit, line,
          txtPath, txtTitle, viewClick);
    }
    // getResourceName turns the numeric ID into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
