/*
 * Binds item_foreground_display, a CardView root with a content FrameLayout, an ImageView and a
 * VideoView. inflate produces the card, optionally attaches it, and calls bind. bind finds the
 * three children by ID and throws on the first one that is missing. The holder exposes the content
 * frame alongside both media views, so the caller can work on the container or on either view.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;

public final class ItemForegroundDisplayBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final VideoView videoView;

  /**
   * All three children are required and non-null by the time this runs, because bind constructs
   * the holder only after every lookup succeeds.
   */
  private ItemForegroundDisplayBinding(@NonNull CardView rootView, @NonNull ImageView imageView,
      @NonNull FrameLayout layoutContent, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.layoutContent = layoutContent;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemForegroundDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemForegroundDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since the root is added to it by hand
    // rather than by the inflater.
    View root = inflater.inflate(R.layout.item_foreground_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemForegroundDisplayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Reassigning id before each lookup means a break leaves the missing ID in it. For example, if
    // only video_view is absent, the first two lookups succeed and the message names video_view.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout_content;
      FrameLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // The cast assumes the root is a CardView and throws a ClassCastException if the layout root
      // is any other type.
      return new ItemForegroundDisplayBinding((CardView) rootView, imageView, layoutContent,
          videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
