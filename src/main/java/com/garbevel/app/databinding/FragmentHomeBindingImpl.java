/*
 * Binds the home screen layout through the data binding runtime, where the only bound value is the
 * top padding of an inner LinearLayout. The static id table tells mapBindings which slot of an
 * 11-element array each view lands in. The private constructor passes those slots to the
 * superclass fields and keeps slot 1 for itself. One dirty bit links the calls: invalidateAll sets
 * it and asks for a rebind, and executeBindings later clears it and applies the status bar height
 * from AppInfo as padding.
 */
package com.garbevel.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.garbevel.app.R;
import com.garbevel.app.constant.AppInfo;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry pairs a view id with its slot in the array mapBindings fills. Slots 0 and 1,
        // the root and the padded LinearLayout, are not listed because mapBindings finds them
        // through their binding tags.
        sViewsWithIds.put(R.id.btn_notice, 2);
        sViewsWithIds.put(R.id.banner_view, 3);
        sViewsWithIds.put(R.id.recycler_view_options, 4);
        sViewsWithIds.put(R.id.btn_circle_more, 5);
        sViewsWithIds.put(R.id.recycler_view_circle, 6);
        sViewsWithIds.put(R.id.btn_material_more, 7);
        sViewsWithIds.put(R.id.recycler_view_material, 8);
        sViewsWithIds.put(R.id.btn_guide_more, 9);
        sViewsWithIds.put(R.id.recycler_view_guide, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields. The casts must follow the superclass parameter
        // order, so a wrong slot index gives a ClassCastException or puts the wrong view in a
        // field.
        super(bindingComponent, root, 0
            , (com.youth.banner.Banner) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // The binding tags are cleared once mapping is done so they are not left on the views.
        this.mboundView1.setTag(null);
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        // Marks everything dirty at construction so the first binding pass applies the padding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, and it stands for the padding binding.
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
            // Copying and then zeroing under the lock lets an invalidate that arrives during this
            // pass set the bit again and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int statusBarHeight = 0;
        // Non-bindable reference expressions.
        if ((dirtyFlags & 0x1L) != 0) {
            statusBarHeight = AppInfo.INSTANCE.getStatusBarHeight();
        }
        // Update view.
        if ((dirtyFlags & 0x1L) != 0) {
            // For example, a height of 72 becomes a top padding of 72, while the left, right and
            // bottom padding stay as they were.
            ViewBindingAdapter.setPaddingTop(this.mboundView1, statusBarHeight);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
