/*
 * Shows every stored bookmark in a full-screen dialog, newest first, and lets the user open one or
 * delete it after a confirmation. init gets the ObjectBox box, builds the adapter over the
 * bookmarks list with its click handlers, attaches it to rv and calls loadData. loadData reloads
 * the whole list from the database, and every confirmed deletion calls it again. Opening a
 * bookmark or tapping the close icon reports to the DialogListener set through setDialogListener,
 * if any, and then dismisses the dialog.
 */
package com.welvoto.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.adapter.BookmarkWebAdapter;
import com.welvoto.model.data.Bookmark;
import com.welvoto.model.data.Bookmark_;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDialogFragment extends BaseDialogFragment {

    /**
     * The bundle stays empty and loadArguments reads nothing from it. The listener lives only in a
     * field, so a fragment the system recreates has no listener until setDialogListener is called
     * again.
     */
    public static BookmarkDialogFragment newInstance() {
        BookmarkDialogFragment bookmarkDialog = new BookmarkDialogFragment();
        bookmarkDialog.setArguments(new Bundle());
        return bookmarkDialog;
    }
    @Override
    public void loadArguments() {

    }

    @BindView(R.id.rv)
    RecyclerView rv;
    private Box<Bookmark> bookmarkWebBox;
    /**
     * Each loadData call replaces this with a new list. The handlers read the field when a click
     * arrives, so they always index the list the adapter was last given.
     */
    List<Bookmark> bookmarks = new ArrayList<>();
    private BookmarkWebAdapter mBookmarkWebAdapter;
    /**
     * Optional: every use checks it for null, so without a listener taps still dismiss the dialog
     * but report nothing.
     */
    private DialogListener dialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void setupDialogStyle() {
        setStyle(STYLE_NORMAL, R.style.DefaultDialog);
    }

    @Override
    public void setupDialogLayout() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        if (dialog != null) {

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }
        }
    }

    @Override
    public void init() {
        bookmarkWebBox = MainApp.getInstance().getBoxStore().boxFor(Bookmark.class);

        mBookmarkWebAdapter = new BookmarkWebAdapter(bookmarks);
        mBookmarkWebAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the current bookmarks list, which is the same list last passed
                // to setNewData.
                Bookmark bookmarkWeb = bookmarks.get(position);
                if (bookmarkWeb != null) {

                    // A bookmark with a null or empty URL is ignored, and the dialog stays open.
                    if(!TextUtils.isEmpty(bookmarkWeb.getUrl())){
                        if(dialogListener!=null){
                            dialogListener.onOpenBookmark(bookmarkWeb.getUrl());
                        }
                        dismiss();
                    }
                }
            }
        });

        mBookmarkWebAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon inside a row reacts; any other child click does nothing.
                if(view.getId() == R.id.imgDelete) {
                    // The row is read when delete is tapped, so its confirmation removes this
                    // bookmark even if another deletion has reloaded the list meanwhile.
                    final Bookmark bookmarkWeb = bookmarks.get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    String message = getString(R.string.delete_bookmark_desc);

                    builder.setTitle(getString(R.string.delete_bookmark_title));
                    builder.setMessage(message);
                    builder.setPositiveButton(
                            getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes by id through a query, so every row with this id
                                    // goes. loadData then re-reads the table so the list shows the
                                    // removal.
                                    bookmarkWebBox.query().equal(Bookmark_.id, bookmarkWeb.getId()).build().remove();
                                    loadData();
                                }
                            });


                    // "No" only closes the confirmation; nothing is removed.
                    builder.setNegativeButton(
                            getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });


                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(mBookmarkWebAdapter);
        loadData();
    }

    /**
     * Replaces the list and redraws the adapter in full, sorted by date descending. For example,
     * bookmarks dated 1, 3 and 2 come back as 3, 2, 1.
     */
    private void loadData() {
        bookmarks = bookmarkWebBox.query().orderDesc(Bookmark_.date).build().find();

        mBookmarkWebAdapter.setNewData(bookmarks);
        mBookmarkWebAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayout() {
        return R.layout.layout_dialog_bookmark;
    }


    /**
     * The listener hears onClose before the dialog is dismissed.
     */
    @OnClick(R.id.imgClose)
    public void onCancel(){
        if(dialogListener!=null){
            dialogListener.onClose();
        }
        dismiss();
    }

    /**
     * Callbacks to the host: onClose after the close icon is tapped, and onOpenBookmark with the
     * tapped row's non-empty URL just before the dialog is dismissed.
     */
    public interface DialogListener{
        void onClose();
        void onOpenBookmark(String url);
    }
}
