/*
 * Wraps the privacy layout's FrameLayout root, which has no child references; inflate inflates and
 * then binds, and bind only checks the root and casts it.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;

public final class ActivityPrivacyBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.activity_privacy, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityPrivacyBinding bind(@NonNull View rootView) {
		// With no children to look up, a null root is the only failure checked here, and it is
		// reported by parameter name.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// A root that is not a FrameLayout throws ClassCastException.
		return new ActivityPrivacyBinding((FrameLayout) rootView);
	}

	private ActivityPrivacyBinding(@NonNull FrameLayout rootView) {
		this.rootView = rootView;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
}
