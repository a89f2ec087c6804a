/*
 * Binds a NoticeModel's url to a single image view inside a root layout. The constructor finds
 * both views by their binding tags, clears those tags and forces a full pass. setNoticeModel and
 * the model's own property notices set bits in mDirtyFlags and request a rebind, and
 * executeBindings passes the url to NoticeDetailActivity.setImageUrl. Instances come from the
 * static inflate and bind methods, which check that the view carries this layout's tag.
 */
package com.dalrilio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class NoticeItemImgBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.ImageView btnTask;
    private final android.widget.LinearLayout layoutRoot;
    private com.renlelin.bean.NoticeModel mNoticeModel;
    /**
     * Bits: 0x1 means the model was replaced or all its properties changed, 0x2 means model field
     * 22, and 0x4 means full invalidation. The constructor replaces the -1 start value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public NoticeItemImgBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Two views are bound: index 0 is the root layout and index 1 the image.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.btnTask = (android.widget.ImageView) bindings[1];
        this.btnTask.setTag(null);
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        switch (variableId) {
            // Only variable id 10 is accepted and other ids return false. An object that is not a
            // NoticeModel fails the cast with ClassCastException.
            case 10:
                setNoticeModel((com.renlelin.bean.NoticeModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setNoticeModel(com.renlelin.bean.NoticeModel NoticeModel) {
        // Slot 0 now observes the new model, so its later property changes come back through
        // onFieldChange and the old model's stop.
        updateRegistration(0, NoticeModel);
        this.mNoticeModel = NoticeModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public com.renlelin.bean.NoticeModel getNoticeModel() {
        return mNoticeModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNoticeModel((com.renlelin.bean.NoticeModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNoticeModel(com.renlelin.bean.NoticeModel NoticeModel, int fieldId) {
        switch (fieldId) {
            // Field 0 marks the whole model dirty and field 22 sets 0x2. Either way the url is
            // re-read, because executeBindings tests every bit with the same 0x7 mask. Other field
            // ids return false and cause no rebind.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 22: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags in one locked step keeps a change that arrives during
            // binding for the next pass.
            mDirtyFlags = 0;
        }
        com.renlelin.bean.NoticeModel noticeModel = mNoticeModel;
        java.lang.String urlNoticeModel = null;

        // Example: if field 22 changes, dirty is 0x2 and 0x2 & 0x7 is nonzero, so the url is read
        // again and the image is reset. With a null model, setImageUrl receives null.
        if ((dirtyFlags & 0x7L) != 0) {
                if (noticeModel != null) {
                    // read noticeModel.url
                    urlNoticeModel = noticeModel.getUrl();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                com.dalrilio.NoticeDetailActivity.setImageUrl(this.btnTask, urlNoticeModel);
        }
    }
    public static com.dalrilio.databinding.NoticeItemImgBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.NoticeItemImgBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<com.dalrilio.databinding.NoticeItemImgBinding>inflate(inflater, com.dalrilio.R.layout.notice_item_img, root, attachToRoot, bindingComponent);
    }
    public static com.dalrilio.databinding.NoticeItemImgBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.NoticeItemImgBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dalrilio.R.layout.notice_item_img, null, false), bindingComponent);
    }
    public static com.dalrilio.databinding.NoticeItemImgBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.NoticeItemImgBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag, or is null, throws RuntimeException before
        // any binding is built.
        if (!"layout/notice_item_img_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.dalrilio.databinding.NoticeItemImgBinding(bindingComponent, view);
    }
}
