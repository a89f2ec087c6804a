/*
 * Binds one row of the tvshow_item layout to a TVShowModel: five TextViews show the model's begin
 * time, title, duration, status and username. Setting the model through setTvShowModel or
 * setVariable registers it as an observed field, marks a dirty bit and requests a rebind, and a
 * change reported by the model marks the same bit through onFieldChange. executeBindings then
 * reads the five getters and writes them into the views, clearing all five when the model is null.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.bean.TVShowModel;
import com.dalrilio.R;

public class TvshowItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no ids mapped, every view is found by its binding tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 means the model was set or changed and bit 2 means a full invalidation;
     * executeBindings acts on either through the mask 3.
     */
    private long mDirtyFlags;
    @Nullable
    private TVShowModel mTvShowModel;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView txtAudience;
    @NonNull
    public final TextView txtCurrentTvName;
    @NonNull
    public final TextView txtDuration;
    @NonNull
    public final TextView txtState;
    @NonNull
    public final TextView txtTiem;

    public TvshowItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, slot 0, holds the TVShowModel passed to updateRegistration.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Six slots: the root at 0, then the five TextViews at 1 through 5.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Each view was located by its tag, so each tag is cleared once read.
        this.mboundView0.setTag(null);
        this.txtAudience = (TextView) bindings[2];
        this.txtAudience.setTag(null);
        this.txtCurrentTvName = (TextView) bindings[1];
        this.txtCurrentTvName.setTag(null);
        this.txtDuration = (TextView) bindings[4];
        this.txtDuration.setTag(null);
        this.txtState = (TextView) bindings[5];
        this.txtState.setTag(null);
        this.txtTiem = (TextView) bindings[3];
        this.txtTiem.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Setting only bit 2 still passes the mask of 3, so all five texts are rewritten from
            // the current model.
            this.mDirtyFlags = 2L;
        }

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
        boolean variableSet = true;
        switch (variableId) {
            // 21 is the only id accepted; the value must be a TVShowModel or null, or the cast
            // throws ClassCastException.
            case 21:
                this.setTvShowModel((TVShowModel) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setTvShowModel(@Nullable TVShowModel TvShowModel) {
        // Re-registers slot 0 so change events now come from the new model, and the previous model
        // stops notifying this binding.
        this.updateRegistration(0, TvShowModel);
        this.mTvShowModel = TvShowModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        // Tells observers of this binding that property 21 changed, the same id setVariable
        // accepts.
        this.notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Nullable
    public TVShowModel getTvShowModel() {
        return this.mTvShowModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeTvShowModel((TVShowModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTvShowModel(TVShowModel TvShowModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    // Field id 0 triggers a full re-read of the model; other field ids are
                    // ignored.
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
            // Flags are read and reset under the lock, so a change arriving mid-pass flags a later
            // pass rather than being lost.
            this.mDirtyFlags = 0L;
        }

        String begintimeTvShowModel1 = null;
        String titleTvShowModel = null;
        TVShowModel tvShowModel = this.mTvShowModel;
        String durationTvShowModel = null;
        String statusTvShowModel = null;
        String usernameTvShowModel = null;
        // Example: flags of 2 after invalidateAll give 2 & 3 = 2, so the getters run; with a null
        // model the five locals stay null.
        if ((dirtyFlags & 3L) != 0L && tvShowModel != null) {
            begintimeTvShowModel1 = tvShowModel.getBegintime();
            titleTvShowModel = tvShowModel.getTitle();
            durationTvShowModel = tvShowModel.getDuration();
            statusTvShowModel = tvShowModel.getStatus();
            usernameTvShowModel = tvShowModel.getUsername();
        }

        // Kept apart from the null check so a null model still writes null, leaving all five views
        // empty instead of showing stale text.
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.txtAudience, usernameTvShowModel);
            TextViewBindingAdapter.setText(this.txtCurrentTvName, titleTvShowModel);
            TextViewBindingAdapter.setText(this.txtDuration, durationTvShowModel);
            TextViewBindingAdapter.setText(this.txtState, statusTvShowModel);
            TextViewBindingAdapter.setText(this.txtTiem, begintimeTvShowModel1);
        }

    }

    @NonNull
    public static TvshowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent given, DataBindingUtil inflates and binds in one step.
        return (TvshowItemBinding) DataBindingUtil.inflate(inflater, R.layout.tvshow_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TvshowItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.tvshow_item, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static TvshowItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TvshowItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must equal layout/tvshow_item_0; otherwise a RuntimeException names the tag
        // found.
        if (!"layout/tvshow_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new TvshowItemBinding(bindingComponent, view);
        }
    }
}
