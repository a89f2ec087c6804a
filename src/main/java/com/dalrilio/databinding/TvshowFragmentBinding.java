/*
 * Binds the tvshow_fragment layout, a FrameLayout root holding a SurfaceView, a title bar, video
 * controller views and touch feedback views, and exposes each as a final field. No variables or
 * observed fields exist, so the binding pass has nothing to write and the class serves as typed
 * access to the views. The four inflate overloads and two bind overloads all lead to the
 * constructor, which maps the view tree once and caches the views.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilio.R;

public class TvshowFragmentBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings resolves views by tag and id only.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Only bit 1 is used, set by invalidateAll; the -1 set in the constructor is replaced right
     * away.
     */
    private long mDirtyFlags;
    @NonNull
    public final ImageView ivAudience;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final SurfaceView mSurfaceView;
    @NonNull
    public final RelativeLayout rlTitle;
    @NonNull
    public final ImageView screenStatusImg;
    @NonNull
    public final ImageView touchStatusImg;
    @NonNull
    public final TextView touchTime;
    @NonNull
    public final LinearLayout touchView;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView txtAudicen;
    @NonNull
    public final TextView txtShowTime;
    @NonNull
    public final RelativeLayout videoControllerLayout;
    @NonNull
    public final LinearLayout videoPauseBtn;
    @NonNull
    public final ImageView videoPauseImg;
    @NonNull
    public final ImageView videoPlayImg;
    @NonNull
    public final FrameLayout viewBoxFly;

    public TvshowFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, matching onFieldChange always returning false.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Sixteen slots: index 0 is the root and 1 through 15 are the ids listed in the static
        // block.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.ivAudience = (ImageView) bindings[5];
        this.ivBack = (ImageView) bindings[3];
        this.mSurfaceView = (SurfaceView) bindings[1];
        this.rlTitle = (RelativeLayout) bindings[2];
        this.screenStatusImg = (ImageView) bindings[11];
        this.touchStatusImg = (ImageView) bindings[14];
        this.touchTime = (TextView) bindings[15];
        this.touchView = (LinearLayout) bindings[13];
        this.tvName = (TextView) bindings[4];
        this.txtAudicen = (TextView) bindings[6];
        this.txtShowTime = (TextView) bindings[10];
        this.videoControllerLayout = (RelativeLayout) bindings[7];
        this.videoPauseBtn = (LinearLayout) bindings[8];
        this.videoPauseImg = (ImageView) bindings[9];
        this.videoPlayImg = (ImageView) bindings[12];
        // The root is the only view here reached by tag, so it alone has its tag cleared.
        this.viewBoxFly = (FrameLayout) bindings[0];
        this.viewBoxFly.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        // Schedules executeBindings; the flag set just before keeps hasPendingBindings true until
        // that pass runs.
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
        // No layout variables exist, so every id returns false and callers can try other bindings.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing the flag is the whole effect; there are no expressions to evaluate.
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static TvshowFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes through to DataBindingUtil with the default component, which may be null when
        // none has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (TvshowFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.tvshow_fragment, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TvshowFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // bind requires the inflated root's tag to equal layout/tvshow_fragment_0.
        return bind(inflater.inflate(R.layout.tvshow_fragment, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static TvshowFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A mismatch, a null tag included, throws a RuntimeException with the tag found in its
        // message.
        if (!"layout/tvshow_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new TvshowFragmentBinding(bindingComponent, view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the array slot the constructor casts, so changing an index here without
        // the matching cast gives a field the wrong view or a ClassCastException.
        sViewsWithIds.put(R.id.mSurfaceView, 1);
        sViewsWithIds.put(R.id.rl_title, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.iv_audience, 5);
        sViewsWithIds.put(R.id.txt_audicen, 6);
        sViewsWithIds.put(R.id.videoControllerLayout, 7);
        sViewsWithIds.put(R.id.videoPauseBtn, 8);
        sViewsWithIds.put(R.id.videoPauseImg, 9);
        sViewsWithIds.put(R.id.txt_show_time, 10);
        sViewsWithIds.put(R.id.screen_status_img, 11);
        sViewsWithIds.put(R.id.videoPlayImg, 12);
        sViewsWithIds.put(R.id.touch_view, 13);
        sViewsWithIds.put(R.id.touchStatusImg, 14);
        sViewsWithIds.put(R.id.touch_time, 15);
    }
}
