/*
 * Gives typed access to the link page's back button, save button and foreground grid. Both inflate
 * overloads end in bind. bind finds btn_back, btn_save and recycler_view in that order and throws,
 * naming the first one absent, so a returned holder always has all three.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binds fragment_dashboard_ground_link, the grid of foregrounds to link to a background.
 */
public final class FragmentDashboardGroundLinkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentDashboardGroundLinkBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack, @NonNull MaterialButton btnSave, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardGroundLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardGroundLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it; the
    // inflater gets false either way, so the view is added only once.
    View root = inflater.inflate(R.layout.fragment_dashboard_ground_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardGroundLinkBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id set to the lookup that failed; for a layout that lacks
    // only recycler_view, id is still R.id.recycler_view when the exception message is built.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast expects a FrameLayout root and
      // throws ClassCastException for any other type.
      return new FragmentDashboardGroundLinkBinding((FrameLayout) rootView, btnBack, btnSave, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
