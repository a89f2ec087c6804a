/*
 * Binds the tvshow_main layout: a LinearLayout root holding several TextViews and ImageViews, two
 * divider-like views named line1 and line2, and a MyViewPager. Like the fragment binding it has no
 * variables and no observed fields, so it only caches typed views. TvshowBinding includes it and
 * calls its invalidateAll, hasPendingBindings and executePendingBindings from its own methods of
 * the same purpose.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.MyViewPager;
import com.dalrilio.R;

public class TvshowMainBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to array slots 1 to 12; slot 0 is the root, reached by tag.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Only bit 1 is used; while it is set, the enclosing TvshowBinding also reports pending work
     * through its hasPendingBindings.
     */
    private long mDirtyFlags;
    @NonNull
    public final ImageView ivAudience;
    @NonNull
    public final View line1;
    @NonNull
    public final ImageView line2;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout rlCurrentTv;
    @NonNull
    public final TextView txtAudience;
    @NonNull
    public final TextView txtCurrent;
    @NonNull
    public final TextView txtCurrentAudience;
    @NonNull
    public final TextView txtCurrentTvName;
    @NonNull
    public final TextView txtHistory;
    @NonNull
    public final TextView txtState;
    @NonNull
    public final TextView txtTiem;
    @NonNull
    public final MyViewPager viewPager;

    public TvshowMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, so there is nothing for onFieldChange to route.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Thirteen slots, one per id plus the root.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.ivAudience = (ImageView) bindings[3];
        // line1 is typed as a plain View while line2 is an ImageView; each cast must match the
        // view type in the layout or construction throws ClassCastException.
        this.line1 = (View) bindings[10];
        this.line2 = (ImageView) bindings[11];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root was located by tag, so only its tag is cleared; id-mapped views keep
        // theirs.
        this.mboundView0.setTag(null);
        this.rlCurrentTv = (RelativeLayout) bindings[1];
        this.txtAudience = (TextView) bindings[5];
        this.txtCurrent = (TextView) bindings[8];
        this.txtCurrentAudience = (TextView) bindings[4];
        this.txtCurrentTvName = (TextView) bindings[2];
        this.txtHistory = (TextView) bindings[9];
        this.txtState = (TextView) bindings[7];
        this.txtTiem = (TextView) bindings[6];
        this.viewPager = (MyViewPager) bindings[12];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        // Schedules a pass; when included, the enclosing binding's executeBindings also forces it
        // through executePendingBindings.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout has no variables, so every id is rejected with false.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Resetting the flag turns hasPendingBindings false; there are no expressions to
            // write.
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static TvshowMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Casts the result, so DataBindingUtil must return this type for R.layout.tvshow_main.
        return (TvshowMainBinding) DataBindingUtil.inflate(inflater, R.layout.tvshow_main, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TvshowMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so bind's tag check is the only guard that the layout
        // matches.
        return bind(inflater.inflate(R.layout.tvshow_main, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static TvshowMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag must equal layout/tvshow_main_0; null or any other value throws.
        if (!"layout/tvshow_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new TvshowMainBinding(bindingComponent, view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here and the constructor's casts must stay in step.
        sViewsWithIds.put(R.id.rl_current_tv, 1);
        sViewsWithIds.put(R.id.txt_current_tvName, 2);
        sViewsWithIds.put(R.id.iv_audience, 3);
        sViewsWithIds.put(R.id.txt_current_audience, 4);
        sViewsWithIds.put(R.id.txt_audience, 5);
        sViewsWithIds.put(R.id.txt_tiem, 6);
        sViewsWithIds.put(R.id.txt_state, 7);
        sViewsWithIds.put(R.id.txt_current, 8);
        sViewsWithIds.put(R.id.txt_history, 9);
        sViewsWithIds.put(R.id.line1, 10);
        sViewsWithIds.put(R.id.line2, 11);
        sViewsWithIds.put(R.id.viewPager, 12);
    }
}
