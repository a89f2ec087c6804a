/*
 * Binds the tvshow layout: a root LinearLayout holding one LinearLayout that contains an included
 * tvshow_main layout, plus an ly_fragment container found by id. It declares no variables of its
 * own. Its only tracked state is mDirtyFlags, and it passes invalidation, pending-binding checks
 * and binding execution on to the nested TvshowMainBinding. Instances come from the inflate and
 * bind factories, and the bind path checks the root tag before calling the constructor.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrilio.R;

public class TvshowBinding extends ViewDataBinding {
    /**
     * Describes the one include: view 1 holds the tvshow_main layout, whose binding lands at index
     * 2 of the mapped array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a change reported by the included binding and bit 2 marks a full invalidation;
     * the -1 set in the constructor turns on every bit until invalidateAll replaces it.
     */
    private long mDirtyFlags;
    @NonNull
    public final LinearLayout lyCourseDetail;
    @NonNull
    public final LinearLayout lyFragment;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TvshowMainBinding tvshowMain;

    public TvshowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 1 reserves one observed local field, slot 0, which onFieldChange maps to the
        // included binding.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Four slots: 0 is the root, 1 the ly_course_detail container, 2 the included binding and
        // 3 the view with id ly_fragment.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.lyCourseDetail = (LinearLayout) bindings[1];
        // Views reached through their binding tag have it cleared here; lyFragment, located by id
        // through sViewsWithIds, keeps its tag.
        this.lyCourseDetail.setTag(null);
        this.lyFragment = (LinearLayout) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvshowMain = (TvshowMainBinding) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }

        // The child is invalidated too, so both levels rebind on the next pass.
        this.tvshowMain.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the 1 left by a child change, counts as pending before the
            // child is even asked.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return this.tvshowMain.hasPendingBindings();
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeTvshowMain((TvshowMainBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTvshowMain(TvshowMainBinding TvshowMain, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    // Sets bit 1 when the included binding reports field id 0; other field ids are
                    // ignored and return false.
                    this.mDirtyFlags |= 1L;
                }

                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Only the included layout has bindings to run; the flags are cleared first, so a change
        // that arrives during this call sets them again.
        this.tvshowMain.executePendingBindings();
    }

    @NonNull
    public static TvshowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (TvshowBinding) DataBindingUtil.inflate(inflater, R.layout.tvshow, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TvshowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no container layout params are applied; bind then checks
        // the root tag.
        return bind(inflater.inflate(R.layout.tvshow, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static TvshowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag is not exactly layout/tvshow_0, a null tag included, throws instead of
        // binding the wrong layout.
        if (!"layout/tvshow_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new TvshowBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(1, new String[]{"tvshow_main"}, new int[]{2}, new int[]{R.layout.tvshow_main});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ly_fragment, 3);
    }
}
