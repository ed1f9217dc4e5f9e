/*
 * Maps the layout resource ids and view tags of three layouts to binding objects, so the data
 * binding runtime can create the right binding for an inflated view. Static tables translate a
 * layout id to a small internal index, a tag string to a layout id, and a variable id to its name.
 * getDataBinder checks the root's tag against the expected string before it constructs a binding,
 * and collectDependencies hands the runtime one more mapper to consult.
 */
package com.garbevel.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garbevel.app.databinding.FragmentHomeBindingImpl;
import com.garbevel.app.databinding.FragmentVoiceLibraryBindingImpl;
import com.garbevel.app.databinding.LayoutTitleBarPaddingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
	private static final int LAYOUT_FRAGMENTHOME = 1;
	private static final int LAYOUT_FRAGMENTVOICELIBRARY = 2;
	private static final int LAYOUT_LAYOUTTITLEBARPADDING = 3;
	/**
	 * Internal indices start at 1 because SparseIntArray.get yields 0 for an absent key, and the
	 * lookups below treat 0 as an unknown layout.
	 */
	private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

	static {
		INTERNAL_LAYOUT_ID_LOOKUP.put(com.garbevel.app.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
		INTERNAL_LAYOUT_ID_LOOKUP.put(com.garbevel.app.R.layout.fragment_voice_library, LAYOUT_FRAGMENTVOICELIBRARY);
		INTERNAL_LAYOUT_ID_LOOKUP.put(com.garbevel.app.R.layout.layout_title_bar_padding, LAYOUT_LAYOUTTITLEBARPADDING);
	}
	
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
		// For a layout id not in the table this is 0, so the method skips to returning null.
		final int index = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if (index > 0) {
			// The tag must equal "layout/<name>_0" exactly: a null tag raises RuntimeException,
			// and any other string raises IllegalArgumentException naming the layout.
			Object tag = view.getTag();
			if (tag == null) {
				throw new RuntimeException("view must have a tag");
			}

			switch(index) {
				case LAYOUT_FRAGMENTHOME: {
					if ("layout/fragment_home_0".equals(tag)) {
						return new FragmentHomeBindingImpl(component, view);
					} else {
						throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
					}
				}
				case LAYOUT_FRAGMENTVOICELIBRARY: {
					if ("layout/fragment_voice_library_0".equals(tag)) {
						return new FragmentVoiceLibraryBindingImpl(component, view);
					} else {
						throw new IllegalArgumentException("The tag for fragment_voice_library is invalid. Received: " + tag);
					}
				}
				case LAYOUT_LAYOUTTITLEBARPADDING: {
					if ("layout/layout_title_bar_padding_0".equals(tag)) {
						return new LayoutTitleBarPaddingBindingImpl(component, view);
					} else {
						throw new IllegalArgumentException("The tag for layout_title_bar_padding is invalid. Received: " + tag);
					}
				}
				default: return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
		// A null or empty array returns null before any lookup.
		if(views == null || views.length == 0) {
			return null;
		}
		final int index = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if (index > 0) {
			Object tag = views[0].getTag();
			if (tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			// None of the three layouts has a case here, so even a known layout returns null once
			// the first view's tag is confirmed non-null.
			switch(index) {
				default: return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public int getLayoutId(String tag) {
		if (tag == null) {
			return 0;
		}
		// Unknown tags and a null tag both give 0; for example "layout/fragment_home_0" gives the
		// fragment_home layout id.
		final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
		return tmpVal == null ? 0 : tmpVal;
	}

	@Override
	public String convertBrIdToString(int localId) {
		// SparseArray.get returns null for any id other than 0.
		return InnerBrLookup.sKeys.get(localId);
	}

	@Override
	public List<DataBinderMapper> collectDependencies() {
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
		// The base adapters mapper is listed so that its layouts and variables can be resolved as
		// well.
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return result;
	}

	/**
	 * Nested holder class: Java initializes it, and so fills sKeys, on first access rather than
	 * when the outer class loads.
	 */
	private static class InnerLayoutIdLookup {
		static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

		static {
			sKeys.put("layout/fragment_home_0", com.garbevel.app.R.layout.fragment_home);
			sKeys.put("layout/fragment_voice_library_0", com.garbevel.app.R.layout.fragment_voice_library);
			sKeys.put("layout/layout_title_bar_padding_0", com.garbevel.app.R.layout.layout_title_bar_padding);
		}
	}

	private static class InnerBrLookup {
		static final SparseArray<String> sKeys = new SparseArray<String>(1);

		static {
			sKeys.put(0, "_all");
		}
	}

    public DataBinderMapperImpl() {
    }
}
