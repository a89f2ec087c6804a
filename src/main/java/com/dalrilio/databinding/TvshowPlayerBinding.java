/*
 * Binds the tvshow_player layout to typed view fields. The constructor asks the data binding base
 * class to walk the inflated tree into a 26-slot array, guided by the static include and id
 * tables, and then casts each slot into a public field. The layout has no variables, so
 * setVariable and onFieldChange refuse everything. executeBindings only clears one dirty bit and
 * forwards to the nested top-bar binding. The static inflate overloads go through DataBindingUtil,
 * or through a plain inflate followed by bind, which checks the root tag before constructing.
 */
package com.dalrilio.databinding;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dou361.ijkplayer.widget.IjkVideoView;

public class TvshowPlayerBinding extends android.databinding.ViewDataBinding  {

    /**
     * Records that slot 1, the top-bar container, holds an included tvshow_topbar layout whose own
     * binding is placed in slot 2.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The count of 26 matches the array size given to mapBindings: slot 0 is the root, slots 1
        // and 2 cover the include, and slots 3 to 25 are the ids listed below.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(26);
        sIncludes.setIncludes(1, 
            new String[] {"tvshow_topbar"},
            new int[] {2},
            new int[] {com.dalrilio.R.layout.tvshow_topbar});
        // Maps each view id to the array slot it is stored in, so the constructor's indices must
        // agree with these entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dalrilio.R.id.video_view, 3);
        sViewsWithIds.put(com.dalrilio.R.id.ll_bg, 4);
        sViewsWithIds.put(com.dalrilio.R.id.iv_trumb, 5);
        sViewsWithIds.put(com.dalrilio.R.id.app_video_replay, 6);
        sViewsWithIds.put(com.dalrilio.R.id.app_video_status_text, 7);
        sViewsWithIds.put(com.dalrilio.R.id.app_video_replay_icon, 8);
        sViewsWithIds.put(com.dalrilio.R.id.app_video_netTie, 9);
        sViewsWithIds.put(com.dalrilio.R.id.app_video_netTie_icon, 10);
        sViewsWithIds.put(com.dalrilio.R.id.app_video_loading, 11);
        sViewsWithIds.put(com.dalrilio.R.id.app_video_bar, 12);
        sViewsWithIds.put(com.dalrilio.R.id.app_video_speed, 13);
        sViewsWithIds.put(com.dalrilio.R.id.videoControllerLayout, 14);
        sViewsWithIds.put(com.dalrilio.R.id.screen_status_img, 15);
        sViewsWithIds.put(com.dalrilio.R.id.simple_player_settings_container, 16);
        sViewsWithIds.put(com.dalrilio.R.id.simple_player_volume_controller_container, 17);
        sViewsWithIds.put(com.dalrilio.R.id.simple_player_volume_controller, 18);
        sViewsWithIds.put(com.dalrilio.R.id.simple_player_brightness_controller_container, 19);
        sViewsWithIds.put(com.dalrilio.R.id.simple_player_brightness_controller, 20);
        sViewsWithIds.put(com.dalrilio.R.id.simple_player_select_stream_container, 21);
        sViewsWithIds.put(com.dalrilio.R.id.simple_player_select_streams_list, 22);
        sViewsWithIds.put(com.dalrilio.R.id.play_icon, 23);
        sViewsWithIds.put(com.dalrilio.R.id.iv_bg, 24);
        sViewsWithIds.put(com.dalrilio.R.id.txt_prompt, 25);
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with the single
     * bit 1, the only flag this binding uses.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    public final ProgressBar appVideoBar;
    @Nullable
    public final RelativeLayout appVideoBox;
    @Nullable
    public final LinearLayout appVideoLoading;
    @Nullable
    public final LinearLayout appVideoNetTie;
    @Nullable
    public final TextView appVideoNetTieIcon;
    @Nullable
    public final LinearLayout appVideoReplay;
    @Nullable
    public final ImageView appVideoReplayIcon;
    @Nullable
    public final TextView appVideoSpeed;
    @Nullable
    public final TextView appVideoStatusText;
    @Nullable
    public final ImageView ivBg;
    @Nullable
    public final ImageView ivTrumb;
    @Nullable
    public final LinearLayout llBg;
    @Nullable
    public final LinearLayout lyTvshowTopbar;
    /**
     * Nested binding for the included top bar; invalidateAll, hasPendingBindings and
     * executeBindings all forward to it, so its state follows this one.
     */
    private final TvshowTopbarBinding mboundView1;
    @Nullable
    public final ImageView playIcon;
    @Nullable
    public final ImageView screenStatusImg;
    @Nullable
    public final SeekBar simplePlayerBrightnessController;
    @Nullable
    public final LinearLayout simplePlayerBrightnessControllerContainer;
    @Nullable
    public final LinearLayout simplePlayerSelectStreamContainer;
    @Nullable
    public final ListView simplePlayerSelectStreamsList;
    @Nullable
    public final LinearLayout simplePlayerSettingsContainer;
    @Nullable
    public final SeekBar simplePlayerVolumeController;
    @Nullable
    public final LinearLayout simplePlayerVolumeControllerContainer;
    @Nullable
    public final TextView txtPrompt;
    @Nullable
    public final RelativeLayout videoControllerLayout;
    @Nullable
    public final IjkVideoView videoView;

    public TvshowPlayerBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root) {
        super(bindingComponent, root, 0);
        // The casts below read the slots registered above, for example videoView from slot 3
        // because video_view was put with 3; a changed id table needs matching indices here.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.appVideoBar = (ProgressBar) bindings[12];
        this.appVideoBox = (RelativeLayout) bindings[0];
        // The layout tag on these views was only needed to find and check them, so it is cleared;
        // the root then gets this binding recorded by setRootTag.
        this.appVideoBox.setTag(null);
        this.appVideoLoading = (LinearLayout) bindings[11];
        this.appVideoNetTie = (LinearLayout) bindings[9];
        this.appVideoNetTieIcon = (TextView) bindings[10];
        this.appVideoReplay = (LinearLayout) bindings[6];
        this.appVideoReplayIcon = (ImageView) bindings[8];
        this.appVideoSpeed = (TextView) bindings[13];
        this.appVideoStatusText = (TextView) bindings[7];
        this.ivBg = (ImageView) bindings[24];
        this.ivTrumb = (ImageView) bindings[5];
        this.llBg = (LinearLayout) bindings[4];
        this.lyTvshowTopbar = (LinearLayout) bindings[1];
        this.lyTvshowTopbar.setTag(null);
        this.mboundView1 = (TvshowTopbarBinding) bindings[2];
        this.playIcon = (ImageView) bindings[23];
        this.screenStatusImg = (ImageView) bindings[15];
        this.simplePlayerBrightnessController = (SeekBar) bindings[20];
        this.simplePlayerBrightnessControllerContainer = (LinearLayout) bindings[19];
        this.simplePlayerSelectStreamContainer = (LinearLayout) bindings[21];
        this.simplePlayerSelectStreamsList = (ListView) bindings[22];
        this.simplePlayerSettingsContainer = (LinearLayout) bindings[16];
        this.simplePlayerVolumeController = (SeekBar) bindings[18];
        this.simplePlayerVolumeControllerContainer = (LinearLayout) bindings[17];
        this.txtPrompt = (TextView) bindings[25];
        this.videoControllerLayout = (RelativeLayout) bindings[14];
        this.videoView = (IjkVideoView) bindings[3];
        setRootTag(root);
        // Marks everything dirty and schedules a rebind, which also reaches the top-bar binding
        // through the override below.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes to mDirtyFlags take the same lock as executeBindings, which reads and clears it.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock so the nested binding uses its own locking.
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if either this binding's flag or the nested binding's state is
        // dirty.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No variables are declared, so every variable id is rejected with false and nothing is
     * stored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and resets the flags atomically; the copy is not used further because there
        // are no expressions to evaluate.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The only work done is running the included top bar's pending bindings.
        mboundView1.executePendingBindings();
    }

    @Nullable
    public static TvshowPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static TvshowPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates by layout id and returns the binding for the new root,
        // attaching it to root when attachToRoot is true.
        return (TvshowPlayerBinding)DataBindingUtil.<TvshowPlayerBinding>inflate(inflater, com.dalrilio.R.layout.tvshow_player, root, attachToRoot, bindingComponent);
    }
    @Nullable
    public static TvshowPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static TvshowPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent layout params are applied, and then validates and
        // binds the result.
        return bind(inflater.inflate(com.dalrilio.R.layout.tvshow_player, null, false), bindingComponent);
    }
    @Nullable
    public static TvshowPlayerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static TvshowPlayerBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is any other value, including null, fails this check and raises
        // RuntimeException instead of producing a binding.
        if (!"layout/tvshow_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TvshowPlayerBinding(bindingComponent, view);
    }
}
