/*
 * Connects the notice_detail layout to typed view fields and to three BaseAdapter variables, which
 * feed an image grid and two lists. Instances come from inflate or bind; the constructor maps the
 * tree once through mapBindings and casts each slot to a field. Adapters enter through setVariable
 * or their setters. Each setter stores the adapter, raises its own bit in mDirtyFlags under the
 * instance lock, notifies listeners and requests a rebind. executeBindings later takes and clears
 * the flags and calls setAdapter only on views whose bits are set, so changing one adapter leaves
 * the other two views untouched.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlelin.animation.MyGridView;
import com.renlelin.animation.MyListView;
import com.dalrilio.R;

public class NoticeDetailBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Starts at 4 because slot 0 is the root and slots 1 to 3 are the grid and the two lists
        // that receive adapters. mapBindings finds those three by their tags rather than through
        // this table, which is why the constructor clears their tags afterward. Every value must
        // stay below the array size of 20.
        sViewsWithIds.put(R.id.sl_notice_detail, 4);
        sViewsWithIds.put(R.id.txt_title, 5);
        sViewsWithIds.put(R.id.txt_sender, 6);
        sViewsWithIds.put(R.id.txt_send_time, 7);
        sViewsWithIds.put(R.id.txt_send_to, 8);
        sViewsWithIds.put(R.id.txt_content, 9);
        sViewsWithIds.put(R.id.ly_voice, 10);
        sViewsWithIds.put(R.id.iv_voice, 11);
        sViewsWithIds.put(R.id.txt_voice_duration, 12);
        sViewsWithIds.put(R.id.txt_record, 13);
        sViewsWithIds.put(R.id.line, 14);
        sViewsWithIds.put(R.id.line1, 15);
        sViewsWithIds.put(R.id.hsc_class, 16);
        sViewsWithIds.put(R.id.gv_class, 17);
        sViewsWithIds.put(R.id.txt_prompt, 18);
        sViewsWithIds.put(R.id.line2, 19);
    }
    // views
    public final GridView gvClass;
    /**
     * Receives mAdapter in executeBindings whenever bit 0x1 or 0x8 is set.
     */
    public final MyGridView gwImg;
    public final HorizontalScrollView hscClass;
    public final ImageView ivVoice;
    public final View line;
    public final View line1;
    public final View line2;
    /**
     * Receives mAttachAdapter whenever bit 0x4 or 0x8 is set.
     */
    public final MyListView lvAttach;
    /**
     * Receives mRecordAdapter whenever bit 0x2 or 0x8 is set.
     */
    public final MyListView lvRecord;
    public final LinearLayout lyVoice;
    /**
     * Same object as rootLayout, since both come from slot 0.
     */
    public final View mainHeader;
    private final RelativeLayout rootLayout;
    public final ScrollView slNoticeDetail;
    public final TextView txtContent;
    public final TextView txtPrompt;
    public final TextView txtRecord;
    public final TextView txtSendTime;
    public final TextView txtSendTo;
    public final TextView txtSender;
    public final TextView txtTitle;
    public final TextView txtVoiceDuration;
    // variables
    private BaseAdapter mAdapter;
    private BaseAdapter mAttachAdapter;
    private BaseAdapter mRecordAdapter;

    /**
     * All ones at start, so a pending rebind is reported before invalidateAll narrows the flags to
     * 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public NoticeDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.gvClass = (GridView) bindings[17];
        this.gwImg = (MyGridView) bindings[1];
        // The tag was needed only so mapBindings could locate this view; it is reset once the
        // field holds the view.
        this.gwImg.setTag(null);
        this.hscClass = (HorizontalScrollView) bindings[16];
        this.ivVoice = (ImageView) bindings[11];
        this.line = (View) bindings[14];
        this.line1 = (View) bindings[15];
        this.line2 = (View) bindings[19];
        this.lvAttach = (MyListView) bindings[2];
        this.lvAttach.setTag(null);
        this.lvRecord = (MyListView) bindings[3];
        this.lvRecord.setTag(null);
        this.lyVoice = (LinearLayout) bindings[10];
        this.mainHeader = (View) bindings[0];
        this.mainHeader.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.slNoticeDetail = (ScrollView) bindings[4];
        this.txtContent = (TextView) bindings[9];
        this.txtPrompt = (TextView) bindings[18];
        this.txtRecord = (TextView) bindings[13];
        this.txtSendTime = (TextView) bindings[7];
        this.txtSendTo = (TextView) bindings[8];
        this.txtSender = (TextView) bindings[6];
        this.txtTitle = (TextView) bindings[5];
        this.txtVoiceDuration = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x8 and drops any adapter bits. Nothing is lost, because 0x8 selects
                // all three views. For example, flags of 0x2 become 0x8, and the next pass still
                // rebinds lvRecord, along with the grid and lvAttach.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The ids 14, 3 and 1 are the same numbers each setter passes to notifyPropertyChanged. A
        // value that is not a BaseAdapter throws ClassCastException at the cast. An unknown id
        // returns false without touching any state.
        if (14 == variableId) {
            setRecordAdapter((BaseAdapter) variable);
        }
        else if (3 == variableId) {
            setAttachAdapter((BaseAdapter) variable);
        }
        else if (1 == variableId) {
            setAdapter((BaseAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(BaseAdapter Adapter) {
        // The field is written outside the lock; only the dirty bit is synchronized.
        // executeBindings reads the field after taking the flags, so it sees this value.
        mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property-change listeners hear about id 1 before the rebind is requested.
        notifyPropertyChanged(1);
        // Schedules executeBindings. Several setter calls made before it runs merge into one pass
        // through their ORed bits.
        super.requestRebind();
    }
    public BaseAdapter getAdapter() {
        return mAdapter;
    }
    public void setRecordAdapter(BaseAdapter RecordAdapter) {
        mRecordAdapter = RecordAdapter;
        synchronized(this) {
            // Bit 0x2 selects only lvRecord in executeBindings, apart from a full invalidation.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public BaseAdapter getRecordAdapter() {
        return mRecordAdapter;
    }
    public void setAttachAdapter(BaseAdapter AttachAdapter) {
        mAttachAdapter = AttachAdapter;
        synchronized(this) {
            // Bit 0x4 selects only lvAttach in executeBindings, apart from a full invalidation.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public BaseAdapter getAttachAdapter() {
        return mAttachAdapter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every view receives the adapter present at this
        // point even if a setter runs during the pass.
        BaseAdapter adapter = mAdapter;
        BaseAdapter recordAdapter = mRecordAdapter;
        BaseAdapter attachAdapter = mAttachAdapter;
        // each adapter has its own dirty bit; bit 0x8 rebinds all of them
        if ((9 & dirtyFlags) != 0) {
            // 9 is 0x1 plus 0x8. After setAdapter alone the flags are 0x1: 9 & 1 is nonzero, while
            // 12 & 1 and 10 & 1 are zero, so only gwImg changes.
            this.gwImg.setAdapter(adapter);
        }
        if ((12 & dirtyFlags) != 0) {
            // 12 is 0x4 plus 0x8: the attach bit or a full invalidation.
            this.lvAttach.setAdapter(attachAdapter);
        }
        if ((10 & dirtyFlags) != 0) {
            // 10 is 0x2 plus 0x8. For example, setRecordAdapter followed by setAttachAdapter
            // before one pass gives flags of 0x6, so both lists rebind and the grid keeps its
            // current adapter.
            this.lvRecord.setAdapter(recordAdapter);
        }
    }

    public static NoticeDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    public static NoticeDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        // With a parent, layout params come from that container and attaching follows
        // attachToParent.
        return (NoticeDetailBinding)DataBindingUtil.<NoticeDetailBinding>inflate(inflater, R.layout.notice_detail, parent, attachToParent, bindingComponent);
    }
    public static NoticeDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static NoticeDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached and without a parent, then hands off to bind for the tag check.
        return bind(inflater.inflate(R.layout.notice_detail, null, false), bindingComponent);
    }
    public static NoticeDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static NoticeDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying exactly this layout tag is accepted. Any other tag, including none,
        // throws a RuntimeException that reports the tag found.
        if (!"layout/notice_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NoticeDetailBinding(bindingComponent, view);
    }
}
