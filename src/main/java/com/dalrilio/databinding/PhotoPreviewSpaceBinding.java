/*
 * Holds direct references to the twenty views of a photo preview screen under a CoordinatorLayout
 * root, with no variables and no data-driven updates. The static block maps each view id to a slot
 * in the array that mapBindings returns, and the constructor casts each slot to its field.
 * setVariable and onFieldChange always return false, and executeBindings only clears the dirty
 * flags, so hasPendingBindings reports false once the first pass has run. Instances come from the
 * static inflate and bind methods, which insist on this layout's tag.
 */
package com.dalrilio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dalrilio.R;

public class PhotoPreviewSpaceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers 1 to 20 are the indexes the constructor reads. Slot 0 is the root, which is
     * found through its binding tag and so is not listed here.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id must keep the slot the constructor expects, or that field's cast picks up a
        // different view and can throw ClassCastException.
        sViewsWithIds.put(R.id.vp_base_app, 1);
        sViewsWithIds.put(R.id.layout_top_app, 2);
        sViewsWithIds.put(R.id.btn_back_app, 3);
        sViewsWithIds.put(R.id.ly_title, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.tv_percent, 6);
        sViewsWithIds.put(R.id.iv_edit, 7);
        sViewsWithIds.put(R.id.rl_description, 8);
        sViewsWithIds.put(R.id.iv_edit_icon, 9);
        sViewsWithIds.put(R.id.tv_desciption, 10);
        sViewsWithIds.put(R.id.tv_fold, 11);
        sViewsWithIds.put(R.id.rl_description2, 12);
        sViewsWithIds.put(R.id.ed_desciption, 13);
        sViewsWithIds.put(R.id.btn_send, 14);
        sViewsWithIds.put(R.id.rl_edit_photos, 15);
        sViewsWithIds.put(R.id.tv_save, 16);
        sViewsWithIds.put(R.id.line1, 17);
        sViewsWithIds.put(R.id.tv_del, 18);
        sViewsWithIds.put(R.id.line2, 19);
        sViewsWithIds.put(R.id.tv_cancel, 20);
    }
    public final android.widget.ImageButton btnBackApp;
    public final android.widget.Button btnSend;
    public final android.widget.EditText edDesciption;
    public final android.widget.ImageView ivEdit;
    public final android.widget.ImageView ivEditIcon;
    public final android.widget.RelativeLayout layoutTopApp;
    public final android.view.View line1;
    public final android.view.View line2;
    public final android.widget.LinearLayout lyTitle;
    private final android.support.design.widget.CoordinatorLayout layoutRoot;
    public final android.widget.RelativeLayout rlDescription;
    public final android.widget.LinearLayout rlDescription2;
    public final android.widget.LinearLayout rlEditPhotos;
    public final android.widget.TextView tvCancel;
    public final android.widget.TextView tvDel;
    public final android.widget.TextView tvDesciption;
    public final android.widget.TextView tvFold;
    public final android.widget.TextView tvPercent;
    public final android.widget.TextView tvSave;
    public final android.widget.TextView tvTitle;
    public final com.renlelin.animation.MyViewPager vpBaseApp;
    private long mDirtyFlags = -1L;

    public PhotoPreviewSpaceBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 means no observed fields, which matches the absence of variables.
        super(bindingComponent, root, 0);
        // 21 is the slot count: the root plus the twenty ids mapped in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.btnBackApp = (android.widget.ImageButton) bindings[3];
        this.btnSend = (android.widget.Button) bindings[14];
        this.edDesciption = (android.widget.EditText) bindings[13];
        this.ivEdit = (android.widget.ImageView) bindings[7];
        this.ivEditIcon = (android.widget.ImageView) bindings[9];
        this.layoutTopApp = (android.widget.RelativeLayout) bindings[2];
        this.line1 = (android.view.View) bindings[17];
        this.line2 = (android.view.View) bindings[19];
        this.lyTitle = (android.widget.LinearLayout) bindings[4];
        this.layoutRoot = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Only the root's tag is cleared, because the other views were found by id and not by a
        // binding tag.
        this.layoutRoot.setTag(null);
        this.rlDescription = (android.widget.RelativeLayout) bindings[8];
        this.rlDescription2 = (android.widget.LinearLayout) bindings[12];
        this.rlEditPhotos = (android.widget.LinearLayout) bindings[15];
        this.tvCancel = (android.widget.TextView) bindings[20];
        this.tvDel = (android.widget.TextView) bindings[18];
        this.tvDesciption = (android.widget.TextView) bindings[10];
        this.tvFold = (android.widget.TextView) bindings[11];
        this.tvPercent = (android.widget.TextView) bindings[6];
        this.tvSave = (android.widget.TextView) bindings[16];
        this.tvTitle = (android.widget.TextView) bindings[5];
        this.vpBaseApp = (com.renlelin.animation.MyViewPager) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this class uses, and it only marks a pass as pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is rejected and the object is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no property change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // With no bound expressions, the pass consists only of clearing the flags, which turns
            // hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }
    public static com.dalrilio.databinding.PhotoPreviewSpaceBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.PhotoPreviewSpaceBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Overloads without a component use DataBindingUtil's default component. This overload
        // lets DataBindingUtil inflate the layout and attach it as requested.
        return android.databinding.DataBindingUtil.<com.dalrilio.databinding.PhotoPreviewSpaceBinding>inflate(inflater, com.dalrilio.R.layout.photo_preview_space, root, attachToRoot, bindingComponent);
    }
    public static com.dalrilio.databinding.PhotoPreviewSpaceBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.PhotoPreviewSpaceBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated with a null parent, so the root is returned unattached and then
        // validated by bind.
        return bind(inflater.inflate(com.dalrilio.R.layout.photo_preview_space, null, false), bindingComponent);
    }
    public static com.dalrilio.databinding.PhotoPreviewSpaceBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.PhotoPreviewSpaceBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view lacking this layout's tag, including one with a null tag, throws RuntimeException
        // rather than being bound.
        if (!"layout/photo_preview_space_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.dalrilio.databinding.PhotoPreviewSpaceBinding(bindingComponent, view);
    }
}
