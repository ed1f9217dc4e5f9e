/*
 * Declares the typed fields for the fragment_voice_library data-binding layout: an add button, an
 * apply label, a back button, two recycler views and a title. Callers get instances through the
 * static inflate and bind overloads. These name the layout resource and pass construction to
 * ViewDataBinding, supplying DataBindingUtil's default component when the caller gives none. The
 * class is abstract, so callers hold this type while the concrete instance is whatever
 * ViewDataBinding returns.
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

import com.garbevel.app.R;
import com.google.android.material.button.MaterialButton;

public abstract class FragmentVoiceLibraryBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final TextView btnApply;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView recyclerViewChecked;

  @NonNull
  public final RecyclerView recyclerViewLibrary;

  @NonNull
  public final TextView txtTitle;

  /**
   * The three leading parameters go straight to ViewDataBinding. The remaining views are stored in
   * final fields, so a given binding always points at the same widgets.
   */
  protected FragmentVoiceLibraryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnAdd, TextView btnApply, ImageButton btnBack,
      RecyclerView recyclerViewChecked, RecyclerView recyclerViewLibrary, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.btnApply = btnApply;
    this.btnBack = btnBack;
    this.recyclerViewChecked = recyclerViewChecked;
    this.recyclerViewLibrary = recyclerViewLibrary;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static FragmentVoiceLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads differ from the deprecated ones only in filling in
    // DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVoiceLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVoiceLibraryBinding>inflateInternal(inflater, R.layout.fragment_voice_library, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVoiceLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVoiceLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned view is not attached to any container until
    // the caller adds it.
    return ViewDataBinding.<FragmentVoiceLibraryBinding>inflateInternal(inflater, R.layout.fragment_voice_library, null, false, component);
  }

  public static FragmentVoiceLibraryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVoiceLibraryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_voice_library; the same layout ID is
    // passed so the lookup is tied to that resource.
    return (FragmentVoiceLibraryBinding)bind(component, view, R.layout.fragment_voice_library);
  }
}
