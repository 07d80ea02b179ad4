/*
 * Builds the history list in init from the ObjectBox store, newest date first, and binds it to the
 * RecyclerView. Tapping an entry that has a URL passes the URL to the listener and closes the
 * dialog. The close icon reports onClose and closes the dialog. The listener is optional, and
 * every call checks it for null.
 */
package com.welvoto.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.adapter.HistoryWebAdapter;
import com.welvoto.model.data.History;
import com.welvoto.model.data.History_;

import java.util.List;

/**
 * Full-screen dialog that lists the browsing history newest first and opens an entry through the
 * listener; the twin of BookmarkDialogFragment.
 */
public class HistoryDialogFragment extends BaseDialogFragment {

    /**
     * Set by the caller after newInstance and not kept when the fragment is recreated, so a
     * restored dialog has no listener and its taps only dismiss it.
     */
    private DialogListener dialogListener;

    public static HistoryDialogFragment newInstance() {
        HistoryDialogFragment historyDialog = new HistoryDialogFragment();
        // The arguments bundle is empty because loadArguments reads nothing.
        historyDialog.setArguments(new Bundle());
        return historyDialog;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void loadArguments() {

    }

    @Override
    public void setupDialogStyle() {
        setStyle(STYLE_NORMAL, R.style.DefaultDialog);
    }

    @Override
    public void setupDialogLayout() {
        // getDialog and its window can both be null; in that case the size is left as it is.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void init() {
        final List<History> histories = MainApp.getInstance().getBoxStore().boxFor(History.class)
                .query().orderDesc(History_.date).build().find();
        HistoryWebAdapter adapter = new HistoryWebAdapter(histories);
        adapter.setOnItemClickListener((a, view, position) -> {
            String url = histories.get(position).getUrl();
            // An entry with an empty URL is ignored: the dialog stays open and the listener is not
            // called.
            if (!TextUtils.isEmpty(url)) {
                if (dialogListener != null) {
                    dialogListener.onOpenHistory(url);
                }
                dismiss();
            }
        });
        // getView is not null here because init runs from onViewCreated.
        getView().findViewById(R.id.imgClose).setOnClickListener(view -> onCancel());
        RecyclerView rv = getView().findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_dialog_history;
    }

    private void onCancel() {
        if (dialogListener != null) {
            dialogListener.onClose();
        }
        dismiss();
    }

    public interface DialogListener {
        void onClose();

        void onOpenHistory(String url);
    }
}
