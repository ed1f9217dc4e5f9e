/*
 * Gives typed access to the fragment_web_view layout: a WebView, a SwipeRefreshLayout, a
 * LinearLayout used as an error panel, and a title bar bound through its own binding. inflate
 * creates the tree and defers to bind. bind resolves every required child by ID in a fixed order
 * and throws on the first one that is absent. The resulting object only holds references, so
 * showing the error panel, loading pages and driving refresh are all left to the caller.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;

public final class FragmentWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutLoadError;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LayoutTitleBarPaddingBinding titleBar;

  @NonNull
  public final WebView webView;

  private FragmentWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutLoadError, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LayoutTitleBarPaddingBinding titleBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.layoutLoadError = layoutLoadError;
    this.swipeRefresh = swipeRefresh;
    this.titleBar = titleBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the root is added below only when
    // attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Because id is updated before each lookup, a break leaves the failing ID in it. For example,
    // if swipe_refresh is missing, the exception names swipe_refresh, and title_bar and web_view
    // are never looked up.
    missingId: {
      id = R.id.layout_load_error;
      LinearLayout layoutLoadError = rootView.findViewById(id);
      if (layoutLoadError == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is wrapped as soon as it is found, before the web view lookup. Anything
      // LayoutTitleBarPaddingBinding.bind throws therefore surfaces ahead of a missing web_view.
      LayoutTitleBarPaddingBinding binding_titleBar = LayoutTitleBarPaddingBinding.bind(titleBar);

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise a ClassCastException is
      // thrown here.
      return new FragmentWebViewBinding((LinearLayout) rootView, layoutLoadError, swipeRefresh,
          binding_titleBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
