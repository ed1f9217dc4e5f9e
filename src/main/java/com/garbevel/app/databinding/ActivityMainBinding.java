/*
 * Inflates or binds the main layout: a LinearLayout root holding a bottom bar, a dashboard item
 * and a bottom navigation view. bind looks up the three children in order and stops at the first
 * missing one, reporting its resource name in a NullPointerException. When all three are found, it
 * builds the binding with every reference set.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMainBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final FrameLayout bottomBar;

	@NonNull
	public final LinearLayout container;

	@NonNull
	public final LinearLayoutCompat itemDashboard;

	@NonNull
	public final BottomNavigationView navView;

	@NonNull
	public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The view is inflated without attaching so that the parent's layout parameters apply; a
		// true attachToParent with a null parent fails at addView.
		View root = inflater.inflate(R.layout.activity_main, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityMainBinding bind(@NonNull View rootView) {
		int id;
		// Labeled block: any break jumps past the return to the error path, with id still holding
		// the last id tried, for example nav_view when only that view is absent.
		missingId: {
			id = R.id.bottom_bar;
			FrameLayout bottomBar = rootView.findViewById(id);
			if (bottomBar == null) {
				break missingId;
			}

			// container is not looked up by id; it is the root itself cast to LinearLayout, so the
			// container field and getRoot() return the same view.
			LinearLayout container = (LinearLayout) rootView;

			id = R.id.item_dashboard;
			LinearLayoutCompat itemDashboard = rootView.findViewById(id);
			if (itemDashboard == null) {
				break missingId;
			}

			id = R.id.nav_view;
			BottomNavigationView navView = rootView.findViewById(id);
			if (navView == null) {
				break missingId;
			}

			return new ActivityMainBinding((LinearLayout) rootView, bottomBar, container, itemDashboard,
					navView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bottomBar,
			@NonNull LinearLayout container, @NonNull LinearLayoutCompat itemDashboard,
			@NonNull BottomNavigationView navView) {
		this.rootView = rootView;
		this.bottomBar = bottomBar;
		this.container = container;
		this.itemDashboard = itemDashboard;
		this.navView = navView;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}
}
