/*
 * Full-screen dialog listing all playlists, newest date first, so the user can pick one or create
 * a new one. Tapping a row passes that Playlist to the DialogListener and dismisses the dialog;
 * the back button dismisses it and then calls onClose. The create button opens an AlertDialog
 * whose save action stores a named Playlist, reloads the list and posts a LibraryEvent. setTitle
 * has to be called before init, which reads title once; the listener is read only when a row or
 * the back button is tapped.
 */
package com.welvoto.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.adapter.PlaylistAdapter;
import com.welvoto.event.LibraryEvent;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.Playlist_;
import com.welvoto.utils.Utils;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class AddToPlaylistDialogFragment extends BaseDialogFragment {

    /**
     * Callbacks to the host: onChoosePlaylist after a row is tapped, onClose after the back
     * button.
     */
    public interface DialogListener {
        void onChoosePlaylist(Playlist playlist);


        void onClose();
    }

    private DialogListener dialogListener;

    private PlaylistAdapter mAdapter;

    @BindView(R.id.title)
    TextView txtTitle;

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    List<Playlist> datas = new ArrayList<>();

    /**
     * Empty keeps the title text from the layout.
     */
    String title = "";

    private Box<Playlist> playlistWebBox;

    /**
     * The arguments bundle stays empty; title and listener are plain fields, set on the instance
     * after creation.
     */
    public static AddToPlaylistDialogFragment newInstance() {

        AddToPlaylistDialogFragment frag = new AddToPlaylistDialogFragment();

        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getLayout() {
        return R.layout.layout_dialog_add_to_playlist;
    }

    public void setupDialogStyle() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DefaultDialog);
    }

    /**
     * Fills the screen; outside touches do not close the dialog, but the back key cancels it.
     */
    public void setupDialogLayout() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        if (dialog != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displaymetrics);

            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            if (dialog.getWindow() != null)
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void loadArguments() {

    }

    public void init() {

        if (!TextUtils.isEmpty(title)) {

            txtTitle.setText(title);

        }

        playlistWebBox = MainApp.getInstance().getBoxStore().boxFor(Playlist.class);

        mAdapter = new PlaylistAdapter(datas);

        // Rows here are only for picking, so the per-row menu is turned off.
        mAdapter.setShowMenu(false);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final Playlist item = datas.get(position);


                if (item != null) {

                    // Without a listener a tap neither reports nor dismisses, and the dialog stays
                    // open.
                    if (dialogListener != null) {
                        dialogListener.onChoosePlaylist(item);
                        dismiss();
                    }

                }


            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });


        loadData();

    }


    /**
     * Points datas at a fresh query of every playlist, newest first, and gives it to the adapter;
     * it runs at start, on pull-to-refresh and after a save.
     */
    private void loadData() {

        datas.clear();

        datas = playlistWebBox.query()
                .orderDesc(Playlist_.date).build().find();

        mAdapter.setNewData(datas);
        mAdapter.notifyDataSetChanged();

        mSwipeRefreshLayout.setRefreshing(false);

    }


    @OnClick(R.id.btnBack)
    public void onBack() {
        // Dismisses first, then tells the listener; the second step is skipped when no listener
        // was set.
        dismiss();

        if (dialogListener != null)
            dialogListener.onClose();

    }

    @OnClick(R.id.btnCreate)
    public void createNewPlaylist() {

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View view = layoutInflaterAndroid.inflate(R.layout.dialog_new_playlist, null);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setView(view);

        final EditText userInput = view
                .findViewById(R.id.etTitle);


        // Back and outside touches do not close this prompt; only save or cancel does.
        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogBox, int which) {
                                String name = userInput.getText().toString();
                                // An empty name saves nothing, but the prompt still closes as it
                                // does for any AlertDialog button; a name made only of spaces is
                                // not empty and is saved.
                                if (!TextUtils.isEmpty(name)) {

                                    //insert playlist
                                    Playlist item = new Playlist();

                                    item.setName(name);
                                    item.setDate(new Date());

                                    // put gives the new playlist its id, which the log line
                                    // prints.
                                    playlistWebBox.put(item);

                                    Timber.d("Inserted new playlist, ID: " + item.getId());

                                    loadData();

                                    Utils.showToast(getActivity(), getString(R.string.success), true);

                                    Utils.hideAllSoftKeyboard(userInput, false);

                                    // Unlike the add-song dialog, this sets only the recently and
                                    // playlists flags, not playlist detail.
                                    LibraryEvent event = new LibraryEvent();
                                    event.setRecently(true);
                                    event.setPlaylists(true);
                                    EventBus.getDefault().post(event);

                                }
                            }
                        }
                )

                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogBox, int which) {
                                dialogBox.cancel();
                            }
                        }
                );

        alertDialogBuilderUserInput.create().show();
    }

}
