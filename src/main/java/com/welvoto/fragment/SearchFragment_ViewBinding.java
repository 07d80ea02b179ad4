/*
 * Connects SearchFragment to its layout. It fills the search and speak image views, the keyword
 * field, both progress bars, the result and trending lists, and their container views. Clicks on
 * both image views go to a single onAction handler. unbind clears every field and listener, and it
 * throws if called a second time.
 */
package com.welvoto.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvoto.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View view7f0800dc;

  private View view7f0800e2;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up once, then cast to ImageView for the field and reused for the click
    // listener. One lookup serves both the field binding and the method binding.
    view = Utils.findRequiredView(source, R.id.imgSearch, "field 'imgSearch' and method 'onAction'");
    target.imgSearch = Utils.castView(view, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    view7f0800dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view, so onAction can tell a search tap from a speak tap by the
        // view's id.
        target.onAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSpeak, "field 'imgSpeak' and method 'onAction'");
    target.imgSpeak = Utils.castView(view, R.id.imgSpeak, "field 'imgSpeak'", ImageView.class);
    view7f0800e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction(p0);
      }
    });
    // The remaining views have no click binding and are only looked up. Any missing id aborts
    // binding with an exception.
    target.txtKeyword = Utils.findRequiredViewAsType(source, R.id.txtKeyword, "field 'txtKeyword'", AppCompatAutoCompleteTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.progressBarTrending = Utils.findRequiredViewAsType(source, R.id.progressBarTrending, "field 'progressBarTrending'", ProgressBar.class);
    target.mRecyclerViewTrending = Utils.findRequiredViewAsType(source, R.id.rvTrending, "field 'mRecyclerViewTrending'", RecyclerView.class);
    target.LayoutSearchResult = Utils.findRequiredViewAsType(source, R.id.LayoutSearchResult, "field 'LayoutSearchResult'", ViewGroup.class);
    target.LayoutTrendingResult = Utils.findRequiredViewAsType(source, R.id.LayoutTrendingResult, "field 'LayoutTrendingResult'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // Guards against a double unbind. target is nulled before the fields so a repeated call hits
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSearch = null;
    target.imgSpeak = null;
    target.txtKeyword = null;
    target.progressBar = null;
    target.mRecyclerView = null;
    target.progressBarTrending = null;
    target.mRecyclerViewTrending = null;
    target.LayoutSearchResult = null;
    target.LayoutTrendingResult = null;

    // Listeners are detached so the image views stop calling into the released fragment.
    view7f0800dc.setOnClickListener(null);
    view7f0800dc = null;
    view7f0800e2.setOnClickListener(null);
    view7f0800e2 = null;
  }
}
