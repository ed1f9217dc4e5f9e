/*
 * Binds the download dialog under a FrameLayout root: two images, a ConstraintLayout, a
 * ProgressBar, and two TextViews for percent and reminder text. bind resolves the six children in
 * a fixed order and throws a NullPointerException naming the first missing id. inflate builds the
 * tree, optionally adds it to the parent, then binds.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;

public final class DialogDownloadBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final ImageView downloadBackground;

	@NonNull
	public final ImageView downloadTitle;

	@NonNull
	public final ConstraintLayout layoutRoot;

	@NonNull
	public final ProgressBar progressBar;

	@NonNull
	public final TextView txtPercent;

	@NonNull
	public final TextView txtRemind;

	@NonNull
	public static DialogDownloadBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogDownloadBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The view is inflated unattached; attaching is done by addView below, which needs a
		// non-null parent when attachToParent is true.
		View root = inflater.inflate(R.layout.dialog_download, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogDownloadBinding bind(@NonNull View rootView) {
		int id;
		// With six lookups, a layout lacking both progress_bar and txt_remind reports
		// progress_bar, since it is checked first.
		missingId: {
			id = R.id.download_background;
			ImageView downloadBackground = rootView.findViewById(id);
			if (downloadBackground == null) {
				break missingId;
			}

			id = R.id.download_title;
			ImageView downloadTitle = rootView.findViewById(id);
			if (downloadTitle == null) {
				break missingId;
			}

			id = R.id.layout_root;
			// layoutRoot is found by id and, being a ConstraintLayout, cannot be the FrameLayout
			// returned by getRoot() once the cast below succeeds.
			ConstraintLayout layoutRoot = rootView.findViewById(id);
			if (layoutRoot == null) {
				break missingId;
			}

			id = R.id.progress_bar;
			ProgressBar progressBar = rootView.findViewById(id);
			if (progressBar == null) {
				break missingId;
			}

			id = R.id.txt_percent;
			TextView txtPercent = rootView.findViewById(id);
			if (txtPercent == null) {
				break missingId;
			}

			id = R.id.txt_remind;
			TextView txtRemind = rootView.findViewById(id);
			if (txtRemind == null) {
				break missingId;
			}

			// The FrameLayout cast happens only after all six children are found, so a wrong root
			// type surfaces as ClassCastException rather than a missing-id error.
			return new DialogDownloadBinding((FrameLayout) rootView, downloadBackground, downloadTitle,
					layoutRoot, progressBar, txtPercent, txtRemind);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	private DialogDownloadBinding(@NonNull FrameLayout rootView,
			@NonNull ImageView downloadBackground, @NonNull ImageView downloadTitle,
			@NonNull ConstraintLayout layoutRoot, @NonNull ProgressBar progressBar,
			@NonNull TextView txtPercent, @NonNull TextView txtRemind) {
		this.rootView = rootView;
		this.downloadBackground = downloadBackground;
		this.downloadTitle = downloadTitle;
		this.layoutRoot = layoutRoot;
		this.progressBar = progressBar;
		this.txtPercent = txtPercent;
		this.txtRemind = txtRemind;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
}
