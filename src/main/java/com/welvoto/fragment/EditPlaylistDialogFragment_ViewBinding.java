/*
 * Connects EditPlaylistDialogFragment to its inflated view. The constructor stores the song list,
 * refresh layout and title field into the fragment and routes back and save taps to onBack and
 * onSave, and unbind undoes all of it.
 */
package com.welvoto.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvoto.R;

public class EditPlaylistDialogFragment_ViewBinding implements Unbinder {
  private EditPlaylistDialogFragment target;

  private View btnBackView;

  private View btnSaveView;

  /**
   * Each required lookup throws an exception naming the field or method if the layout lacks that
   * id, so a missing view fails here rather than later in init.
   */
  @UiThread
  public EditPlaylistDialogFragment_ViewBinding(final EditPlaylistDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBack'");
    btnBackView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap on save runs onSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSave'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
  }

  /**
   * target is cleared first, so a second call throws. The three fields are then nulled and both
   * listeners removed, leaving the views with no reference to the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditPlaylistDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.etTitle = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
