/*
 * Holds the active dialog's views under a FrameLayout root: an action button, a close button, a
 * text input layout with its edit field, and a title image. bind finds them in the order
 * btn_active, btn_close, edit_content, img_title, layout_content and throws a NullPointerException
 * with the resource name of the first one absent. inflate inflates the layout, attaches it only if
 * asked, and then binds.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogActiveBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final MaterialButton btnActive;

	@NonNull
	public final ImageButton btnClose;

	@NonNull
	public final TextInputEditText editContent;

	@NonNull
	public final ImageView imgTitle;

	@NonNull
	public final TextInputLayout layoutContent;

	@NonNull
	public static DialogActiveBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogActiveBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The root is inflated unattached so the parent only lends layout parameters; with
		// attachToParent true, a null parent fails at addView.
		View root = inflater.inflate(R.layout.dialog_active, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogActiveBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// id is updated before each lookup, so after a break it names exactly the view that
			// was not found.
			id = R.id.btn_active;
			MaterialButton btnActive = rootView.findViewById(id);
			if (btnActive == null) {
				break missingId;
			}

			id = R.id.btn_close;
			ImageButton btnClose = rootView.findViewById(id);
			if (btnClose == null) {
				break missingId;
			}

			id = R.id.edit_content;
			// edit_content is searched from the root, not from inside layoutContent, and
			// findViewById returns the first view in the tree with that id.
			TextInputEditText editContent = rootView.findViewById(id);
			if (editContent == null) {
				break missingId;
			}

			id = R.id.img_title;
			ImageView imgTitle = rootView.findViewById(id);
			if (imgTitle == null) {
				break missingId;
			}

			id = R.id.layout_content;
			TextInputLayout layoutContent = rootView.findViewById(id);
			if (layoutContent == null) {
				break missingId;
			}

			// The root is cast to FrameLayout here, so a different root type throws
			// ClassCastException even when every child was found.
			return new DialogActiveBinding((FrameLayout) rootView, btnActive, btnClose, editContent,
					imgTitle, layoutContent);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	private DialogActiveBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnActive,
			@NonNull ImageButton btnClose, @NonNull TextInputEditText editContent,
			@NonNull ImageView imgTitle, @NonNull TextInputLayout layoutContent) {
		this.rootView = rootView;
		this.btnActive = btnActive;
		this.btnClose = btnClose;
		this.editContent = editContent;
		this.imgTitle = imgTitle;
		this.layoutContent = layoutContent;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
}
