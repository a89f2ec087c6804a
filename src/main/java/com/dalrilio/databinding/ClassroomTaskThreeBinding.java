/*
 * Binds the two grids of the classroom_task_three screen to adapters supplied by the caller, and
 * exposes the other id-bearing views as public fields. setAdapter and setAdapter2, or setVariable
 * with ids 1 and 2, store an adapter, set its dirty bit and schedule a rebind. executeBindings
 * then gives each grid its adapter only when that adapter's bit or the full-refresh bit is set.
 * The adapters are plain BaseAdapter objects with no change registration, so this binding does not
 * track changes in their data.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.MyGridView;
import com.dalrilio.R;

public class ClassroomTaskThreeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MyGridView classroomGridview;
    public final LinearLayout classroomSchool;
    public final EditText classroomSecondEdit;
    public final TextView classroomSubmit;
    public final Button classroomTopic;
    public final LinearLayout contentLayout;
    public final LinearLayout llySubject;
    public final View mainHeader;
    public final MyGridView subjectGridview;
    public final TextView txtChoosePrompt;
    public final TextView txtMinute;
    public final TextView txtPrompt;
    public final TextView txtSetTime;
    public final TextView txtSubject;
    private BaseAdapter mAdapter;
    private BaseAdapter mAdapter2;
    /**
     * Bits: 0x1 is adapter, 0x2 is adapter2 and 0x4 is a full refresh. The value stays -1 until
     * the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.classroom_submit, 3);
        sViewsWithIds.put(R.id.lly_subject, 4);
        sViewsWithIds.put(R.id.txt_subject, 5);
        sViewsWithIds.put(R.id.classroom_school, 6);
        sViewsWithIds.put(R.id.content_layout, 7);
        sViewsWithIds.put(R.id.txt_choose_prompt, 8);
        sViewsWithIds.put(R.id.classroom_topic, 9);
        sViewsWithIds.put(R.id.txt_set_time, 10);
        sViewsWithIds.put(R.id.classroom_second_edit, 11);
        sViewsWithIds.put(R.id.txt_minute, 12);
        sViewsWithIds.put(R.id.txt_prompt, 13);
    }

    public ClassroomTaskThreeBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, so neither adapter is watched for changes.
        super(bindingComponent, root, 0);
        // Fills 14 slots: slot 0 is the root, slots 1 and 2 are the grids, and slots 3 to 13 come
        // from the table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.classroomGridview = (MyGridView) bindings[2];
        this.classroomGridview.setTag(null);
        this.classroomSchool = (LinearLayout) bindings[6];
        this.classroomSecondEdit = (EditText) bindings[11];
        this.classroomSubmit = (TextView) bindings[3];
        this.classroomTopic = (Button) bindings[9];
        this.contentLayout = (LinearLayout) bindings[7];
        this.llySubject = (LinearLayout) bindings[4];
        // mainHeader and mboundView0 are the same root view in slot 0, typed as View and as
        // RelativeLayout.
        this.mainHeader = (View) bindings[0];
        this.mainHeader.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 1 holds subjectGridview, which gets mAdapter, and slot 2 holds classroomGridview,
        // which gets mAdapter2. The slot numbers do not follow the setter names.
        this.subjectGridview = (MyGridView) bindings[1];
        this.subjectGridview.setTag(null);
        this.txtChoosePrompt = (TextView) bindings[8];
        this.txtMinute = (TextView) bindings[12];
        this.txtPrompt = (TextView) bindings[13];
        this.txtSetTime = (TextView) bindings[10];
        this.txtSubject = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 passes both the 0x6 and the 0x5 masks, so a full refresh sets both grids'
            // adapters again, null ones included.
            mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        switch (variableId) {
            // Id 1 goes to subjectGridview's adapter and id 2 to classroomGridview's; an object
            // that is not a BaseAdapter fails the cast.
            case 1:
                setAdapter((BaseAdapter) variable);
                break;
            case 2:
                setAdapter2((BaseAdapter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setAdapter(@Nullable BaseAdapter Adapter) {
        // No check and no unregistering: the new adapter, possibly null, simply replaces the old
        // one.
        this.mAdapter = Adapter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that property 1 changed, then schedules the rebind that
        // applies it.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter2(@Nullable BaseAdapter Adapter2) {
        this.mAdapter2 = Adapter2;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Same steps as setAdapter, but for bit 0x2 and property 2.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public BaseAdapter getAdapter2() {
        return mAdapter2;
    }

    /**
     * No observable slots were registered, so no field change is ever handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseAdapter Adapter = mAdapter;
        BaseAdapter Adapter2 = mAdapter2;
        // Example: setAdapter2 alone sets 0x2. Since 0x2 & 0x6 is nonzero and 0x2 & 0x5 is zero,
        // only classroomGridview gets a new adapter, and subjectGridview keeps its own.
        if ((dirtyFlags & 0x6L) != 0) {

            this.classroomGridview.setAdapter(Adapter2);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.subjectGridview.setAdapter(Adapter);
        }
    }

    @NonNull
    public static ClassroomTaskThreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassroomTaskThreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ClassroomTaskThreeBinding) DataBindingUtil.<ClassroomTaskThreeBinding>inflate(inflater, R.layout.classroom_task_three, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ClassroomTaskThreeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassroomTaskThreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.classroom_task_three, null, false), bindingComponent);
    }

    @NonNull
    public static ClassroomTaskThreeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassroomTaskThreeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not the classroom_task_three root marker. Because the
        // constructor clears that tag, binding the same view twice also fails here.
        if (!"layout/classroom_task_three_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClassroomTaskThreeBinding(bindingComponent, view);
    }
}
