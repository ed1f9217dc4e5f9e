/*
 * Abstract data-binding holder for the padded title bar layout, exposing its back button and title
 * text. Every static inflate and bind here routes through ViewDataBinding with this layout's id,
 * and the id decides which concrete subclass is built. The overloads without a component use
 * DataBindingUtil's default component.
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

import com.garbevel.app.R;

public abstract class LayoutTitleBarPaddingBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView txtTitle;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; it is passed on for
   * the superclass to size its listeners.
   */
  protected LayoutTitleBarPaddingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static LayoutTitleBarPaddingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the overload that does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTitleBarPaddingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which binding class to create for the inflated view.
    return ViewDataBinding.<LayoutTitleBarPaddingBinding>inflateInternal(inflater, R.layout.layout_title_bar_padding, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTitleBarPaddingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTitleBarPaddingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the view.
    return ViewDataBinding.<LayoutTitleBarPaddingBinding>inflateInternal(inflater, R.layout.layout_title_bar_padding, null, false, component);
  }

  @NonNull
  public static LayoutTitleBarPaddingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutTitleBarPaddingBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup returns a general ViewDataBinding, so the result is cast to this type.
    return (LayoutTitleBarPaddingBinding)bind(component, view, R.layout.layout_title_bar_padding);
  }
}
