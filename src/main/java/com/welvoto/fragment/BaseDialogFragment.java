package com.welvoto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Dialog counterpart of BaseFragment: sets the style and reads the arguments on create, inflates
 * getLayout() and binds the annotated views, then calls init() once the view exists; the layout
 * of the dialog window is applied on start.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, hence here in onCreate.
        setupDialogStyle();
        loadArguments();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        // The unbinder is released in onDestroyView. Binding again without that leaves the old one
        // unreleased.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs once the view exists, so subclasses may use getView() inside it.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, when the dialog and its window exist.
        setupDialogLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if called twice, so this must stay the only call.
        unbinder.unbind();
    }

    @LayoutRes
    public abstract int getLayout();

    public abstract void setupDialogStyle();

    public abstract void setupDialogLayout();

    public abstract void loadArguments();

    public abstract void init();
}
