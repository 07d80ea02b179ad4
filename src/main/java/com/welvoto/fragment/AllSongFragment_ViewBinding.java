/*
 * Binds AllSongFragment's views and buttons to its layout; ButterKnife.bind in BaseFragment
 * creates it, and onDestroyView calls unbind. The constructor fills the list and refresh fields,
 * throwing if either view is missing. It wires btnShuffle to shufflePlay and btnBack to onBack
 * through debouncing listeners. It keeps both button views so that unbind can detach their
 * listeners and clear every field. A binding can be cleared only once.
 */
package com.welvoto.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvoto.R;

public class AllSongFragment_ViewBinding implements Unbinder {
    private AllSongFragment target;

    /**
     * The button views are kept only so that unbind can remove their click listeners.
     */
    private View view7f080061;
    private View view7f080050;

    @UiThread
    public AllSongFragment_ViewBinding(final AllSongFragment target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btnShuffle, "method 'shufflePlay'");
        view7f080061 = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap does not start
        // shuffle play twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shufflePlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBack'");
        view7f080050 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AllSongFragment target = this.target;
        // Nulling target first makes a second unbind call fail with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields keeps the fragment from holding views after its view hierarchy is
        // gone.
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;

        view7f080061.setOnClickListener(null);
        view7f080061 = null;
        view7f080050.setOnClickListener(null);
        view7f080050 = null;
    }
}
