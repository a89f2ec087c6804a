/*
 * Binds one button in the classroom_task_item_three layout to a TastModel: the button shows the
 * model's text and passes clicks to its btnClick method. setTaskModel stores the model, registers
 * for its changes and sets bit 0x1. Change callbacks from the model come in through onFieldChange
 * and set bit 0x1 or 0x2, and invalidateAll sets 0x4. executeBindings takes and clears these flags
 * under the lock, then pushes to the button only what the set bits call for. A single reusable
 * OnClickListenerImpl carries the current model into click handling.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renlelin.bean.TastModel;
import com.dalrilio.R;

public class ClassroomTaskItemThreeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    public final Button btnTask;
    /**
     * Created lazily on the first bind that has a non-null model and reused after that; setValue
     * points it at the current model.
     */
    private OnClickListenerImpl mAndroidViewViewOnCl;
    private TastModel mTaskModel;
    /**
     * Bits: 0x1 means the model was set or changed as a whole, 0x2 means field 20 of the model
     * changed, and 0x4 means a full refresh. The initial -1 keeps the binding pending until the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    public ClassroomTaskItemThreeBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observable slot, which setTaskModel uses as local field
        // 0.
        super(bindingComponent, root, 1);
        // Two slots: 0 is the root and 1 is the button. There is no id table, and the tags on both
        // views are cleared below once they are mapped.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.btnTask = (Button) bindings[1];
        this.btnTask.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 passes both the 0x7 and the 0x5 masks in executeBindings, so a full refresh
            // rewrites both the text and the listener.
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
            // Variable id 19 is the task model; passing an object of another type here fails the
            // cast.
            case 19:
                setTaskModel((TastModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setTaskModel(@Nullable TastModel taskModel) {
        // Moves the change listener from any earlier model to this one under local field 0, so
        // later notifications from the model reach onFieldChange.
        updateRegistration(0, taskModel);
        this.mTaskModel = taskModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that property 19 changed, then schedules the rebind that
        // applies the new model.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Nullable
    public TastModel getTaskModel() {
        return mTaskModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTaskModel((TastModel) object, fieldId);
        }
        return false;
    }

    /**
     * fieldId 0 is the catch-all change id and forces the same work as setting a new model, while
     * field 20 dirties only the text. Any other field is ignored, and false reports that nothing
     * is pending.
     */
    private boolean onChangeTaskModel(TastModel TaskModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 20: {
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
            mDirtyFlags = 0;
        }
        java.lang.String taskModelText = null;
        android.view.View.OnClickListener androidViewViewOnCl = null;
        com.renlelin.bean.TastModel taskModel = mTaskModel;

        // Example: a new model sets 0x1, which passes both this 0x7 mask and the 0x5 mask below. A
        // change to field 20 sets 0x2, which passes 0x7 but not 0x5, so only the text is re-read
        // and the listener stays as it was.
        if ((dirtyFlags & 0x7L) != 0) {


            // With a null model, taskModelText stays null, and that null is what setText receives
            // below.
            if (taskModel != null) {
                // read taskModel.text
                taskModelText = taskModel.getText();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model no listener is built, so the button's click listener is set to
                // null below.
                if (taskModel != null) {
                    // read taskModel::btnClick
                    androidViewViewOnCl = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(taskModel));
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.btnTask, taskModelText);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.btnTask.setOnClickListener(androidViewViewOnCl);
        }
    }

    @NonNull
    public static ClassroomTaskItemThreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassroomTaskItemThreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ClassroomTaskItemThreeBinding) DataBindingUtil.<ClassroomTaskItemThreeBinding>inflate(inflater, R.layout.classroom_task_item_three, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ClassroomTaskItemThreeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassroomTaskItemThreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.classroom_task_item_three, null, false), bindingComponent);
    }

    @NonNull
    public static ClassroomTaskItemThreeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClassroomTaskItemThreeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/classroom_task_item_three_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClassroomTaskItemThreeBinding(bindingComponent, view);
    }
    /**
     * Holds one TastModel and passes each click, together with the clicked view, to that model's
     * btnClick.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private TastModel value;
        public OnClickListenerImpl setValue(TastModel value) {
            this.value = value;
            // Returning null for a null model means callers install no listener at all instead of
            // this object.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.btnClick(arg0); 
        }
    }
}
