/*
 * Inflates or binds the launch-guide layout, whose root is a FrameLayout, and keeps a reference to
 * its RecyclerView. inflate delegates to bind, which looks the child up by id and throws a
 * NullPointerException naming the id if it is absent.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;

public final class ActivityLaunchGuideBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public static ActivityLaunchGuideBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityLaunchGuideBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent supplies only layout parameters here, and attaching happens by hand below, so
		// parent must be non-null when attachToParent is true.
		View root = inflater.inflate(R.layout.activity_launch_guide, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityLaunchGuideBinding bind(@NonNull View rootView) {
		int id;
		// The id is stored before each search, so a break leaves the missing id set for the error
		// message after the block.
		missingId: {
			id = R.id.recycler_view;
			RecyclerView recyclerView = rootView.findViewById(id);
			if (recyclerView == null) {
				break missingId;
			}

			// The cast assumes a FrameLayout root; any other root type throws ClassCastException.
			return new ActivityLaunchGuideBinding((FrameLayout) rootView, recyclerView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	private ActivityLaunchGuideBinding(@NonNull FrameLayout rootView,
			@NonNull RecyclerView recyclerView) {
		this.rootView = rootView;
		this.recyclerView = recyclerView;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
}
