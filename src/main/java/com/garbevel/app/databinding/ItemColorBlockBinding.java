/*
 * Binds item_color_block, a FrameLayout root with a single child view, viewBlock. inflate creates
 * the tree detached, adds it to parent when asked, and then calls bind. bind checks that viewBlock
 * exists before building the holder.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;

public final class ItemColorBlockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so only View-level operations such as background or visibility are
   * available on it.
   */
  @NonNull
  public final View viewBlock;

  private ItemColorBlockBinding(@NonNull FrameLayout rootView, @NonNull View viewBlock) {
    this.rootView = rootView;
    this.viewBlock = viewBlock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because the root is added to it by hand
    // here.
    View root = inflater.inflate(R.layout.item_color_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorBlockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // With a single lookup, the only way out through the break is a missing view_block, which
    // leads to the exception below naming that ID.
    missingId: {
      id = R.id.view_block;
      View viewBlock = rootView.findViewById(id);
      if (viewBlock == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; any other root fails here with a
      // ClassCastException.
      return new ItemColorBlockBinding((FrameLayout) rootView, viewBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
