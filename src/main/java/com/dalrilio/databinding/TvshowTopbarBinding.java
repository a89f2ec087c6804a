/*
 * Gives code typed access to the TV player's top bar: the back icon, the name, the viewer text and
 * the viewer icon. The static table gives each view ID a slot. The constructor has mapBindings
 * fill a five-slot array, with slot 0 as the root RelativeLayout, and casts each slot to its
 * field. bind guards the constructor by requiring the root's layout tag. The binding holds no
 * variables, so its base class only tracks a dirty flag.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilio.R;

/**
 * Binding for R.layout.tvshow_topbar: the top bar over the TV player (back, name, viewers). It only
 * exposes views by ID.
 */
public class TvshowTopbarBinding extends ViewsOnlyBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView ivAudience;
    public final ImageView ivBack;
    public final TextView tvName;
    public final TextView txtAudicen;
    private final RelativeLayout mboundView0;

    static {
        // Slots 1 to 4 follow this table, not the order of the fields. Adding a view needs a new
        // slot here and a larger count in the mapBindings call.
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.txt_audicen, 3);
        sViewsWithIds.put(R.id.iv_audience, 4);
    }

    public TvshowTopbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivAudience = (ImageView) bindings[4];
        this.ivBack = (ImageView) bindings[1];
        this.tvName = (TextView) bindings[2];
        this.txtAudicen = (TextView) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static TvshowTopbarBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view not inflated from this layout, or one whose tag the constructor has already
        // cleared, fails here with a RuntimeException instead of a ClassCastException later on.
        if (!"layout/tvshow_topbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TvshowTopbarBinding(bindingComponent, view);
    }
}
