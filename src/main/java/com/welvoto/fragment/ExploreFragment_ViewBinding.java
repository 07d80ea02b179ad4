package com.welvoto.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvoto.R;
import com.welvoto.view.ObservableWebView;

/**
 * Connects ExploreFragment to its inflated view. The constructor finds every required view by id
 * and stores it in the fragment's matching field. Five image views, imgSpeak, imgHome,
 * imgBookmark, imgDownload and imgMenu, also get debounced click listeners that all call the same
 * onAction. unbind clears those fields and listeners so the views stop referring to the fragment.
 */
public class ExploreFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a second call.
   */
  private ExploreFragment target;

  /**
   * These five views are kept here only so unbind can remove their click listeners.
   */
  private View imgSpeakView;

  private View imgHomeView;

  private View imgBookmarkView;

  private View imgDownloadView;

  private View imgMenuView;

  /**
   * Any missing id, or a view of another type, throws an exception naming the field, so a layout
   * mismatch fails at binding time.
   */
  @UiThread
  public ExploreFragment_ViewBinding(final ExploreFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgSpeak, "field 'imgSpeak' and method 'onAction'");
    // castView checks that the view found above is an ImageView, so one lookup serves both the
    // field and the click listener.
    target.imgSpeak = Utils.castView(view, R.id.imgSpeak, "field 'imgSpeak'", ImageView.class);
    imgSpeakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, which lets the one onAction method tell the five buttons
        // apart by the view it receives.
        target.onAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgHome, "field 'imgHome' and method 'onAction'");
    target.imgHome = Utils.castView(view, R.id.imgHome, "field 'imgHome'", ImageView.class);
    imgHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBookmark, "field 'imgBookmark' and method 'onAction'");
    target.imgBookmark = Utils.castView(view, R.id.imgBookmark, "field 'imgBookmark'", ImageView.class);
    imgBookmarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction(p0);
      }
    });
    // These views take no listener here, only a field assignment.
    target.txtURL = Utils.findRequiredViewAsType(source, R.id.txtURL, "field 'txtURL'", AutoCompleteTextView.class);
    target.LayoutHome = Utils.findRequiredViewAsType(source, R.id.LayoutHome, "field 'LayoutHome'", ViewGroup.class);
    target.LayoutWeb = Utils.findRequiredViewAsType(source, R.id.LayoutWeb, "field 'LayoutWeb'", ViewGroup.class);
    target.LayoutTop = Utils.findRequiredViewAsType(source, R.id.LayoutTop, "field 'LayoutTop'", ViewGroup.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", ObservableWebView.class);
    target.progressBarWeb = Utils.findRequiredViewAsType(source, R.id.progressBarWeb, "field 'progressBarWeb'", ProgressBar.class);
    target.rvFeatured = Utils.findRequiredViewAsType(source, R.id.rvFeatured, "field 'rvFeatured'", RecyclerView.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rvHistory, "field 'rvHistory'", RecyclerView.class);
    target.lblHistory = Utils.findRequiredViewAsType(source, R.id.lblHistory, "field 'lblHistory'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgDownload, "field 'imgDownload' and method 'onAction'");
    target.imgDownload = Utils.castView(view, R.id.imgDownload, "field 'imgDownload'", ImageView.class);
    imgDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgMenu, "field 'imgMenu' and method 'onAction'");
    target.imgMenu = Utils.castView(view, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
    imgMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction(p0);
      }
    });
    // Binding assumes the layout holds all fifteen ids at once; a layout missing any of them fails
    // here.
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
  }

  /**
   * target is cleared before anything else, so a second call throws instead of touching fields
   * that are already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExploreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is nulled, including webview and the two lists.
    target.imgSpeak = null;
    target.imgHome = null;
    target.imgBookmark = null;
    target.txtURL = null;
    target.LayoutHome = null;
    target.LayoutWeb = null;
    target.LayoutTop = null;
    target.webview = null;
    target.progressBarWeb = null;
    target.rvFeatured = null;
    target.rvHistory = null;
    target.lblHistory = null;
    target.imgDownload = null;
    target.imgMenu = null;
    target.nsv = null;

    // Removing the listeners drops their references to target, the fragment.
    imgSpeakView.setOnClickListener(null);
    imgSpeakView = null;
    imgHomeView.setOnClickListener(null);
    imgHomeView = null;
    imgBookmarkView.setOnClickListener(null);
    imgBookmarkView = null;
    imgDownloadView.setOnClickListener(null);
    imgDownloadView = null;
    imgMenuView.setOnClickListener(null);
    imgMenuView = null;
  }
}
