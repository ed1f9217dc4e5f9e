/*
 * Holds typed references to the views of the dashboard control layout: a FrameLayout root with
 * nine TextView buttons, four plain View buttons, a cover view and a FlexboxLayout voice
 * container. Both inflate overloads create the layout and hand the new root to bind. bind looks up
 * each id in a fixed order and either builds the holder or throws. All fields are final and set
 * once, so one holder stays tied to one inflated view tree.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Implementing ViewBinding lets shared code reach the root through getRoot() without knowing this
 * layout's fields.
 */
public final class LayoutDashboardControlBinding implements ViewBinding {
  /**
   * Kept private and returned only by getRoot(); it is typed FrameLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The four button fields and coverView are typed View, so any view class at these ids in the
   * layout is accepted.
   */
  @NonNull
  public final View btnBottomCenter;

  @NonNull
  public final View btnBottomLeft;

  @NonNull
  public final View btnBottomRight;

  @NonNull
  public final TextView btnEight;

  @NonNull
  public final TextView btnFive;

  @NonNull
  public final TextView btnFour;

  @NonNull
  public final TextView btnNine;

  @NonNull
  public final TextView btnOne;

  @NonNull
  public final TextView btnSeven;

  @NonNull
  public final TextView btnSix;

  @NonNull
  public final TextView btnThree;

  @NonNull
  public final View btnTop;

  @NonNull
  public final TextView btnTwo;

  @NonNull
  public final View coverView;

  @NonNull
  public final FlexboxLayout layoutVoice;

  private LayoutDashboardControlBinding(@NonNull FrameLayout rootView,
      @NonNull View btnBottomCenter, @NonNull View btnBottomLeft, @NonNull View btnBottomRight,
      @NonNull TextView btnEight, @NonNull TextView btnFive, @NonNull TextView btnFour,
      @NonNull TextView btnNine, @NonNull TextView btnOne, @NonNull TextView btnSeven,
      @NonNull TextView btnSix, @NonNull TextView btnThree, @NonNull View btnTop,
      @NonNull TextView btnTwo, @NonNull View coverView, @NonNull FlexboxLayout layoutVoice) {
    this.rootView = rootView;
    this.btnBottomCenter = btnBottomCenter;
    this.btnBottomLeft = btnBottomLeft;
    this.btnBottomRight = btnBottomRight;
    this.btnEight = btnEight;
    this.btnFive = btnFive;
    this.btnFour = btnFour;
    this.btnNine = btnNine;
    this.btnOne = btnOne;
    this.btnSeven = btnSeven;
    this.btnSix = btnSix;
    this.btnThree = btnThree;
    this.btnTop = btnTop;
    this.btnTwo = btnTwo;
    this.coverView = coverView;
    this.layoutVoice = layoutVoice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result detached, so the caller must add getRoot() to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters that fit it, but attach is false so
    // inflate returns the inflated root rather than the parent. If attachToParent is true, parent
    // must not be null, or addView throws.
    View root = inflater.inflate(R.layout.layout_dashboard_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView and its descendants for each id in the order below. The first id not found
   * is the one reported: if both btn_five and btn_top are missing, the message names btn_five.
   */
  @NonNull
  public static LayoutDashboardControlBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_bottom_center;
      View btnBottomCenter = rootView.findViewById(id);
      if (btnBottomCenter == null) {
        break missingId;
      }

      id = R.id.btn_bottom_left;
      View btnBottomLeft = rootView.findViewById(id);
      if (btnBottomLeft == null) {
        break missingId;
      }

      id = R.id.btn_bottom_right;
      View btnBottomRight = rootView.findViewById(id);
      if (btnBottomRight == null) {
        break missingId;
      }

      id = R.id.btn_eight;
      TextView btnEight = rootView.findViewById(id);
      if (btnEight == null) {
        break missingId;
      }

      id = R.id.btn_five;
      TextView btnFive = rootView.findViewById(id);
      if (btnFive == null) {
        break missingId;
      }

      id = R.id.btn_four;
      TextView btnFour = rootView.findViewById(id);
      if (btnFour == null) {
        break missingId;
      }

      id = R.id.btn_nine;
      TextView btnNine = rootView.findViewById(id);
      if (btnNine == null) {
        break missingId;
      }

      id = R.id.btn_one;
      TextView btnOne = rootView.findViewById(id);
      if (btnOne == null) {
        break missingId;
      }

      id = R.id.btn_seven;
      TextView btnSeven = rootView.findViewById(id);
      if (btnSeven == null) {
        break missingId;
      }

      id = R.id.btn_six;
      TextView btnSix = rootView.findViewById(id);
      if (btnSix == null) {
        break missingId;
      }

      id = R.id.btn_three;
      TextView btnThree = rootView.findViewById(id);
      if (btnThree == null) {
        break missingId;
      }

      id = R.id.btn_top;
      View btnTop = rootView.findViewById(id);
      if (btnTop == null) {
        break missingId;
      }

      id = R.id.btn_two;
      TextView btnTwo = rootView.findViewById(id);
      if (btnTwo == null) {
        break missingId;
      }

      id = R.id.cover_view;
      View coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.layout_voice;
      FlexboxLayout layoutVoice = rootView.findViewById(id);
      if (layoutVoice == null) {
        break missingId;
      }

      // rootView must itself be a FrameLayout, otherwise this cast throws ClassCastException even
      // after every child was found.
      return new LayoutDashboardControlBinding((FrameLayout) rootView, btnBottomCenter,
          btnBottomLeft, btnBottomRight, btnEight, btnFive, btnFour, btnNine, btnOne, btnSeven,
          btnSix, btnThree, btnTop, btnTwo, coverView, layoutVoice);
    }
    // Turns the numeric id into its full resource name, so the message names the missing view
    // instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a holder with some fields left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
