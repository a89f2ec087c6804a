/*
 * Holds the classmate GridView of classmate_space in a final field, filled once in the constructor
 * by mapBindings using the id-to-slot table. bind accepts only a root whose tag names this layout.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dalrilio.R;

/**
 * Binding for R.layout.classmate_space: the grid of classmates. It only exposes views by ID.
 */
public class ClassmateSpaceBinding extends ViewsOnlyBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps gridview_member to slot 1; the root LinearLayout takes slot 0, so mapBindings gets an
     * array size of 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final GridView gridviewMember;
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.gridview_member, 1);
    }

    public ClassmateSpaceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        // The cast must match the layout's view type, or construction throws ClassCastException.
        this.gridviewMember = (GridView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag is cleared, then setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ClassmateSpaceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any tag other than "layout/classmate_space_0", null included, throws before a binding is
        // made.
        if (!"layout/classmate_space_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClassmateSpaceBinding(bindingComponent, view);
    }
}
