/*
 * Wraps the inflated class_timetable layout and hands its fifteen id-bearing views to callers as
 * public final fields, with no data bound to any of them. The static id table tells mapBindings
 * which array slot each view lands in, and the constructor casts each slot to its field. Every
 * inflate and bind factory ends in the constructor, either directly or through DataBindingUtil.
 * The dirty-flag methods only meet the ViewDataBinding contract: executeBindings clears the flag
 * and writes nothing, so a rebind never changes a view.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrilio.R;

public class ClassTimetableBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button btnDelClassSchedule;
    public final Button btnDelDaylight;
    public final Button btnDelParentDuty;
    public final Button btnDelRestTable;
    public final Button btnUpload;
    public final ImageView ivPicClassSchedule;
    public final ImageView ivPicDaylight;
    public final ImageView ivPicParentDuty;
    public final ImageView ivPicRestTable;
    public final View line1;
    public final RecyclerView myRecyclerview;
    public final RelativeLayout rlClassSchedule;
    public final RelativeLayout rlDaylight;
    public final RelativeLayout rlParentDuty;
    public final RelativeLayout rlRestTable;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to the single bit this class uses.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.myRecyclerview, 1);
        sViewsWithIds.put(R.id.line1, 2);
        sViewsWithIds.put(R.id.btn_upload, 3);
        sViewsWithIds.put(R.id.rl_class_schedule, 4);
        sViewsWithIds.put(R.id.iv_pic_class_schedule, 5);
        sViewsWithIds.put(R.id.btn_del_class_schedule, 6);
        sViewsWithIds.put(R.id.rl_Daylight, 7);
        sViewsWithIds.put(R.id.iv_pic_Daylight, 8);
        sViewsWithIds.put(R.id.btn_del_Daylight, 9);
        sViewsWithIds.put(R.id.rl_rest_table, 10);
        sViewsWithIds.put(R.id.iv_pic_rest_table, 11);
        sViewsWithIds.put(R.id.btn_del_rest_table, 12);
        sViewsWithIds.put(R.id.rl_parent_duty, 13);
        sViewsWithIds.put(R.id.iv_pic_parent_duty, 14);
        sViewsWithIds.put(R.id.btn_del_parent_duty, 15);
    }

    public ClassTimetableBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree under root once and fills 16 slots using the table above. This size
        // and the table must stay in step with each other and with the layout, or the casts below
        // read the wrong slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.btnDelClassSchedule = (Button) bindings[6];
        this.btnDelDaylight = (Button) bindings[9];
        this.btnDelParentDuty = (Button) bindings[15];
        this.btnDelRestTable = (Button) bindings[12];
        this.btnUpload = (Button) bindings[3];
        this.ivPicClassSchedule = (ImageView) bindings[5];
        this.ivPicDaylight = (ImageView) bindings[8];
        this.ivPicParentDuty = (ImageView) bindings[14];
        this.ivPicRestTable = (ImageView) bindings[11];
        this.line1 = (View) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the plain tag on the root that bind() checked; the binding itself is attached
        // afterwards by setRootTag. Because of this, passing the same view to bind() a second time
        // fails the tag check.
        this.mboundView0.setTag(null);
        this.myRecyclerview = (RecyclerView) bindings[1];
        this.rlClassSchedule = (RelativeLayout) bindings[4];
        this.rlDaylight = (RelativeLayout) bindings[7];
        this.rlParentDuty = (RelativeLayout) bindings[13];
        this.rlRestTable = (RelativeLayout) bindings[10];
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, even though executeBindings has nothing
        // to write here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag this class uses, and it stands for a full refresh.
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
        // The layout declares no variables, so every id is refused and false tells the caller that
        // nothing was set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered zero observable slots, so no field change can arrive and none
        // is handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only takes and clears the dirty flag under the lock; with nothing bound, the views keep
        // whatever the layout or callers gave them.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ClassTimetableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component and leaves the real work to the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassTimetableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding; root may be null when
        // attachToRoot is false.
        return (ClassTimetableBinding) DataBindingUtil.<ClassTimetableBinding>inflate(inflater, R.layout.class_timetable, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ClassTimetableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassTimetableBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a parent, and then
        // passes through the tag check in bind.
        return bind(inflater.inflate(R.layout.class_timetable, null, false), bindingComponent);
    }

    @NonNull
    public static ClassTimetableBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassTimetableBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not the class_timetable root marker, so a view from
        // another layout cannot be cast into this binding.
        if (!"layout/class_timetable_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClassTimetableBinding(bindingComponent, view);
    }
}
