/*
 * Binds a NoticeModel to a record row of three texts under a root layout. txtReaderName shows
 * readerName and txtSize shows readtime. txtAttachName shows state, and its font is set from
 * isReaded through NoticeModel.setFont. setNoticeModel and model property changes set bits in
 * mDirtyFlags and request a rebind. executeBindings then reads only the getters whose bits are set
 * and updates only the matching views. Static inflate and bind create instances and reject views
 * that lack this layout's tag.
 */
package com.dalrilio.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class NoticeItemRecordBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.LinearLayout layoutRoot;
    public final android.widget.TextView txtAttachName;
    public final android.widget.TextView txtReaderName;
    public final android.widget.TextView txtSize;
    private com.renlelin.bean.NoticeModel mNoticeModel;
    /**
     * Bits: 0x1 means the model was replaced or all its properties changed, 0x2 means field 13,
     * 0x4 field 12, 0x8 field 17, and 0x10 full invalidation. The constructor replaces the -1
     * start value with 0x10.
     */
    private long mDirtyFlags = -1L;

    public NoticeItemRecordBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Indices are 0 for the root, 1 for the reader name, 2 for txtAttachName and 3 for
        // txtSize, an order that differs from the field order.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.txtAttachName = (android.widget.TextView) bindings[2];
        this.txtAttachName.setTag(null);
        this.txtReaderName = (android.widget.TextView) bindings[1];
        this.txtReaderName.setTag(null);
        this.txtSize = (android.widget.TextView) bindings[3];
        this.txtSize.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is in every mask in executeBindings, so all four bindings run on the next pass.
            mDirtyFlags = 0x10L;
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
            // Variable id 10 is the only one mapped to the model, and other ids return false.
            case 10:
                setNoticeModel((com.renlelin.bean.NoticeModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setNoticeModel(com.renlelin.bean.NoticeModel NoticeModel) {
        // Slot 0 observes the new model, and notifications from the previous one stop reaching
        // onFieldChange.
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
    /**
     * Each field id maps to one bit and thus one binding: 13 updates the reader name, 12 the font
     * and 17 the state text. readtime has no bit of its own, so txtSize changes only when the
     * model is replaced, field 0 is reported or the binding is fully invalidated. Unknown ids
     * return false.
     */
    private boolean onChangeNoticeModel(com.renlelin.bean.NoticeModel NoticeModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 12: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 13: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 17: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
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
            // Taking and clearing the flags together keeps a change that arrives mid-bind for a
            // later pass instead of losing it.
            mDirtyFlags = 0;
        }
        java.lang.String readtimeNoticeModel = null;
        com.renlelin.bean.NoticeModel noticeModel = mNoticeModel;
        // With a null model, isReaded stays false and the strings stay null, and those defaults
        // are what the views receive.
        boolean isReadedNoticeModel = false;
        java.lang.String readerNameNoticeMode = null;
        java.lang.String stateNoticeModel = null;

        if ((dirtyFlags & 0x1fL) != 0) {
                // Example: if field 17 changed, dirty is 0x8. Only 0x19 shares a bit with it, so
                // only state is read and only txtAttachName's text is set. A new model, 0x1,
                // matches all four masks.
                if ((dirtyFlags & 0x11L) != 0 && noticeModel != null) {
                    // read noticeModel.readtime
                    readtimeNoticeModel = noticeModel.getReadtime();
                }
                if ((dirtyFlags & 0x15L) != 0 && noticeModel != null) {
                    // read noticeModel.isReaded
                    isReadedNoticeModel = noticeModel.isReaded();
                }
                if ((dirtyFlags & 0x13L) != 0 && noticeModel != null) {
                    // read noticeModel.readerName
                    readerNameNoticeMode = noticeModel.getReaderName();
                }
                if ((dirtyFlags & 0x19L) != 0 && noticeModel != null) {
                    // read noticeModel.state
                    stateNoticeModel = noticeModel.getState();
                }
        }
        // Font and text on txtAttachName are separate branches, so a change to isReaded restyles
        // the text without resetting it, and a change to state does the reverse.
        if ((dirtyFlags & 0x15L) != 0) {

                com.renlelin.bean.NoticeModel.setFont(this.txtAttachName, isReadedNoticeModel);
        }
        if ((dirtyFlags & 0x19L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtAttachName, stateNoticeModel);
        }
        if ((dirtyFlags & 0x13L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtReaderName, readerNameNoticeMode);
        }
        if ((dirtyFlags & 0x11L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtSize, readtimeNoticeModel);
        }
    }
    public static com.dalrilio.databinding.NoticeItemRecordBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.NoticeItemRecordBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<com.dalrilio.databinding.NoticeItemRecordBinding>inflate(inflater, com.dalrilio.R.layout.notice_item_record, root, attachToRoot, bindingComponent);
    }
    public static com.dalrilio.databinding.NoticeItemRecordBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.NoticeItemRecordBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated with a null parent, so the root is returned unattached to any
        // container and then checked by bind.
        return bind(inflater.inflate(com.dalrilio.R.layout.notice_item_record, null, false), bindingComponent);
    }
    public static com.dalrilio.databinding.NoticeItemRecordBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.dalrilio.databinding.NoticeItemRecordBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag throws RuntimeException rather than being
        // bound.
        if (!"layout/notice_item_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.dalrilio.databinding.NoticeItemRecordBinding(bindingComponent, view);
    }
}
