/*
 * Gives typed access to the views of the direct_seeding_details layout: text and image views, two
 * slider lists, a recycler view and their containers. Callers get an instance through inflate or
 * bind. The constructor runs mapBindings once over the tree, with sViewsWithIds fixing each view's
 * array slot, then casts the slots into final fields. With no declared variables, binding work
 * reduces to maintaining mDirtyFlags, which invalidateAll sets and executeBindings clears under
 * the instance lock.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.animation.SilderListView2;
import com.dalrilio.R;

public class DirectSeedingDetailsBinding extends ViewDataBinding {
    /**
     * No included layouts, so no nested bindings are created.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers run from 1 to 18, with 0 reserved for the root. They must stay below the 19
     * passed to mapBindings, or a view would map outside the array.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ly_fragment, 1);
        sViewsWithIds.put(R.id.seeding_linearLayout, 2);
        sViewsWithIds.put(R.id.txt_current_tvName, 3);
        sViewsWithIds.put(R.id.iv_audience, 4);
        sViewsWithIds.put(R.id.txt_current_audience, 5);
        sViewsWithIds.put(R.id.txt_audience, 6);
        sViewsWithIds.put(R.id.txt_tiem, 7);
        sViewsWithIds.put(R.id.txt_state, 8);
        sViewsWithIds.put(R.id.iv_introduction, 9);
        sViewsWithIds.put(R.id.iv_open, 10);
        sViewsWithIds.put(R.id.txt_current, 11);
        sViewsWithIds.put(R.id.line, 12);
        sViewsWithIds.put(R.id.txt_jilu, 13);
        sViewsWithIds.put(R.id.line2, 14);
        sViewsWithIds.put(R.id.seeding_details_lv, 15);
        sViewsWithIds.put(R.id.recycler_Layout, 16);
        sViewsWithIds.put(R.id.recycler_view, 17);
        sViewsWithIds.put(R.id.school_item_list, 18);
    }
    // views
    public final ImageView ivAudience;
    public final TextView ivIntroduction;
    public final TextView ivOpen;
    public final ImageView line;
    public final ImageView line2;
    public final android.widget.LinearLayout lyFragment;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.LinearLayout recyclerLayout;
    public final RecyclerView recyclerView;
    public final SilderListView2 schoolItemList;
    public final SilderListView2 seedingDetailsLv;
    public final android.widget.LinearLayout seedingLinearLayout;
    public final TextView txtAudience;
    public final TextView txtCurrent;
    public final TextView txtCurrentAudience;
    public final TextView txtCurrentTvName;
    public final TextView txtJilu;
    public final TextView txtState;
    public final TextView txtTiem;

    /**
     * All bits are set at construction, so hasPendingBindings is true even before the
     * constructor's invalidateAll replaces the value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public DirectSeedingDetailsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 19 slots: the root plus the 18 ids listed above. Any listed id missing from the inflated
        // layout leaves its field null.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.ivAudience = (ImageView) bindings[4];
        this.ivIntroduction = (TextView) bindings[9];
        this.ivOpen = (TextView) bindings[10];
        this.line = (ImageView) bindings[12];
        this.line2 = (ImageView) bindings[14];
        this.lyFragment = (android.widget.LinearLayout) bindings[1];
        // The root is the only view whose tag is cleared here, because it alone carried the layout
        // tag that bind verifies.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerLayout = (android.widget.LinearLayout) bindings[16];
        this.recyclerView = (RecyclerView) bindings[17];
        this.schoolItemList = (SilderListView2) bindings[18];
        this.seedingDetailsLv = (SilderListView2) bindings[15];
        this.seedingLinearLayout = (android.widget.LinearLayout) bindings[2];
        this.txtAudience = (TextView) bindings[6];
        this.txtCurrent = (TextView) bindings[11];
        this.txtCurrentAudience = (TextView) bindings[5];
        this.txtCurrentTvName = (TextView) bindings[3];
        this.txtJilu = (TextView) bindings[13];
        this.txtState = (TextView) bindings[8];
        this.txtTiem = (TextView) bindings[7];
        // Records this binding on the root only after every field is assigned, so a lookup of the
        // root's binding finds a complete object.
        setRootTag(root);
        // Schedules a first pass. With nothing to bind, that pass only clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, since a single bit is the only state to keep.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variableId is refused and false is returned, because the layout has no variables.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so field changes never mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and zero happen in one synchronized block, so a concurrent invalidateAll is not
            // lost between the read and the clear.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static DirectSeedingDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Delegates to the four-argument form with the default component. The parent supplies the
        // layout params.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    public static DirectSeedingDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        return (DirectSeedingDetailsBinding)DataBindingUtil.<DirectSeedingDetailsBinding>inflate(inflater, R.layout.direct_seeding_details, parent, attachToParent, bindingComponent);
    }
    public static DirectSeedingDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static DirectSeedingDetailsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With no parent, the root gets no layout params from a container; bind then verifies the
        // tag before construction.
        return bind(inflater.inflate(R.layout.direct_seeding_details, null, false), bindingComponent);
    }
    public static DirectSeedingDetailsBinding bind(View view) {
        // Falls back to the default component set through DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DirectSeedingDetailsBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root inflated from another layout, or one with no tag, raises a RuntimeException
        // naming the tag found, or "null" when absent.
        if (!"layout/direct_seeding_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DirectSeedingDetailsBinding(bindingComponent, view);
    }
}
