/*
 * Data-binding class for the class_space layout that exposes the layout's views as public final
 * fields and binds no variables. The constructor has mapBindings collect 21 views into an array,
 * placing the root at slot 0 and every other view at the slot given by sViewsWithIds, then casts
 * each slot to its field. Three fields share the root slot, so they all refer to one view. Static
 * inflate and bind overloads all lead to the constructor, and bind rejects any root that lacks
 * this layout's tag. The dirty flag only records a pending rebind, which executeBindings clears
 * without touching any view.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.MyViewPager;
import com.dalrilio.R;

public class ClassSpaceBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 1 through 20; slot 0, the root, has no entry.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView image1;
    public final ImageView image1Top;
    public final ImageView image1White;
    public final ImageView image2;
    public final ImageView image2Top;
    public final ImageView image2White;
    public final ImageView image3;
    public final ImageView image3Top;
    public final ImageView image3White;
    public final ImageView ivCamera;
    public final View line1;
    public final LinearLayout lyClassAct;
    public final LinearLayout lyClassTimetable;
    public final LinearLayout lyClassmateSpa;
    public final LinearLayout lyNavigation;
    public final View mainHeader;
    /**
     * -1 at construction, then set to 1 by invalidateAll; zero only after executeBindings runs.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;
    public final RelativeLayout rlTest;
    public final TextView txtClassmateSpa;
    public final TextView txtClsActivity;
    public final TextView txtClsTimetable;
    public final View updatePhoto;
    public final MyViewPager viewPager;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so this never asks for a rebind.
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is refused.
        return false;
    }

    static {
        sViewsWithIds.put(R.id.rl_test, 1);
        sViewsWithIds.put(R.id.iv_camera, 2);
        sViewsWithIds.put(R.id.ly_navigation, 3);
        sViewsWithIds.put(R.id.ly_class_act, 4);
        sViewsWithIds.put(R.id.image1_white, 5);
        sViewsWithIds.put(R.id.image1_top, 6);
        sViewsWithIds.put(R.id.image1, 7);
        sViewsWithIds.put(R.id.txt_cls_activity, 8);
        sViewsWithIds.put(R.id.ly_class_timetable, 9);
        sViewsWithIds.put(R.id.image2_white, 10);
        sViewsWithIds.put(R.id.image2_top, 11);
        sViewsWithIds.put(R.id.image2, 12);
        sViewsWithIds.put(R.id.txt_cls_timetable, 13);
        sViewsWithIds.put(R.id.ly_classmate_spa, 14);
        sViewsWithIds.put(R.id.image3_top, 15);
        sViewsWithIds.put(R.id.image3, 16);
        sViewsWithIds.put(R.id.image3_white, 17);
        sViewsWithIds.put(R.id.txt_classmate_spa, 18);
        sViewsWithIds.put(R.id.viewPager, 19);
        sViewsWithIds.put(R.id.line1, 20);
    }

    public ClassSpaceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 21 slots: the root at 0 plus the 20 ids listed in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.image1 = (ImageView) bindings[7];
        this.image1Top = (ImageView) bindings[6];
        this.image1White = (ImageView) bindings[5];
        this.image2 = (ImageView) bindings[12];
        this.image2Top = (ImageView) bindings[11];
        this.image2White = (ImageView) bindings[10];
        // In rows 1 and 2 the white image comes first in slot order, then the top image and the
        // main image; the third group's slots run top, main, white, as listed in sViewsWithIds.
        this.image3 = (ImageView) bindings[16];
        this.image3Top = (ImageView) bindings[15];
        this.image3White = (ImageView) bindings[17];
        this.ivCamera = (ImageView) bindings[2];
        this.line1 = (View) bindings[20];
        this.lyClassAct = (LinearLayout) bindings[4];
        this.lyClassTimetable = (LinearLayout) bindings[9];
        this.lyClassmateSpa = (LinearLayout) bindings[14];
        this.lyNavigation = (LinearLayout) bindings[3];
        // mainHeader, mboundView0 and updatePhoto all read slot 0, so the three fields refer to
        // the root RelativeLayout; clearing its tag three times has the same effect as clearing it
        // once.
        this.mainHeader = (View) bindings[0];
        this.mainHeader.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlTest = (RelativeLayout) bindings[1];
        this.txtClassmateSpa = (TextView) bindings[18];
        this.txtClsActivity = (TextView) bindings[8];
        this.txtClsTimetable = (TextView) bindings[13];
        this.updatePhoto = (View) bindings[0];
        this.updatePhoto.setTag(null);
        // Cast to the app's own MyViewPager class, so the layout's viewPager element must be of
        // that type or the cast throws.
        this.viewPager = (MyViewPager) bindings[19];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks everything dirty under the lock, then asks the framework to schedule executeBindings.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings resets the flag to zero.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * With no expressions to evaluate, a rebind only resets the dirty flag.
     */
    protected void executeBindings() {
        synchronized (this) {
            long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static ClassSpaceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates into the given parent through DataBindingUtil and casts the result to this type.
     */
    public static ClassSpaceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ClassSpaceBinding) DataBindingUtil.inflate(inflater, R.layout.class_space, root, attachToRoot, bindingComponent);
    }

    public static ClassSpaceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ClassSpaceBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then routes through bind so the tag check is applied.
        return bind(inflater.inflate(R.layout.class_space, null, false), bindingComponent);
    }

    public static ClassSpaceBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ClassSpaceBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other view throws with the tag it
        // found.
        if ("layout/class_space_0".equals(view.getTag())) {
            return new ClassSpaceBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
