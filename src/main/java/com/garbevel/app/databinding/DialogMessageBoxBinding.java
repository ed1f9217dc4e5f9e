/*
 * Binds the dialog_message_box layout: a FrameLayout root with title and content texts, a content
 * FrameLayout and cancel and confirm buttons. inflate creates the tree and hands it to bind. bind
 * resolves the five children by id in a fixed order and builds an instance only when all are
 * found. Otherwise it throws a NullPointerException carrying the resource name of the first absent
 * id.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;

public final class DialogMessageBoxBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnConfirm;

  /**
   * A second FrameLayout, found by layout_content, separate from rootView, which is the view
   * passed to bind.
   */
  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTitle;

  private DialogMessageBoxBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnConfirm,
      @NonNull FrameLayout layoutContent, @NonNull TextView txtContent,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.layoutContent = layoutContent;
    this.txtContent = txtContent;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMessageBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMessageBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater here. The flag is honoured by the addView call
    // instead, which requires parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.dialog_message_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMessageBoxBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that a missing view can be named in the exception.
    int id;
    // Order of checks is cancel, confirm, layout_content, txt_content, txt_title. For example,
    // with both txt_content and txt_title missing, the exception names only txt_content.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      MaterialButton btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.layout_content;
      FrameLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.txt_content;
      TextView txtContent = rootView.findViewById(id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // Casting assumes the layout's top view is a FrameLayout. Any other class throws
      // ClassCastException before an instance exists.
      return new DialogMessageBoxBinding((FrameLayout) rootView, btnCancel, btnConfirm,
          layoutContent, txtContent, txtTitle);
    }
    // getResourceName expands the saved int id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
