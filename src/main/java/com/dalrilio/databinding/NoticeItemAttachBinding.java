/*
 * Binds one NoticeModel to a row holding an image, a name text and a size text. The model's
 * attachName drives both the image, through NoticeModel.setImgSrc, and the name text, while size
 * drives the size text. setNoticeModel and property changes reported by the observed model set
 * bits in mDirtyFlags and request a rebind. executeBindings then reads only the getters whose bits
 * are set and updates only those views. Instances come from the static inflate and bind methods,
 * and bind rejects views lacking this layout's tag.
 */
package com.dalrilio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class NoticeItemAttachBinding extends ViewDataBinding {

    /**
     * With both tables null, mapBindings finds the four views through their binding tags alone,
     * which is why each view's tag is cleared after lookup.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.ImageView ivAttach;
    private final android.widget.LinearLayout layoutRoot;
    public final android.widget.TextView txtAttachName;
    public final android.widget.TextView txtSize;
    private com.renlelin.bean.NoticeModel mNoticeModel;
    /**
     * Bits: 0x1 means the model was replaced or all its properties changed, 0x2 means model field
     * 4, 0x4 means model field 16, and 0x8 means full invalidation. The constructor replaces the
     * -1 start value with 0x8.
     */
    private long mDirtyFlags = -1L;

    public NoticeItemAttachBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivAttach = (android.widget.ImageView) bindings[1];
        this.ivAttach.setTag(null);
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.txtAttachName = (android.widget.TextView) bindings[2];
        this.txtAttachName.setTag(null);
        this.txtSize = (android.widget.TextView) bindings[3];
        this.txtSize.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in both masks tested by executeBindings, 0xb and 0xd, so the next pass
            // refreshes every view.
            mDirtyFlags = 0x8L;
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
            // NoticeModel makes the cast throw ClassCastException.
            case 10:
                setNoticeModel((com.renlelin.bean.NoticeModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setNoticeModel(com.renlelin.bean.NoticeModel NoticeModel) {
        // Slot 0 now observes the new model, so its property changes arrive through onFieldChange
        // and the previous model's no longer do.
        updateRegistration(0, NoticeModel);
        this.mNoticeModel = NoticeModel;
        synchronized (this) {
            // 0x1 is in both masks, so setting a new or null model refreshes all three views.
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
                // Slot 0 is the only observed field, and returning true is what makes the base
                // class schedule a rebind.
                return onChangeNoticeModel((com.renlelin.bean.NoticeModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNoticeModel(com.renlelin.bean.NoticeModel NoticeModel, int fieldId) {
        switch (fieldId) {
            // Field 0 marks the whole model dirty. Field 4 sets the bit that only the attachName
            // branch tests, and 16 the bit that only the size branch tests. Any other id returns
            // false and triggers nothing.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 4: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 16: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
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
            // Copying and clearing under one lock means a change that arrives while views update
            // sets fresh bits for another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String attachNameNoticeMode = null;
        com.renlelin.bean.NoticeModel noticeModel = mNoticeModel;
        java.lang.String sizeNoticeModel = null;

        if ((dirtyFlags & 0xfL) != 0) {
                // Example: if only field 4 changed, dirty is 0x2. 0x2 & 0xb is nonzero, so
                // attachName is read, while 0x2 & 0xd is 0, so txtSize is left alone. With a null
                // model the values stay null and null is what the views receive.
                if ((dirtyFlags & 0xbL) != 0 && noticeModel != null) {
                    // read noticeModel.attachName
                    attachNameNoticeMode = noticeModel.getAttachName();
                }
                if ((dirtyFlags & 0xdL) != 0 && noticeModel != null) {
                    // read noticeModel.size
                    sizeNoticeModel = noticeModel.getSize();
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

                com.renlelin.bean.NoticeModel.setImgSrc(this.ivAttach, attachNameNoticeMode);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtAttachName, attachNameNoticeMode);
        }
        if ((dirtyFlags & 0xdL) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtSize, sizeNoticeModel);
        }
    }
    public static com.dalrilio.databinding.NoticeItemAttachBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.NoticeItemAttachBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<com.dalrilio.databinding.NoticeItemAttachBinding>inflate(inflater, com.dalrilio.R.layout.notice_item_attach, root, attachToRoot, bindingComponent);
    }
    public static com.dalrilio.databinding.NoticeItemAttachBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.NoticeItemAttachBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dalrilio.R.layout.notice_item_attach, null, false), bindingComponent);
    }
    public static com.dalrilio.databinding.NoticeItemAttachBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.NoticeItemAttachBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag, including a null tag, throws RuntimeException
        // instead of being bound.
        if (!"layout/notice_item_attach_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.dalrilio.databinding.NoticeItemAttachBinding(bindingComponent, view);
    }
}
