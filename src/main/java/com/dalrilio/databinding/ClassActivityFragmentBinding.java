/*
 * Holds the views of class_activity_fragment in final fields, filled once in the constructor.
 * mapBindings walks the inflated tree and stores each view in the slot that sViewsWithIds gives
 * its id. bind first checks the root's tag, so only a view inflated from this layout through data
 * binding is accepted.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilio.R;

/**
 * Binding for R.layout.class_activity_fragment: the pull-to-refresh list of class activities with its
 * loading indicator and empty prompt. It only exposes views by ID.
 */
public class ClassActivityFragmentBinding extends ViewsOnlyBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final SwipeRefreshLayout layoutSwipeRefresh;
    public final ProgressBar progressLoading;
    public final RecyclerView recyclerview;
    public final TextView txtPrompt;
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.layout_swipe_refresh, 1);
        sViewsWithIds.put(R.id.recyclerview, 2);
        sViewsWithIds.put(R.id.progress_loading, 3);
        sViewsWithIds.put(R.id.txt_prompt, 4);
    }

    public ClassActivityFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // bindings[i] holds the view at slot i; each cast below must match that view's type in the
        // layout, or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.layoutSwipeRefresh = (SwipeRefreshLayout) bindings[1];
        this.progressLoading = (ProgressBar) bindings[3];
        this.recyclerview = (RecyclerView) bindings[2];
        this.txtPrompt = (TextView) bindings[4];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's layout tag is cleared, then setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the whole binding dirty so the first pending-bindings pass runs in full.
        invalidateAll();
    }

    @NonNull
    public static ClassActivityFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any tag other than "layout/class_activity_fragment_0", null included, throws before a
        // binding is made.
        if (!"layout/class_activity_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClassActivityFragmentBinding(bindingComponent, view);
    }
}
