/*
 * Wraps the inflated customer_service layout and gives callers its icon, service row and two text
 * views as public fields, with no data bound to any of them. The static table fixes each view's
 * slot in the array that mapBindings fills, and the constructor casts the slots to fields. Every
 * inflate and bind path ends in the constructor, and executeBindings only clears the single dirty
 * bit, so rebinds leave the views as they are.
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
import android.widget.TextView;

import com.dalrilio.R;

public class CustomerServiceBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView ivIcon;
    public final LinearLayout lyService1;
    public final View mainHeader;
    public final TextView txtService1;
    public final TextView txtService2;
    /**
     * Starts at -1 so the binding counts as pending until the constructor's invalidateAll narrows
     * it to bit 0x1.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.ly_service1, 2);
        sViewsWithIds.put(R.id.txt_service1, 3);
        sViewsWithIds.put(R.id.txt_service2, 4);
    }

    public CustomerServiceBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, since this layout binds nothing.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivIcon = (ImageView) bindings[1];
        this.lyService1 = (LinearLayout) bindings[2];
        // mainHeader and mboundView0 both refer to the root in slot 0. Its tag is cleared below,
        // so a second bind() on the same view fails the tag check.
        this.mainHeader = (View) bindings[0];
        this.mainHeader.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtService1 = (TextView) bindings[3];
        this.txtService2 = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag, and it means a full refresh.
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
        // No variables exist, so every id is refused and false is returned.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only takes and clears the flag under the lock; no view is written.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CustomerServiceBinding) DataBindingUtil.<CustomerServiceBinding>inflate(inflater, R.layout.customer_service, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root tag in bind before building the binding.
        return bind(inflater.inflate(R.layout.customer_service, null, false), bindingComponent);
    }

    @NonNull
    public static CustomerServiceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomerServiceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a view tagged as the customer_service root, so a view from another layout
        // cannot be cast into this binding.
        if (!"layout/customer_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CustomerServiceBinding(bindingComponent, view);
    }
}
