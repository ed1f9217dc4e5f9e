/*
 * Holds references to the action dialog's close button and image inside a FrameLayout root.
 * inflate builds the view tree and hands it to bind, which requires both children and throws a
 * NullPointerException naming the first absent id.
 */
package com.garbevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garbevel.app.R;

public final class DialogActionBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final ImageButton btnClose;

	@NonNull
	public final ImageView imageView;

	@NonNull
	public static DialogActionBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogActionBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// attachToParent is applied by addView below rather than by the inflater, so parent must
		// be non-null in that case.
		View root = inflater.inflate(R.layout.dialog_action, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogActionBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// The close button is checked before the image, so when both are missing the error
			// names btn_close.
			id = R.id.btn_close;
			ImageButton btnClose = rootView.findViewById(id);
			if (btnClose == null) {
				break missingId;
			}

			id = R.id.image_view;
			ImageView imageView = rootView.findViewById(id);
			if (imageView == null) {
				break missingId;
			}

			return new DialogActionBinding((FrameLayout) rootView, btnClose, imageView);
		}
		// getResourceName turns the numeric id into its full resource name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	private DialogActionBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnClose,
			@NonNull ImageView imageView) {
		this.rootView = rootView;
		this.btnClose = btnClose;
		this.imageView = imageView;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
}
