/*
 * Wraps an inflated notice class item so code can reach its button as a typed field. The
 * constructor has mapBindings fill a two-slot array once, using the slot each ID gets in the
 * static table, and casts each slot to its field. bind checks the root's layout tag first, so a
 * view from another layout is rejected with a clear message rather than miscast. The binding has
 * no variables, so the base class's dirty flag is all it tracks.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalrilio.R;

/**
 * Binding for R.layout.notice_item_class: one class button of a notice. It only exposes views by ID.
 */
public class NoticeItemClassBinding extends ViewsOnlyBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button btnNoticeClass;
    private final LinearLayout mboundView0;

    static {
        // The button goes in slot 1 and slot 0 is the root. This table and the array size passed
        // to mapBindings must change together.
        sViewsWithIds.put(R.id.btn_notice_class, 1);
    }

    public NoticeItemClassBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.btnNoticeClass = (Button) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The layout tag is cleared here, so a later bind on this same view finds a null tag and
        // throws.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static NoticeItemClassBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/notice_item_class_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NoticeItemClassBinding(bindingComponent, view);
    }
}
