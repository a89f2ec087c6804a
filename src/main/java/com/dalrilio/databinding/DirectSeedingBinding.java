/*
 * Binds the direct_seeding layout to typed view fields, so callers reach its views without
 * repeated lookups. The static inflate and bind methods create an instance. The constructor walks
 * the view tree once through mapBindings, using sViewsWithIds to give each view a fixed array
 * slot, then casts each slot into a field. The layout declares no variables, so setVariable,
 * onFieldChange and executeBindings carry no data. The only shared state is mDirtyFlags, guarded
 * by the instance lock; invalidateAll raises it and executeBindings clears it.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.animation.MyGridView;
import com.renlelin.animation.SilderListView2;
import com.dalrilio.R;

public class DirectSeedingBinding extends ViewDataBinding {
    /**
     * Null because the layout has no included layouts that need their own binding objects.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 belongs to the
     * root, so numbering starts at 1, and every value must stay below the array size of 16 passed
     * in the constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.LinearLayout, 1);
        sViewsWithIds.put(R.id.seeding_grade_layout, 2);
        sViewsWithIds.put(R.id.seeding_grade, 3);
        sViewsWithIds.put(R.id.seeding_grade_state, 4);
        sViewsWithIds.put(R.id.seeding_grade_point, 5);
        sViewsWithIds.put(R.id.seeding_subject_layout, 6);
        sViewsWithIds.put(R.id.seeding_subject, 7);
        sViewsWithIds.put(R.id.seeding_subject_state, 8);
        sViewsWithIds.put(R.id.seeding_subject_point, 9);
        sViewsWithIds.put(R.id.seeding_type_layout, 10);
        sViewsWithIds.put(R.id.seeding_type, 11);
        sViewsWithIds.put(R.id.seeding_type_state, 12);
        sViewsWithIds.put(R.id.seeding_type_point, 13);
        sViewsWithIds.put(R.id.seeding_lv, 14);
        sViewsWithIds.put(R.id.seeding_gridview, 15);
    }
    // views
    public final android.widget.LinearLayout LinearLayout;
    /**
     * Holds the same root object as rootLayout, since both are cast from slot 0; here it is typed
     * only as a plain View.
     */
    public final View mainHeader;
    private final android.widget.RelativeLayout rootLayout;
    public final TextView seedingGrade;
    public final android.widget.RelativeLayout seedingGradeLayout;
    public final ImageView seedingGradePoint;
    public final ImageView seedingGradeState;
    public final MyGridView seedingGridview;
    public final SilderListView2 seedingLv;
    public final TextView seedingSubject;
    public final android.widget.RelativeLayout seedingSubjectLayout;
    public final ImageView seedingSubjectPoint;
    public final ImageView seedingSubjectState;
    public final TextView seedingType;
    public final android.widget.RelativeLayout seedingTypeLayout;
    public final ImageView seedingTypePoint;
    public final ImageView seedingTypeState;

    /**
     * Starts with every bit set, so hasPendingBindings reports true from construction onward,
     * before invalidateAll narrows the flags to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public DirectSeedingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills a 16-slot array in one pass over the tree: the root plus the 15 ids listed above.
        // A slot whose id is absent from the inflated layout stays null, and its field then holds
        // null.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.LinearLayout = (android.widget.LinearLayout) bindings[1];
        this.mainHeader = (View) bindings[0];
        // Clears the layout tag that bind checked, once this binding owns the root.
        this.mainHeader.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.seedingGrade = (TextView) bindings[3];
        this.seedingGradeLayout = (android.widget.RelativeLayout) bindings[2];
        this.seedingGradePoint = (ImageView) bindings[5];
        this.seedingGradeState = (ImageView) bindings[4];
        this.seedingGridview = (MyGridView) bindings[15];
        this.seedingLv = (SilderListView2) bindings[14];
        this.seedingSubject = (TextView) bindings[7];
        this.seedingSubjectLayout = (android.widget.RelativeLayout) bindings[6];
        this.seedingSubjectPoint = (ImageView) bindings[9];
        this.seedingSubjectState = (ImageView) bindings[8];
        this.seedingType = (TextView) bindings[11];
        this.seedingTypeLayout = (android.widget.RelativeLayout) bindings[10];
        this.seedingTypePoint = (ImageView) bindings[13];
        this.seedingTypeState = (ImageView) bindings[12];
        // Stores this binding on the root view, after every field is assigned, so the library can
        // later return a complete binding for that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with executeBindings, which reads and clears
        // the flags on the pass that requestRebind schedules.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. After executeBindings zeroes the field, this returns
            // false until invalidateAll runs again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: the layout declares no variables, so every id is rejected and the caller
        // learns that nothing was bound.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags inside one lock, so a flag raised during the swap is kept
            // for the next pass. There are no expressions to evaluate, so the copy is not used
            // further.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static DirectSeedingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With a parent, inflation goes through DataBindingUtil, so layout params come from the
        // parent and the view is attached when attachToParent is true.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    public static DirectSeedingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        return (DirectSeedingBinding)DataBindingUtil.<DirectSeedingBinding>inflate(inflater, R.layout.direct_seeding, parent, attachToParent, bindingComponent);
    }
    public static DirectSeedingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static DirectSeedingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then routes through bind, which checks
        // the root's layout tag.
        return bind(inflater.inflate(R.layout.direct_seeding, null, false), bindingComponent);
    }
    public static DirectSeedingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DirectSeedingBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must match exactly. A view from any other layout, or one with no tag, raises a
        // RuntimeException whose message shows the tag found, or "null" when there is none.
        if (!"layout/direct_seeding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DirectSeedingBinding(bindingComponent, view);
    }
}
