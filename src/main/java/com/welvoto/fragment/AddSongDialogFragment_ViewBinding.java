/*
 * Connects the views of an AddSongDialogFragment layout to its fields, and the btnBack click to
 * onBack; unbind undoes this. The constructor looks each view up by id in source and throws if one
 * is missing or has the wrong type, naming the field or method in the message. The btnBack view is
 * kept so unbind can clear its listener. unbind nulls the fields and works only once: a second
 * call throws IllegalStateException.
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

public class AddSongDialogFragment_ViewBinding implements Unbinder {
    private AddSongDialogFragment target;

    private View view7f080050;

    @UiThread
    public AddSongDialogFragment_ViewBinding(final AddSongDialogFragment target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBack'");
        view7f080050 = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so a rapid double tap calls onBack once.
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
        AddSongDialogFragment target = this.target;
        // A null target means unbind already ran for this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.etTitle = null;

        view7f080050.setOnClickListener(null);
        view7f080050 = null;
    }
}
