/*
 * Builds the voice library binding from a mapped view array and keeps the root's top padding equal
 * to the status bar height. The public constructor maps the view tree into seven slots and passes
 * the array to the private constructor. That constructor hands slots 1 to 6 to the base class and
 * marks the binding dirty. requestRebind then leads to executeBindings, which takes the dirty bits
 * under the lock and applies the padding only when bit 0x1 is set.
 */
package com.garbevel.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.garbevel.app.R;
import com.garbevel.app.constant.AppInfo;

/**
 * Binding for the voice library. It binds no variables; like the home page's, it only sets the
 * root's top padding to the status bar height.
 */
public class FragmentVoiceLibraryBindingImpl extends FragmentVoiceLibraryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; the views looked up by id take slots 1 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.txt_title, 2);
        sViewsWithIds.put(R.id.btn_apply, 3);
        sViewsWithIds.put(R.id.recycler_view_checked, 4);
        sViewsWithIds.put(R.id.recycler_view_library, 5);
        sViewsWithIds.put(R.id.btn_add, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentVoiceLibraryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover the root plus the six ids in sViewsWithIds; a null sIncludes means
        // there are no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentVoiceLibraryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not in slot order (6, 3, 1,
        // 4, 5, 2), and the 0 means no local fields are observed.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings read from the root before setRootTag attaches
        // this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variables are declared, so every id is reported as set and nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so an invalidate during binding sets
            // them again and causes another pass. After the constructor's invalidateAll, the first
            // pass reads 0x1 and sets the padding; a second pass with no new invalidate reads 0
            // and leaves the padding as it was.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int statusBarHeight = 0;
        if ((dirtyFlags & 0x1L) != 0) {
            statusBarHeight = AppInfo.INSTANCE.getStatusBarHeight();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindingAdapter.setPaddingTop(this.mboundView0, statusBarHeight);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
