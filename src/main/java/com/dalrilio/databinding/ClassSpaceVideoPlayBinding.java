/*
 * Holds the VideoView of class_space_video_play in a final field, filled once in the constructor
 * by mapBindings using the id-to-slot table. bind accepts only a root whose tag names this layout.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dalrilio.R;

/**
 * Binding for R.layout.class_space_video_play: the video player of a class activity. It only exposes
 * views by ID.
 */
public class ClassSpaceVideoPlayBinding extends ViewsOnlyBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps video_view to slot 1; the root takes slot 0, so mapBindings gets an array size of 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final VideoView videoView;
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.video_view, 1);
    }

    public ClassSpaceVideoPlayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        // The cast must match the layout's view type, or construction throws ClassCastException.
        this.videoView = (VideoView) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's layout tag is cleared, then setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ClassSpaceVideoPlayBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any tag other than "layout/class_space_video_play_0", null included, throws before a
        // binding is made.
        if (!"layout/class_space_video_play_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClassSpaceVideoPlayBinding(bindingComponent, view);
    }
}
