/*
 * Connects PlaylistsFragment to its inflated layout. The constructor looks up the list and refresh
 * views by id and stores them in the fragment's fields. It also routes clicks on btnCreate and
 * btnBack to createNewPlaylist and onBack. unbind undoes all of it and may run only once per
 * binding.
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

public class PlaylistsFragment_ViewBinding implements Unbinder {
  private PlaylistsFragment target;

  /**
   * Kept so unbind can detach the btnCreate listener; view7f080050 plays the same role for
   * btnBack.
   */
  private View view7f080053;

  private View view7f080050;

  @UiThread
  public PlaylistsFragment_ViewBinding(final PlaylistsFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, if the id is missing or has the wrong type, so a
    // broken layout fails at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCreate, "method 'createNewPlaylist'");
    view7f080053 = view;
    // The debouncing listener ignores a click that arrives right after another, so a double tap
    // opens one create dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewPlaylist();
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
    PlaylistsFragment target = this.target;
    // A second unbind throws instead of running again. target is cleared straight after the check
    // so that rule holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    view7f080053.setOnClickListener(null);
    view7f080053 = null;
    view7f080050.setOnClickListener(null);
    view7f080050 = null;
  }
}
