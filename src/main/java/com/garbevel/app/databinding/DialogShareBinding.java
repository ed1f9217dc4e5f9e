/*
 * Binds the dialog_share layout: a FrameLayout root with a title, a divider view and two share
 * buttons. inflate creates the views, optionally adds them to a parent, and calls bind. bind
 * resolves the four children by id, btn_moments first, and throws on the first one it cannot find.
 * So every binding it returns has all fields non-null.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;

public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as a plain Button while btnWeChat is a MaterialButton, so bind accepts any Button
   * subclass under btn_moments.
   */
  @NonNull
  public final Button btnMoments;

  @NonNull
  public final MaterialButton btnWeChat;

  /**
   * Typed only as View, so any widget with id dialog_line satisfies the lookup and no cast can
   * fail for it.
   */
  @NonNull
  public final View dialogLine;

  @NonNull
  public final TextView txtTitle;

  private DialogShareBinding(@NonNull FrameLayout rootView, @NonNull Button btnMoments,
      @NonNull MaterialButton btnWeChat, @NonNull View dialogLine, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnMoments = btnMoments;
    this.btnWeChat = btnWeChat;
    this.dialogLine = dialogLine;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching. The caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so this method, not the inflater, acts on the flag. That
    // flag set with a null parent ends in a NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that a missing view can be named in the exception.
    int id;
    // Checks go btn_moments, btn_we_chat, dialog_line, txt_title. The first null ends the search,
    // and later ids are not examined.
    missingId: {
      id = R.id.btn_moments;
      Button btnMoments = rootView.findViewById(id);
      if (btnMoments == null) {
        break missingId;
      }

      id = R.id.btn_we_chat;
      MaterialButton btnWeChat = rootView.findViewById(id);
      if (btnWeChat == null) {
        break missingId;
      }

      id = R.id.dialog_line;
      View dialogLine = rootView.findViewById(id);
      if (dialogLine == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new DialogShareBinding((FrameLayout) rootView, btnMoments, btnWeChat, dialogLine,
          txtTitle);
    }
    // Runs only after a break. getResourceName turns the last assigned id into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
