/*
 * Binds the dialog_update layout: a FrameLayout root holding two buttons and two text views.
 * inflate creates the tree and passes it to bind. bind looks up btn_ignore, btn_update,
 * txt_content and txt_version in that order, and returns an instance only when all four exist.
 * When one is absent, bind throws a NullPointerException whose message carries that id's resource
 * name.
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

public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both buttons are MaterialButtons, so only their ids in bind keep them apart.
   */
  @NonNull
  public final MaterialButton btnIgnore;

  @NonNull
  public final MaterialButton btnUpdate;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtVersion;

  private DialogUpdateBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnIgnore,
      @NonNull MaterialButton btnUpdate, @NonNull TextView txtContent,
      @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.btnIgnore = btnIgnore;
    this.btnUpdate = btnUpdate;
    this.txtContent = txtContent;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, returning a root with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to produce layout params for the root. Actual attachment happens in
    // addView, which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that a missing view can be named in the exception.
    int id;
    // If, say, btn_update and txt_version are both absent, the break after btn_update fires first,
    // and only btn_update is named.
    missingId: {
      id = R.id.btn_ignore;
      MaterialButton btnIgnore = rootView.findViewById(id);
      if (btnIgnore == null) {
        break missingId;
      }

      id = R.id.btn_update;
      MaterialButton btnUpdate = rootView.findViewById(id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.txt_content;
      TextView txtContent = rootView.findViewById(id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txt_version;
      TextView txtVersion = rootView.findViewById(id);
      if (txtVersion == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a differently typed view throws
      // ClassCastException here.
      return new DialogUpdateBinding((FrameLayout) rootView, btnIgnore, btnUpdate, txtContent,
          txtVersion);
    }
    // getResourceName maps the int id kept from the failed lookup to its package:type/entry name,
    // making the exception readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
