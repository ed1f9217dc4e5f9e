/*
 * Declares the home page's view fields and the static entry points that create its binding through
 * the data binding runtime. Each inflate or bind overload without a component argument fetches
 * DataBindingUtil's default component and forwards to the deprecated overload that takes one.
 * Those overloads call ViewDataBinding's inflateInternal or bind with R.layout.fragment_home, and
 * the runtime picks the concrete class for that layout.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garbevel.app.R;
import com.youth.banner.Banner;

/**
 * Data binding holder for fragment_home. inflateInternal and bind return FragmentHomeBindingImpl,
 * which fills these fields in this order.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final Banner bannerView;

  @NonNull
  public final TextView btnCircleMore;

  @NonNull
  public final TextView btnGuideMore;

  @NonNull
  public final TextView btnMaterialMore;

  @NonNull
  public final ImageButton btnNotice;

  @NonNull
  public final RecyclerView recyclerViewCircle;

  @NonNull
  public final RecyclerView recyclerViewGuide;

  @NonNull
  public final RecyclerView recyclerViewMaterial;

  @NonNull
  public final RecyclerView recyclerViewOptions;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * _localFieldCount is passed straight to ViewDataBinding, which sizes its observed-field slots
   * from it; the view arguments are stored in the order given, so a subclass must pass them in
   * exactly this order.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Banner bannerView, TextView btnCircleMore, TextView btnGuideMore, TextView btnMaterialMore,
      ImageButton btnNotice, RecyclerView recyclerViewCircle, RecyclerView recyclerViewGuide,
      RecyclerView recyclerViewMaterial, RecyclerView recyclerViewOptions,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerView = bannerView;
    this.btnCircleMore = btnCircleMore;
    this.btnGuideMore = btnGuideMore;
    this.btnMaterialMore = btnMaterialMore;
    this.btnNotice = btnNotice;
    this.recyclerViewCircle = recyclerViewCircle;
    this.recyclerViewGuide = recyclerViewGuide;
    this.recyclerViewMaterial = recyclerViewMaterial;
    this.recyclerViewOptions = recyclerViewOptions;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; attachToRoot is handed on to inflateInternal, which
    // attaches the view to root itself when it is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and attachment is off, so the root's layout attributes get no parent to
    // produce layout params from.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's static bind gets the layout id so that the mapper can choose the binding
    // class for fragment_home; its result is cast to this abstract type.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
