/*
 * Wraps the dialog_edit_text layout so callers get its root FrameLayout and four child views as
 * typed fields instead of repeating id lookups. Both inflate overloads end in bind. bind finds
 * each child by id and casts the root. It either returns an instance whose fields are all set or
 * throws, naming the first id it could not find.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogEditTextBinding implements ViewBinding {
  /**
   * The bound view itself, cast to FrameLayout in bind. getRoot returns it so the caller can
   * attach or display the whole layout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final TextInputEditText editContent;

  @NonNull
  public final TextInputLayout layoutContent;

  @NonNull
  public final TextView txtTitle;

  private DialogEditTextBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnConfirm,
      @NonNull TextInputEditText editContent, @NonNull TextInputLayout layoutContent,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.editContent = editContent;
    this.layoutContent = layoutContent;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to derive layout params from, and the root comes
    // back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. Attaching is left
    // to the addView below, so attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditTextBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that a missing view can be named in the exception.
    int id;
    // Each step sets id before its lookup and breaks out on null. The code after the block
    // therefore runs only on a miss and reports the first missing id in this order. The return
    // inside the block is the only success path.
    missingId: {
      id = R.id.btn_confirm;
      MaterialButton btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.edit_content;
      TextInputEditText editContent = rootView.findViewById(id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.layout_content;
      TextInputLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a FrameLayout. A view of another class passed to
      // bind fails here with ClassCastException.
      return new DialogEditTextBinding((FrameLayout) rootView, btnConfirm, editContent,
          layoutContent, txtTitle);
    }
    // getResourceName turns the int id into its full package:type/entry name, for instance one
    // ending in id/edit_content, so the message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
