/*
 * Binds the disclaimers dialog: cancel and confirm buttons plus title and content TextViews under
 * a FrameLayout root. bind checks each child in turn and fails fast on the first missing id with a
 * NullPointerException. inflate inflates the layout without attaching, adds it to the parent by
 * hand if asked, then binds.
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
import com.google.android.material.button.MaterialButton;

public final class DialogDisclaimersBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final MaterialButton btnCancel;

	@NonNull
	public final MaterialButton btnConfirm;

	@NonNull
	public final TextView txtContent;

	@NonNull
	public final TextView txtTitle;

	@NonNull
	public static DialogDisclaimersBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogDisclaimersBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing parent gives the root proper layout parameters even when it is not attached;
		// attachToParent true needs a non-null parent.
		View root = inflater.inflate(R.layout.dialog_disclaimers, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogDisclaimersBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// The lookup order decides which id is reported when several are absent: btn_cancel is
			// checked first and txt_title last.
			id = R.id.btn_cancel;
			MaterialButton btnCancel = rootView.findViewById(id);
			if (btnCancel == null) {
				break missingId;
			}

			id = R.id.btn_confirm;
			MaterialButton btnConfirm = rootView.findViewById(id);
			if (btnConfirm == null) {
				break missingId;
			}

			id = R.id.txt_content;
			TextView txtContent = rootView.findViewById(id);
			if (txtContent == null) {
				break missingId;
			}

			id = R.id.txt_title;
			TextView txtTitle = rootView.findViewById(id);
			if (txtTitle == null) {
				break missingId;
			}

			// The constructor is reached only after all four lookups succeed, so every binding
			// built here holds non-null references to all its views.
			return new DialogDisclaimersBinding((FrameLayout) rootView, btnCancel, btnConfirm, txtContent,
					txtTitle);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	private DialogDisclaimersBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnCancel,
			@NonNull MaterialButton btnConfirm, @NonNull TextView txtContent,
			@NonNull TextView txtTitle) {
		this.rootView = rootView;
		this.btnCancel = btnCancel;
		this.btnConfirm = btnConfirm;
		this.txtContent = txtContent;
		this.txtTitle = txtTitle;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
}
