/*
 * Data-binding class for the album_create layout that exposes its views as public final fields and
 * binds no variables. The constructor has mapBindings walk the inflated tree into a 17-slot array,
 * using sViewsWithIds to place each view that has an id, and then casts each slot to its field.
 * The static inflate and bind overloads all end in that constructor, either directly or through
 * DataBindingUtil, and bind accepts only a root tagged for this layout. The dirty-flag methods
 * track whether a rebind is pending, but executeBindings only clears the flag because no
 * expressions need evaluating.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilio.R;

public class AlbumCreateBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 0 and 1 have no entry here; the constructor reads them as the root CoordinatorLayout
     * and the header RelativeLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button btnAlbumDel;
    public final EditText edtDescription;
    public final EditText edtTitle;
    public final ImageView imgSelect;
    public final ImageView imgSelect2;
    public final ImageView ivFace;
    public final View line1;
    public final View line2;
    public final View line3;
    public final View mainHeader;
    /**
     * Starts at -1, with all bits set, and is reset to 1 by invalidateAll in the constructor; any
     * non-zero value means bindings are pending.
     */
    private long mDirtyFlags = -1;
    private final CoordinatorLayout mboundView0;
    private final RelativeLayout mboundView1;
    public final RelativeLayout rlFace;
    public final RelativeLayout rlPermission;
    public final TextView txtFace;
    public final TextView txtPms;
    public final TextView txtPmsValue;
    public final TextView txtSave;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never marks the binding dirty.
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every variable id is rejected.
        return false;
    }

    static {
        sViewsWithIds.put(R.id.txt_save, 2);
        sViewsWithIds.put(R.id.edt_title, 3);
        sViewsWithIds.put(R.id.line1, 4);
        sViewsWithIds.put(R.id.edt_description, 5);
        sViewsWithIds.put(R.id.line2, 6);
        sViewsWithIds.put(R.id.rl_permission, 7);
        sViewsWithIds.put(R.id.txt_pms, 8);
        sViewsWithIds.put(R.id.img_select, 9);
        sViewsWithIds.put(R.id.txt_pmsValue, 10);
        sViewsWithIds.put(R.id.line3, 11);
        sViewsWithIds.put(R.id.rl_face, 12);
        sViewsWithIds.put(R.id.txt_face, 13);
        sViewsWithIds.put(R.id.img_select2, 14);
        sViewsWithIds.put(R.id.iv_face, 15);
        sViewsWithIds.put(R.id.btn_album_del, 16);
    }

    public AlbumCreateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 17 covers slots 0 through 16; 16 is the highest index in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.btnAlbumDel = (Button) bindings[16];
        this.edtDescription = (EditText) bindings[5];
        this.edtTitle = (EditText) bindings[3];
        this.imgSelect = (ImageView) bindings[9];
        this.imgSelect2 = (ImageView) bindings[14];
        this.ivFace = (ImageView) bindings[15];
        this.line1 = (View) bindings[4];
        this.line2 = (View) bindings[6];
        this.line3 = (View) bindings[11];
        // mainHeader and mboundView1 read the same slot, so both fields name one RelativeLayout;
        // the tags on it and on the root are cleared after mapping.
        this.mainHeader = (View) bindings[1];
        this.mainHeader.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rlFace = (RelativeLayout) bindings[12];
        this.rlPermission = (RelativeLayout) bindings[7];
        this.txtFace = (TextView) bindings[13];
        this.txtPms = (TextView) bindings[8];
        this.txtPmsValue = (TextView) bindings[10];
        this.txtSave = (TextView) bindings[2];
        // Stores this binding on the root view so that the binding can later be looked up from
        // that view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            // The local copy is never read; the only effect is clearing the pending state under
            // the lock.
            long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * This overload and the next inflate through DataBindingUtil into the given parent; this one
     * falls back to the default component.
     */
    public static AlbumCreateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumCreateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (AlbumCreateBinding) DataBindingUtil.inflate(inflater, R.layout.album_create, root, attachToRoot, bindingComponent);
    }

    public static AlbumCreateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent and then goes through bind, so the root tag check still applies.
     */
    public static AlbumCreateBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.album_create, null, false), bindingComponent);
    }

    public static AlbumCreateBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumCreateBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view makes bind throw with the tag it
        // found.
        if ("layout/album_create_0".equals(view.getTag())) {
            return new AlbumCreateBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
