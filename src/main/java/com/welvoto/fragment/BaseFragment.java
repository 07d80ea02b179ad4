/*
 * Base class for the app's fragments. It inflates the layout that getContentView names, binds
 * ButterKnife fields to it, and then calls init from onViewCreated, so subclass setup always sees
 * bound views. The host activity is cached in onCreate for subclasses to use. The bindings are
 * released in onDestroyView, so bound fields are only valid between view creation and view
 * destruction.
 */
package com.welvoto.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

    Activity activity;
    private Unbinder unbinder;

    protected View mContentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured once in onCreate, when the fragment is already attached; subclasses use this
        // field for dialogs, toasts and ads.
        activity = getActivity();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(getContentView(), container, false);
        unbinder = ButterKnife.bind(this, mContentView);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the subclass's bound view fields are null until onCreateView runs again.
        unbinder.unbind();
    }

    protected View findViewById(@IdRes int id) {

        // mContentView is null before onCreateView, so this lookup works only once the view
        // exists.
        return mContentView.findViewById(id);
    }

    @LayoutRes
    protected abstract int getContentView();

    protected abstract void init(@Nullable Bundle savedInstanceState);
}
