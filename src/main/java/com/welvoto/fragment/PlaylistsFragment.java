/*
 * Shows the locally stored playlists in a list, newest first, and lets the user open, create,
 * edit, delete or share them. The data comes from the ObjectBox Playlist box through loadData.
 * loadData runs again after a swipe-to-refresh, after each create or delete, and when a
 * LibraryEvent flagged for playlists arrives on the main thread. Tapping a row opens its detail
 * fragment. Tapping the row's menu button stores that row in selectedPlaylist and shows a
 * PowerMenu, whose click handler acts on the stored playlist. The fragment keeps an EventBus
 * subscription from onCreate until onDestroy.
 */
package com.welvoto.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoto.Config;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.adapter.PlaylistAdapter;
import com.welvoto.event.LibraryEvent;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.PlaylistSong_;
import com.welvoto.model.data.Playlist_;
import com.welvoto.model.data.RecentlyPlayed;
import com.welvoto.model.data.RecentlyPlayed_;
import com.welvoto.utils.Utils;
import com.skydoves.powermenu.OnDismissedListener;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PlaylistsFragment extends BaseFragment implements OnMenuItemClickListener<PowerMenuItem> {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list shared with the adapter. loadData replaces it with each new query result, so
     * the click handlers index into the same list that was last handed to the adapter.
     */
    List<Playlist> datas = new ArrayList<>();
    private PlaylistAdapter mAdapter;
    private PowerMenu playlistMenu;
    private Box<Playlist> playlistWebBox;
    /**
     * Set when a row's menu button is tapped and read by onItemClick. It keeps the last tapped row
     * until another row's menu is opened.
     */
    Playlist selectedPlaylist = null;

    public static PlaylistsFragment newInstance() {
        return new PlaylistsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onLibraryEvent subscribed for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        playlistWebBox = MainApp.getInstance().getBoxStore().boxFor(Playlist.class);

        // Items are added in the order edit, delete, share, and onItemClick depends on that order.
        // Auto-dismiss closes the menu after a pick, and the lifecycle owner ties the popup to
        // this fragment.
        playlistMenu = new PowerMenu.Builder(activity)
                .addItem(new PowerMenuItem(getString(R.string.edit_playlist), false))
                .addItem(new PowerMenuItem(getString(R.string.delete_playlist), false))
                .addItem(new PowerMenuItem(getString(R.string.share), false))
                .setWidth(Utils.dp2px(Config.POPUP_MENU_WIDTH))
                .setAutoDismiss(true)
                .setLifecycleOwner(this)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextColor(getResources().getColor(R.color.gray))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(getResources().getColor(R.color.colorPrimary))
                .setOnMenuItemClickListener(this)
                .setOnDismissListener(new OnDismissedListener() {
                    @Override
                    public void onDismissed() {

                    }
                })
                .setInitializeRule(Lifecycle.Event.ON_CREATE, 0)
                .build();


        mAdapter = new PlaylistAdapter(datas);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position is the tapped row in datas. A null entry is skipped instead of opening a
            // detail screen.
            Playlist playlist = datas.get(position);
            if (playlist != null) {
                // Opens the detail screen for the tapped playlist in content_frame, passing this
                // fragment as the one being left.
                Utils.startFragment(getFragmentManager(), R.id.content_frame,
                        PlaylistsFragment.this,
                        PlaylistDetailFragment.newInstance(playlist));
            }

        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Timber.d("onItemChildClick: ");
            // Only the row's btnMenu reacts here; clicks on any other child view do nothing.
            if (view.getId() == R.id.btnMenu) {
                Timber.d("onItemChildClick: btnMenu");
                selectedPlaylist = datas.get(position);
                // Dismissing first means a tap on another row's button moves the single menu to
                // that button instead of showing a second popup.
                if (playlistMenu.isShowing()) {
                    playlistMenu.dismiss();
                }
                playlistMenu.showAsAnchorCenter(view);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // First load on setup; later loads come from refresh, create, delete and playlist events.
        loadData();
    }

    /**
     * Queries every playlist sorted by date descending, so one created Tuesday lists above one
     * created Monday. It then hands the list to the adapter and stops any refresh spinner a swipe
     * started.
     */
    private void loadData() {
        datas.clear();
        datas = playlistWebBox.query().orderDesc(Playlist_.date).build().find();
        mAdapter.setNewData(datas);
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position, PowerMenuItem item) {
        // Menu items are 0-based in the order added in init: 0 edit, 1 delete, 2 share. So
        // position + 1 maps them to MENU_PLAYLIST_EDIT, _DELETE and _SHARE.
        switch (position + 1) {
            case Config.MENU_PLAYLIST_EDIT:

                EditPlaylistDialogFragment dialog = EditPlaylistDialogFragment
                        .newInstance(selectedPlaylist);
                dialog.show(getChildFragmentManager(), EditPlaylistDialogFragment.class.getSimpleName());
                break;
            case Config.MENU_PLAYLIST_DELETE:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String message = getString(R.string.delete_playlist_confirmation, selectedPlaylist.getName());
                builder.setTitle(getString(R.string.delete_playlist));
                builder.setMessage(message);
                builder.setPositiveButton(
                        getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Dependent rows go first, all matched by playlistId: the
                                // PlaylistSong entries, then the RecentlyPlayed entries, then the
                                // playlist itself. This leaves no row pointing at a deleted
                                // playlist.
                                MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class)
                                        .query().equal(PlaylistSong_.playlistId, selectedPlaylist.getId())
                                        .build().remove();

                                MainApp.getInstance().getBoxStore().boxFor(RecentlyPlayed.class)
                                        .query().equal(RecentlyPlayed_.playlistId, selectedPlaylist.getId())
                                        .build().remove();

                                playlistWebBox.query().equal(Playlist_.id, selectedPlaylist.getId())
                                        .build().remove();

                                Utils.showToast(activity, getString(R.string.success), true);
                                LibraryEvent event = new LibraryEvent();
                                // The recently flag lets subscribers showing recently played items
                                // refresh. This list reloads directly below instead of waiting for
                                // an event.
                                event.setRecently(true);
                                EventBus.getDefault().post(event);
                                loadData();
                            }
                        });
                // Cancel adds nothing beyond the dialog's default dismissal.
                builder.setNegativeButton(
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();
                break;
            case Config.MENU_PLAYLIST_SHARE:
                // The share text is the formatted description for this playlist name, a blank
                // line, then the app-wide share description. The playlist name serves as the share
                // title.
                String content = getString(R.string.share_playlist_desc, selectedPlaylist.getName());
                Utils.shareSocialMedia(activity, selectedPlaylist.getName(),
                        content + "\n\n" + Utils.getShareDesc());

        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_playlists;
    }

    @OnClick(R.id.btnCreate)
    public void createNewPlaylist() {
        LayoutInflater li = LayoutInflater.from(activity);
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        @SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.dialog_new_playlist, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView.findViewById(R.id.etTitle);
        // Not cancelable, so only Save or Cancel closes the dialog, not a back press or an outside
        // tap.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String input = userInput.getText().toString();
                                // Empty input saves nothing. The dialog still closes, because
                                // AlertDialog buttons dismiss it by default.
                                if (!TextUtils.isEmpty(input)) {
                                    Playlist playlist = new Playlist();
                                    playlist.setName(input);
                                    playlist.setDate(new Date());
                                    // put stores the playlist and assigns its id, which the log
                                    // line reads back.
                                    playlistWebBox.put(playlist);
                                    Timber.d("Inserted new playlist, ID: " + playlist.getId());
                                    loadData();
                                    Utils.showToast(activity, getString(R.string.success), true);
                                    // Hides the keyboard that was raised for the title field.
                                    Utils.hideAllSoftKeyboard(userInput, false);
                                }
                            }
                        }
                )
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }
                );
        alertDialogBuilder.create().show();
    }

    @OnClick(R.id.btnBack)
    public void onBack() {
        Utils.onBackFragment(getFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryEvent(LibraryEvent event) {
        // Only events flagged for playlists trigger a reload. Other LibraryEvent kinds, such as
        // the recently flag posted on delete, are ignored here unless they also carry this flag.
        if (event.isPlaylists()) {
            loadData();
        }
    }


}
