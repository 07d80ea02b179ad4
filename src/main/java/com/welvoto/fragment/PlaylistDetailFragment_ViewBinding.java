/*
 * Binds the refresh layout, list, cover container, name and menu button to the fragment's fields,
 * and attaches debounced click handlers for menu, shuffle, back and add-song. The shuffle, back
 * and add-song buttons are found only to attach handlers and get no field. unbind clears the
 * fields, detaches the four listeners and throws if it runs twice.
 */
package com.welvoto.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvoto.R;

/**
 * Connects the playlist's list, cover, name and menu button to the fragment, with the shuffle,
 * back, menu and add-song clicks.
 */
public class PlaylistDetailFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a second unbind sees null and throws.
     */
    private PlaylistDetailFragment target;

    /**
     * Kept so that unbind can detach each listener; of these, only btnMenu is also stored on the
     * fragment.
     */
    private View btnShuffleView;
    private View btnBackView;
    private View btnMenuView;
    private View btnAddSongView;

    @UiThread
    public PlaylistDetailFragment_ViewBinding(final PlaylistDetailFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails at once if the id is missing or the view is not of the given
        // type, so the layout must contain every one of these views.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.LayoutPlaylistImage = Utils.findRequiredViewAsType(source, R.id.LayoutPlaylistImage, "field 'LayoutPlaylistImage'", ViewGroup.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        // btnMenu is both a field and a click target, so it is found once and then cast to
        // ImageView.
        view = Utils.findRequiredView(source, R.id.btnMenu, "field 'btnMenu' and method 'onMenu'");
        target.btnMenu = Utils.castView(view, R.id.btnMenu, "field 'btnMenu'", ImageView.class);
        btnMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is ignored; each button calls its own method, which takes no
                // arguments.
                target.onMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnShuffle, "method 'shufflePlay'");
        btnShuffleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shufflePlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBack'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAddSong, "method 'onAddSong'");
        btnAddSongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddSong();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PlaylistDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the rest, so any later unbind call fails the check above.
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.LayoutPlaylistImage = null;
        target.txtName = null;
        target.btnMenu = null;

        // The listeners are removed so the views no longer call into the fragment after unbinding.
        btnMenuView.setOnClickListener(null);
        btnMenuView = null;
        btnShuffleView.setOnClickListener(null);
        btnShuffleView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnAddSongView.setOnClickListener(null);
        btnAddSongView = null;
    }
}
