/*
 * Connects BookmarkDialogFragment to its inflated view: the constructor stores the bookmark list
 * view into the fragment and routes close-icon taps to onCancel, and unbind undoes both.
 */
package com.welvoto.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvoto.R;

public class BookmarkDialogFragment_ViewBinding implements Unbinder {
  private BookmarkDialogFragment target;

  private View imgCloseView;

  /**
   * A required lookup throws an exception naming the field or method if the layout lacks that id,
   * so a missing view fails at binding time.
   */
  @UiThread
  public BookmarkDialogFragment_ViewBinding(final BookmarkDialogFragment target, View source) {
    this.target = target;

    View view;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'onCancel'");
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  /**
   * Clearing target first makes a second call throw. Nulling the field and removing the listener
   * stops the view from holding the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    BookmarkDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;

    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
