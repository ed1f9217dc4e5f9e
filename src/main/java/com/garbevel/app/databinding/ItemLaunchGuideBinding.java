/*
 * Holds typed views for the item_launch_guide layout: a ConstraintLayout root with an ImageButton
 * and an ImageView. Inflation flows through bind, which looks up btn_complete and then image_view.
 * If either lookup fails, bind throws NullPointerException carrying the missing ID's resource
 * name; otherwise it returns an immutable holder whose fields are guaranteed non-null.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;

public final class ItemLaunchGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnComplete;

  @NonNull
  public final ImageView imageView;

  /**
   * Private, so only bind can construct this, after both child views have been found.
   */
  private ItemLaunchGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnComplete, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLaunchGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLaunchGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It receives the view through addView only when
    // attachToParent is true, and then it must not be null.
    View root = inflater.inflate(R.layout.item_launch_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLaunchGuideBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, and id is updated before each one. For example, if
    // btn_complete is found but image_view is not, the break leaves id at image_view for the error
    // message.
    missingId: {
      id = R.id.btn_complete;
      ImageButton btnComplete = rootView.findViewById(id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemLaunchGuideBinding((ConstraintLayout) rootView, btnComplete, imageView);
    }
    // Converts the numeric ID to its resource name so the exception shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
