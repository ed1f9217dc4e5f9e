/*
 * Looks up the dashboard layout's views by id and holds them as typed fields, with three included
 * sub-layouts wrapped in their own bindings. Both inflate overloads inflate fragment_dashboard and
 * pass the root to bind. bind walks the ids in a fixed order inside a labeled block; the first
 * lookup that finds nothing breaks out, and the id still held in the shared local becomes a
 * resource name for the thrown exception. The constructor runs only after every lookup has found
 * its view, so none of the fields is null.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.garbevel.app.widgets.MarqueeTextView;
import com.youth.banner.Banner;

/**
 * Binds fragment_dashboard: the live view stacked from the background up to the control layers.
 */
public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cameraView;

  @NonNull
  public final ImageView dashboardBackgroundImage;

  @NonNull
  public final VideoView dashboardBackgroundVideo;

  @NonNull
  public final ImageView dashboardBackgroundVideoNextThumb;

  @NonNull
  public final ImageView dashboardBackgroundVideoPreviousThumb;

  /**
   * Child binding over the included dashboard_config layout, made in bind from the view with that
   * id rather than held as a plain View.
   */
  @NonNull
  public final LayoutDashboardConfigBinding dashboardConfig;

  @NonNull
  public final LayoutDashboardControlBinding dashboardControl;

  @NonNull
  public final Banner dashboardForeground;

  @NonNull
  public final View dashboardForegroundDragView;

  @NonNull
  public final MarqueeTextView dashboardMarqueeBanner;

  @NonNull
  public final LayoutDashboardVoiceToolbarBinding dashboardVoiceToolbar;

  @NonNull
  public final View gestureView;

  private FragmentDashboardBinding(@NonNull FrameLayout rootView, @NonNull ImageView cameraView, @NonNull ImageView dashboardBackgroundImage, @NonNull VideoView dashboardBackgroundVideo, @NonNull ImageView dashboardBackgroundVideoNextThumb, @NonNull ImageView dashboardBackgroundVideoPreviousThumb, @NonNull LayoutDashboardConfigBinding dashboardConfig, @NonNull LayoutDashboardControlBinding dashboardControl, @NonNull Banner dashboardForeground, @NonNull View dashboardForegroundDragView, @NonNull MarqueeTextView dashboardMarqueeBanner, @NonNull LayoutDashboardVoiceToolbarBinding dashboardVoiceToolbar, @NonNull View gestureView) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.dashboardBackgroundImage = dashboardBackgroundImage;
    this.dashboardBackgroundVideo = dashboardBackgroundVideo;
    this.dashboardBackgroundVideoNextThumb = dashboardBackgroundVideoNextThumb;
    this.dashboardBackgroundVideoPreviousThumb = dashboardBackgroundVideoPreviousThumb;
    this.dashboardConfig = dashboardConfig;
    this.dashboardControl = dashboardControl;
    this.dashboardForeground = dashboardForeground;
    this.dashboardForegroundDragView = dashboardForegroundDragView;
    this.dashboardMarqueeBanner = dashboardMarqueeBanner;
    this.dashboardVoiceToolbar = dashboardVoiceToolbar;
    this.gestureView = gestureView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater and adding the view afterwards lets parent supply layout params
   * while the caller decides on attachment; when attachToParent is true, parent must not be null
   * or addView throws.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; it is assigned before each findViewById so that, on a break,
    // it still names the view that was missing.
    int id;
    // Breaking out of this block skips the constructor and falls through to the error path below;
    // the return inside is the only other way out.
    missingId: {
      id = R.id.camera_view;
      // findViewById searches rootView and its descendants, and the order of these lookups decides
      // which id is reported when several are missing: if both camera_view and gesture_view are
      // absent, the message names camera_view.
      ImageView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.dashboard_background_image;
      ImageView dashboardBackgroundImage = rootView.findViewById(id);
      if (dashboardBackgroundImage == null) {
        break missingId;
      }

      id = R.id.dashboard_background_video;
      VideoView dashboardBackgroundVideo = rootView.findViewById(id);
      if (dashboardBackgroundVideo == null) {
        break missingId;
      }

      id = R.id.dashboard_background_video_next_thumb;
      ImageView dashboardBackgroundVideoNextThumb = rootView.findViewById(id);
      if (dashboardBackgroundVideoNextThumb == null) {
        break missingId;
      }

      id = R.id.dashboard_background_video_previous_thumb;
      ImageView dashboardBackgroundVideoPreviousThumb = rootView.findViewById(id);
      if (dashboardBackgroundVideoPreviousThumb == null) {
        break missingId;
      }

      id = R.id.dashboard_config;
      View dashboardConfig = rootView.findViewById(id);
      if (dashboardConfig == null) {
        break missingId;
      }
      // The included layout is found as a plain View and wrapped in its own binding straight away,
      // before the later lookups run.
      LayoutDashboardConfigBinding binding_dashboardConfig = LayoutDashboardConfigBinding.bind(dashboardConfig);

      id = R.id.dashboard_control;
      View dashboardControl = rootView.findViewById(id);
      if (dashboardControl == null) {
        break missingId;
      }
      LayoutDashboardControlBinding binding_dashboardControl = LayoutDashboardControlBinding.bind(dashboardControl);

      id = R.id.dashboard_foreground;
      Banner dashboardForeground = rootView.findViewById(id);
      if (dashboardForeground == null) {
        break missingId;
      }

      id = R.id.dashboard_foreground_drag_view;
      View dashboardForegroundDragView = rootView.findViewById(id);
      if (dashboardForegroundDragView == null) {
        break missingId;
      }

      id = R.id.dashboard_marquee_banner;
      MarqueeTextView dashboardMarqueeBanner = rootView.findViewById(id);
      if (dashboardMarqueeBanner == null) {
        break missingId;
      }

      id = R.id.dashboard_voice_toolbar;
      View dashboardVoiceToolbar = rootView.findViewById(id);
      if (dashboardVoiceToolbar == null) {
        break missingId;
      }
      LayoutDashboardVoiceToolbarBinding binding_dashboardVoiceToolbar = LayoutDashboardVoiceToolbarBinding.bind(dashboardVoiceToolbar);

      id = R.id.gesture_view;
      View gestureView = rootView.findViewById(id);
      if (gestureView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here; a layout whose root is another type throws
      // ClassCastException instead of the missing-id error.
      return new FragmentDashboardBinding((FrameLayout) rootView, cameraView, dashboardBackgroundImage, dashboardBackgroundVideo, dashboardBackgroundVideoNextThumb, dashboardBackgroundVideoPreviousThumb, binding_dashboardConfig, binding_dashboardControl, dashboardForeground, dashboardForegroundDragView, dashboardMarqueeBanner, binding_dashboardVoiceToolbar, gestureView);
    }
    // getResourceName returns the full package:type/entry form, so the message names the exact
    // view, such as one ending in id/gesture_view.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers never receive a
    // partly bound holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
