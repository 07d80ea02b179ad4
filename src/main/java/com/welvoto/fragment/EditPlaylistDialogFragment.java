/*
 * Edits one playlist in a full-screen dialog: its name, and which songs it holds and in what
 * order. loadArguments finds the playlist by the id newInstance stored. init fills the title
 * field, opens the boxes, sets up the adapter with delete buttons and dragging, and calls loadData
 * to read the playlist's songs in saved order into datas. Deleting or dragging changes only the
 * on-screen list, and nothing is written until onSave. onSave renames the playlist and its
 * recently played entries, rewrites all song links from datas and posts a LibraryEvent, while back
 * just dismisses without writing.
 */
package com.welvoto.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.adapter.SongOrderAdapter;
import com.welvoto.event.LibraryEvent;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.PlaylistSong_;
import com.welvoto.model.data.Playlist_;
import com.welvoto.model.data.RecentlyPlayed;
import com.welvoto.model.data.RecentlyPlayed_;
import com.welvoto.model.data.Song;
import com.welvoto.model.data.Song_;
import com.welvoto.utils.Utils;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class EditPlaylistDialogFragment extends BaseDialogFragment {
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.etTitle)
    EditText etTitle;

    /**
     * Set by loadArguments. init, loadData and onSave read its id and name, so loadArguments must
     * have run before init.
     */
    Playlist playlist;
    private Box<Playlist> playlistWebBox;
    private Box<Song> songWebBox;
    private Box<PlaylistSong> playlistSongWebBox;
    /**
     * The list handed to the adapter. loadData clears and refills this same object rather than
     * replacing it, and onSave writes its current order as the playlist's song order.
     */
    List<Song> datas = new ArrayList<>();
    private SongOrderAdapter mAdapter;

    /**
     * The playlist's id travels in the bundle, so loadArguments finds the playlist again when the
     * system recreates the fragment.
     */
    public static EditPlaylistDialogFragment newInstance(Playlist playlist) {
        EditPlaylistDialogFragment playlistDialog = new EditPlaylistDialogFragment();
        Bundle args = new Bundle();
        args.putLong("playlistId", playlist.getId());
        playlistDialog.setArguments(args);
        return playlistDialog;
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
       // Shows the name the playlist had when this dialog was created.
       etTitle.setText(playlist.getName());
        playlistWebBox = MainApp.getInstance().getBoxStore().boxFor(Playlist.class);
        songWebBox = MainApp.getInstance().getBoxStore().boxFor(Song.class);
        playlistSongWebBox = MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class);
        mAdapter = new SongOrderAdapter(datas);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Song song = datas.get(position);
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Timber.d("onItemChildClick: ");
            // Removes the row only from datas; its link row in the database stays until onSave
            // rewrites them all.
            if (view.getId() == R.id.btnDelete) {

                Timber.d("onItemChildClick: btnDelete");
                datas.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Attaches dragging to the list. The listener below only tints the dragged row's title,
        // primary colour while held and black text once dropped.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mAdapter.enableDragItem(itemTouchHelper);
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                holder.setTextColor(R.id.title, getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                holder.setTextColor(R.id.title, getResources().getColor(R.color.black_text));
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        // Pull-to-refresh is switched off, so no swipe triggers onRefresh; loadData ends by
        // clearing the refreshing state either way.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        loadData();
    }

    /**
     * Link rows are read sorted by their order field, and each song is then found by id with one
     * query per row. For example, rows with order 2, 0, 1 for songs C, A, B give datas A, B, C.
     * Because datas is cleared first, any unsaved deletions or moves are lost.
     */
    private void loadData() {
        datas.clear();
        List<PlaylistSong> playlistSongs = playlistSongWebBox.query().equal(PlaylistSong_.playlistId, playlist.getId()).order(PlaylistSong_.order).build().find();

        for (PlaylistSong playlistSong : playlistSongs) {
            Song song = songWebBox.query().equal(Song_.id, playlistSong.getSongId()).build().findFirst();
            datas.add(song);
        }

        mAdapter.setNewData(datas);
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_dialog_edit_playlist;
    }


    @OnClick(R.id.btnBack)
    public void onBack() {
        dismiss();
    }


    @OnClick(R.id.btnSave)
    public void onSave() {
        // An empty title makes the tap do nothing: nothing is saved and the dialog stays open.
        String title = etTitle.getText().toString();
        if(TextUtils.isEmpty(title)){
            return;
        }
        Box<RecentlyPlayed> recentlyPlayedBox = MainApp.getInstance().getBoxStore().boxFor(RecentlyPlayed.class);
        // Keeps every recently played entry for this playlist (each play adds one) showing the new name.
        for (RecentlyPlayed recentlyPlayed : recentlyPlayedBox.query().equal(RecentlyPlayed_.playlistId, playlist.getId()).build().find()) {
            recentlyPlayed.setName(title);
            recentlyPlayedBox.put(recentlyPlayed);
        }

        // Reloads the stored playlist by id and renames that copy, not the field loaded at start.
        Playlist playlistDb = playlistWebBox.query().equal(Playlist_.id, playlist.getId()).build().findFirst();
        playlistDb.setName(title);
        playlistWebBox.put(playlistDb);

        // All existing links for the playlist are removed first, so the links rebuilt below are
        // its whole membership. A song deleted from datas is simply not reinserted.
        playlistSongWebBox.query().equal(PlaylistSong_.playlistId, playlist.getId()).build().remove();

        // Orders are renumbered from zero by position in datas. If A, B, C were shown and B was
        // deleted, A gets 0 and C gets 1. Each new link also gets the current time as its date.
        int order = 0;
        for (Song song : datas) {
            Timber.d("NAME " + song.getTitle());
            PlaylistSong ps = new PlaylistSong();
            ps.setPlaylistId(playlist.getId());
            ps.setSongId(song.getId());
            ps.setOrder(order);
            ps.setDate(new Date());
            playlistSongWebBox.put(ps);
            Timber.d("Inserted new playlistSong, ID: " + ps.getId());

            order++;
        }

        // Flags the recently played, playlist detail and playlist views as changed, for
        // subscribers on the default EventBus.
        LibraryEvent libraryEvent = new LibraryEvent();
        libraryEvent.setRecently(true);
        libraryEvent.setPlaylistDetail(true);
        libraryEvent.setPlaylists(true);
        EventBus.getDefault().post(libraryEvent);
        // The keyboard is hidden and a success toast shown before the dialog is dismissed.
        Utils.hideAllSoftKeyboard(etTitle, true);
        Utils.showToast(getActivity(), getString(R.string.success), true);

        dismiss();
    }

    @Override
    public void loadArguments() {
        // Reads the id stored by newInstance; findFirst yields null when no playlist has that id.
        playlist = MainApp.getInstance().getBoxStore().boxFor(Playlist.class).query()
                .equal(Playlist_.id, getArguments().getLong("playlistId")).build().findFirst();
    }
}
