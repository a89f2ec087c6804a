/*
 * Provides the dirty-flag bookkeeping shared by bindings that only expose views. invalidateAll
 * marks the binding dirty and asks for a rebind. hasPendingBindings reports that mark.
 * executeBindings, run by the rebind, just clears it, because there is nothing to write into the
 * views.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A binding that only exposes a layout's views by ID: no variables, nothing to bind
 * (ClassActivityFragmentBinding, ClassSpaceVideoPlayBinding, ClassmateSpaceBinding,
 * NoticeItemClassBinding, TvshowTopbarBinding).
 */
abstract class ViewsOnlyBinding extends ViewDataBinding {
    /**
     * Starts at -1, so the binding counts as pending even before the first invalidateAll. Any
     * nonzero value means dirty.
     */
    private long mDirtyFlags = -1;

    ViewsOnlyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observable fields to watch, so onFieldChange has no field to
        // report on.
        super(bindingComponent, root, 0);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable IDs exist, so every set is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
