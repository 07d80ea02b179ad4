/*
 * Connects the views of an AddToPlaylistDialogFragment layout to its fields, and the btnBack and
 * btnCreate clicks to onBack and createNewPlaylist; unbind undoes this. Each lookup in the
 * constructor throws if the id is missing or the view has the wrong type, naming the field or
 * method in the message. Both button views are kept so unbind can clear their listeners. unbind
 * nulls every field and throws IllegalStateException if called a second time.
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

public class AddToPlaylistDialogFragment_ViewBinding implements Unbinder {
  private AddToPlaylistDialogFragment target;

  private View view7f080050;

  private View view7f080053;

  @UiThread
  public AddToPlaylistDialogFragment_ViewBinding(final AddToPlaylistDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txtTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBack'");
    view7f080050 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCreate, "method 'createNewPlaylist'");
    view7f080053 = view;
    // Uses the same debounce, so a quick double tap on btnCreate calls createNewPlaylist once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewPlaylist();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddToPlaylistDialogFragment target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    view7f080050.setOnClickListener(null);
    view7f080050 = null;
    view7f080053.setOnClickListener(null);
    view7f080053 = null;
  }
}
