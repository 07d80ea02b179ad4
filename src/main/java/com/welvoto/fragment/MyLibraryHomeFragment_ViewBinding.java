/*
 * Binding is done once in the constructor. Each required view is looked up by id and cast, failing
 * if it is absent or of the wrong type, and the two buttons get debounced click listeners. unbind
 * reverses this: it nulls the fragment's fields, removes the listeners, and throws if called a
 * second time.
 */
package com.welvoto.fragment;

import android.view.View;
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
 * Connects the recently played list and the Playlists and Songs buttons to the fragment; both
 * buttons go to onMenus, which tells them apart by id.
 */
public class MyLibraryHomeFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a repeated unbind is detected.
     */
    private MyLibraryHomeFragment target;

    /**
     * Kept only so that unbind can remove their click listeners.
     */
    private View btnPlaylistsView;
    private View btnSongsView;

    @UiThread
    public MyLibraryHomeFragment_ViewBinding(final MyLibraryHomeFragment target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // This lookup does no type check; castView then checks that the view is a TextView.
        view = Utils.findRequiredView(source, R.id.btnPlaylists, "field 'btnPlaylists' and method 'onMenus'");
        target.btnPlaylists = Utils.castView(view, R.id.btnPlaylists, "field 'btnPlaylists'", TextView.class);
        btnPlaylistsView = view;
        // DebouncingOnClickListener drops clicks that come too soon after an earlier one, so a
        // double tap calls onMenus only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenus(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSongs, "field 'btnSongs' and method 'onMenus'");
        target.btnSongs = Utils.castView(view, R.id.btnSongs, "field 'btnSongs'", TextView.class);
        btnSongsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenus(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyLibraryHomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so the check above throws on any later call.
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.btnPlaylists = null;
        target.btnSongs = null;

        btnPlaylistsView.setOnClickListener(null);
        btnPlaylistsView = null;
        btnSongsView.setOnClickListener(null);
        btnSongsView = null;
    }
}
