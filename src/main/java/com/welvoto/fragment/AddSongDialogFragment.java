/*
 * Full-screen dialog that lets the user add songs from the ObjectBox Song box to one Playlist.
 * init loads every song into oriDatas once, newest date first. datas is the list the
 * SongSearchAdapter shows: loadData copies oriDatas into it, and doSearch replaces it with a title
 * query. Typing schedules a search through handler after a pause. The add button writes a
 * PlaylistSong link, drops the song from both lists and posts a LibraryEvent. init works on the
 * bound views, so it has to run after they are bound.
 */
package com.welvoto.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.adapter.SongSearchAdapter;
import com.welvoto.event.LibraryEvent;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.PlaylistSong_;
import com.welvoto.model.data.Playlist_;
import com.welvoto.model.data.Song;
import com.welvoto.model.data.Song_;
import com.welvoto.utils.Utils;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class AddSongDialogFragment extends BaseDialogFragment {

    /**
     * Marks a pending search message; removeMessages uses it to cancel the previous one.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;

    private static final long AUTO_COMPLETE_DELAY = 300;

    private Handler handler;


    private SongSearchAdapter mAdapter;

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.etTitle)
    EditText etTitle;

    /**
     * Found by loadArguments from the id that newInstance keeps in the arguments bundle, so it is
     * found again when the system re-creates this fragment.
     */
    Playlist playlist;

    /**
     * Backs the adapter; doSearch swaps in a new list, so the click handlers read this field at
     * click time rather than keep a copy.
     */
    List<Song> datas = new ArrayList<>();

    /**
     * Every song, newest first, loaded once in init; songs added to the playlist are removed from
     * it, so a reload no longer lists them.
     */
    List<Song> oriDatas = new ArrayList<>();

    private Box<Song> songWebBox;

    /**
     * Keeps only the playlist id in the arguments; the playlist passed in must not be null.
     */
    public static AddSongDialogFragment newInstance(Playlist playlist) {

        AddSongDialogFragment frag = new AddSongDialogFragment();

        Bundle args = new Bundle();
        args.putLong("playlistId", playlist.getId());
        frag.setArguments(args);
        return frag;
    }

    public int getLayout() {
        return R.layout.layout_dialog_add_song;
    }

    public void setupDialogStyle() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DefaultDialog);
    }

    /**
     * Stretches the window to fill the screen; touching outside does not close it, but the back
     * key still cancels it.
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

    /**
     * findFirst yields null when no playlist has the stored id.
     */
    public void loadArguments() {
        playlist = MainApp.getInstance().getBoxStore().boxFor(Playlist.class).query()
                .equal(Playlist_.id, getArguments().getLong("playlistId")).build().findFirst();
    }

    public void init() {

        songWebBox = MainApp.getInstance().getBoxStore().boxFor(Song.class);


        mAdapter = new SongSearchAdapter(datas);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final Song item = datas.get(position);


            }
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            Timber.d("onItemChildClick: ");

            switch (view.getId()) {
                case R.id.btnAdd:
                    Timber.d("onItemChildClick: btnAdd");

                    // position indexes datas, which is the list the adapter currently shows after
                    // a load or a search.
                    Song song = datas.get(position);
                    Box<PlaylistSong> playlistSongBox = MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class);
                    // Looks for an existing link with this song id and playlist id; a new link is
                    // written only when none is found, so this button never links a song twice.
                    if (playlistSongBox.query().equal(PlaylistSong_.songId, song.getId())
                            .equal(PlaylistSong_.playlistId, playlist.getId())
                            .build().find().size() <= 0) {

                        //insert playlist song
                        PlaylistSong playlistSong = new PlaylistSong();
                        // New links get order 0 and the current time; put assigns the id that the
                        // log line prints.
                        playlistSong.setOrder(0L);
                        playlistSong.setSongId(song.getId());
                        playlistSong.setPlaylistId(playlist.getId());
                        playlistSong.setDate(new Date());

                        playlistSongBox.put(playlistSong);

                        Timber.d("Inserted new playlistSong, ID: " + playlistSong.getId());

                        Utils.showToast(getActivity(), getString(R.string.success_add_to_playlist), true);

                    } else {

                        Utils.showToast(getActivity(), getString(R.string.song_exists_playlist), true);
                    }

                    // Runs in both branches, so a song that was already in the playlist also
                    // leaves the list and does not come back on refresh or when the search text is
                    // cleared.
                    oriDatas.remove(song);
                    datas.remove(song);

                    mAdapter.notifyDataSetChanged();


                    // isRefresh stays false; the recently, playlist detail and playlists flags are
                    // set for listeners on the default EventBus.
                    LibraryEvent event = new LibraryEvent();
                    event.setRecently(true);
                    event.setPlaylistDetail(true);
                    event.setPlaylists(true);
                    EventBus.getDefault().post(event);


                    break;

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

        etTitle.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {


            }

            public void afterTextChanged(Editable s) {

                // A non-empty text restarts the 300 ms timer, so typing "abc" quickly gives one
                // search 300 ms after the "c"; clearing the text shows oriDatas at once.
                if (etTitle.getText().toString().length() > 0) {

                    handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                    handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                } else {

                    loadData();

                }
            }
        });

        etTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Enter or the D-pad centre key searches immediately and consumes the key-down
                    // event; other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {

                        doSearch();

                        return true;

                    }

                }

                return false;

            }
        });


        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {

                    // Rechecks the text because clearing it does not remove a pending message, so
                    // a search that falls due after the field was emptied is skipped.
                    if (!TextUtils.isEmpty(etTitle.getText())) {

                        doSearch();

                    }

                }

                return false;
            }

        });


        // Read only here, so later changes to the box show only after init runs again.
        oriDatas = songWebBox.query()
                .orderDesc(Song_.date).build().find();

        loadData();

    }


    /**
     * Clears the old list, then points datas at a fresh query of songs whose title contains the
     * text, newest first, and hands it to the adapter; the query covers the whole box, including
     * songs already removed from oriDatas.
     */
    private void doSearch() {

        String searchText = etTitle.getText().toString();

        datas.clear();

        datas = songWebBox.query().contains(Song_.title, searchText)
                .orderDesc(Song_.date).build().find();

        mAdapter.setNewData(datas);
        mAdapter.notifyDataSetChanged();

        mSwipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Restores the full list by copying oriDatas into datas, and also stops any refresh spinner
     * started by a pull.
     */
    private void loadData() {

        datas.clear();

        datas.addAll(oriDatas);

        mAdapter.setNewData(datas);
        mAdapter.notifyDataSetChanged();

        mSwipeRefreshLayout.setRefreshing(false);

    }


    @OnClick(R.id.btnBack)
    public void onBack() {
        dismiss();
    }

}
