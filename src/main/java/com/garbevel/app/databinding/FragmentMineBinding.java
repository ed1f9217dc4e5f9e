/*
 * Gives typed access to the views of a layout whose root is a SwipeRefreshLayout. inflate expands
 * the layout detached, adds it to the parent if asked, and hands it to bind. bind looks up six
 * children by id and throws a NullPointerException naming the first one missing. The root fills
 * two fields, rootView and swipeRefresh, so both refer to the same view.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.youth.banner.Banner;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * Same object as swipeRefresh, and returned by getRoot.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final Banner bannerView;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final ShapeableImageView imgHead;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Never looked up by id: bind takes it from the root, so it cannot cause a missing view error.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView txtPhone;

  @NonNull
  public final TextView txtSubtitle;

  private FragmentMineBinding(@NonNull SwipeRefreshLayout rootView, @NonNull Banner bannerView,
      @NonNull ImageButton btnSettings, @NonNull ShapeableImageView imgHead,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView txtPhone, @NonNull TextView txtSubtitle) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.btnSettings = btnSettings;
    this.imgHead = imgHead;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.txtPhone = txtPhone;
    this.txtSubtitle = txtSubtitle;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned View is the layout root. With attachToParent true, the
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A break here leaves id set to the lookup that failed, and the error path below turns that id
    // into a name.
    missingId: {
      id = R.id.banner_view;
      Banner bannerView = rootView.findViewById(id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageButton btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.img_head;
      ShapeableImageView imgHead = rootView.findViewById(id);
      if (imgHead == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root itself is used instead of a lookup. If the root is not a SwipeRefreshLayout, this
      // cast throws ClassCastException rather than the missing view error.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.txt_phone;
      TextView txtPhone = rootView.findViewById(id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      TextView txtSubtitle = rootView.findViewById(id);
      if (txtSubtitle == null) {
        break missingId;
      }

      return new FragmentMineBinding((SwipeRefreshLayout) rootView, bannerView, btnSettings,
          imgHead, recyclerView, swipeRefresh, txtPhone, txtSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if txt_subtitle were absent, the message would name that id, after the five
    // earlier lookups had succeeded.
    throw new NullPointerException(("Missing required view with ID: ").concat(missingId));
  }
}
