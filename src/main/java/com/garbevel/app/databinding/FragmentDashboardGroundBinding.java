/*
 * Holds the scene dialog's three buttons, tab strip and pager as typed fields. inflate inflates
 * fragment_dashboard_ground and hands the root to bind. bind looks up each id in turn and, before
 * any holder is built, throws naming the first id it cannot find.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds fragment_dashboard_ground, the scene dialog with its background and foreground tabs.
 */
public final class FragmentDashboardGroundBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final MaterialButton btnApplyOrCancel;

  @NonNull
  public final MaterialButton btnEditOrDelete;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private FragmentDashboardGroundBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnAdd, @NonNull MaterialButton btnApplyOrCancel, @NonNull MaterialButton btnEditOrDelete, @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnApplyOrCancel = btnApplyOrCancel;
    this.btnEditOrDelete = btnEditOrDelete;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardGroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardGroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attaching happens below, so a null
    // parent with attachToParent false never reaches addView.
    View root = inflater.inflate(R.layout.fragment_dashboard_ground, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardGroundBinding bind(@NonNull View rootView) {
    int id;
    // The id local is set before every lookup, so after a break it names the missing view: with
    // btn_add present but btn_apply_or_cancel absent, the error names btn_apply_or_cancel and
    // tab_layout is never searched.
    missingId: {
      id = R.id.btn_add;
      MaterialButton btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_apply_or_cancel;
      MaterialButton btnApplyOrCancel = rootView.findViewById(id);
      if (btnApplyOrCancel == null) {
        break missingId;
      }

      id = R.id.btn_edit_or_delete;
      MaterialButton btnEditOrDelete = rootView.findViewById(id);
      if (btnEditOrDelete == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a FrameLayout or this cast
      // throws ClassCastException.
      return new FragmentDashboardGroundBinding((FrameLayout) rootView, btnAdd, btnApplyOrCancel, btnEditOrDelete, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName rather than the numeric id,
    // and a NullPointerException is thrown instead of returning a holder with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
