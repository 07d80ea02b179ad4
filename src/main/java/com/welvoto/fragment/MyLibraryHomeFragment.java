/*
 * Shows the library's recently played list from an ObjectBox store, where each entry points at a
 * downloaded song, a playlist, or both. Tapping a row plays the song or opens the playlist. The
 * row's menu button builds a PowerMenu whose items depend on the entry kind, and onItemClick
 * handles the chosen item by its position. Saving a song to a folder runs through ads: a rewarded
 * video first, then on load failure a random pick of an AirPush or Tappx interstitial, whose close
 * or dismissal calls saveSongToGallery. That opens a directory chooser, and onActivityResult
 * copies the file. The selected entry, song and playlist are set when the menu opens and read by
 * the later callbacks, and three string fields carry file names from saveSongToGallery to
 * onActivityResult.
 */
package com.welvoto.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ap.ApEventsListener;
import com.ap.ApPreparedAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.welvoto.Config;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.activity.MainActivity;
import com.welvoto.adapter.RecentlyPlayedAdapter;
import com.welvoto.event.LibraryEvent;
import com.welvoto.event.ShowcaseEvent;
import com.welvoto.model.SongModel;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.PlaylistSong_;
import com.welvoto.model.data.Playlist_;
import com.welvoto.model.data.RecentlyPlayed;
import com.welvoto.model.data.RecentlyPlayed_;
import com.welvoto.model.data.Song;
import com.welvoto.model.data.Song_;
import com.welvoto.utils.AirPushUtils;
import com.welvoto.utils.Slugify;
import com.welvoto.utils.Utils;
import com.skydoves.powermenu.OnDismissedListener;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;

import io.objectbox.Box;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Implements OnMenuItemClickListener so that the fragment itself receives every PowerMenu click
 * through onItemClick.
 */
public class MyLibraryHomeFragment extends BaseFragment implements OnMenuItemClickListener<PowerMenuItem> {
    private RecentlyPlayedAdapter mAdapter;
    /**
     * Rows shown by the adapter, indexed by adapter position in both click listeners; loadData
     * assigns a new list here and hands the same list to the adapter, so the positions stay in
     * step.
     */
    List<RecentlyPlayed> datas = new ArrayList<>();
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The three boxes are null until init runs, so every query in this class depends on init
     * having been called first.
     */
    private Box<RecentlyPlayed> recentlyPlayedWebBox;
    private Box<Song> songWebBox;
    private Box<Playlist> playlistWebBox;
    @BindView(R.id.btnPlaylists)
    TextView btnPlaylists;
    @BindView(R.id.btnSongs)
    TextView btnSongs;
    /**
     * Rebuilt each time a row's menu button is tapped, with items that depend on the selected
     * entry.
     */
    private PowerMenu recentlyPlayedMenu;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * One dialog shared across the ad stages: loadRewardedAds shows it, and saveSongToGallery or a
     * failed Tappx load dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Request code that onActivityResult matches to recognise the directory chooser's result.
     */
    private static final int REQUEST_DIRECTORY = 1111;
    /**
     * The song filename, the target filename and the title for the analytics event;
     * saveSongToGallery sets them and onActivityResult reads them, and while either filename is
     * still empty no copy is offered.
     */
    private String fileSongCopy = "";
    private String fileTitleSongCopy = "";
    private String titleSongCopy = "";
    /**
     * Set by the child click listener before the menu is shown, then read by onItemClick, the
     * dialogs and the ad callbacks; a lookup that finds no row leaves the song or playlist null.
     */
    RecentlyPlayed selectedRecentlyPlayed = null;
    Song selectedSong = null;
    Playlist selectedPlaylist = null;

    /**
     * Reset to false on each loadRewardedAds call and set by onRewarded; the close callback uses
     * it to decide between saving and offering the ad again.
     */
    private boolean isRewardedSaveGallery = false;

    public static MyLibraryHomeFragment newInstance() {
        return new MyLibraryHomeFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_my_library_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the subscriber methods receive events for the
        // whole fragment lifetime, not only while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The rewarded ad object exists only after init, so each lifecycle forward is
        // null-checked.
        if (null != mRewardedVideoAd)
            mRewardedVideoAd.destroy(activity);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The Mobile Ads rewarded video expects the host's resume and pause to be forwarded to it.
        if (null != mRewardedVideoAd)
            mRewardedVideoAd.resume(activity);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (null != mRewardedVideoAd)
            mRewardedVideoAd.pause(activity);
        super.onPause();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Creates the ad instance and the boxes, wires the adapter listeners and the swipe
        // refresh, then loads the first list.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        recentlyPlayedWebBox = MainApp.getInstance().getBoxStore().boxFor(RecentlyPlayed.class);
        songWebBox = MainApp.getInstance().getBoxStore().boxFor(Song.class);
        playlistWebBox = MainApp.getInstance().getBoxStore().boxFor(Playlist.class);

        Utils.setVectorForPreLollipop(btnPlaylists, R.drawable.ic_music_player, getActivity(), Config.DRAWABLE_LEFT);
        Utils.setVectorForPreLollipop(btnSongs, R.drawable.ic_musical_note, getActivity(), Config.DRAWABLE_LEFT);

        mAdapter = new RecentlyPlayedAdapter(datas);
        // The song and playlist checks below are independent, so an entry carrying both ids would
        // play the song and also open the playlist.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            RecentlyPlayed data = datas.get(position);
            if(null != data) {
                try {
                    if(data.getSongId() > 0) {
                        // findFirst returns null when no song has this id, and then nothing plays.
                        Song song = songWebBox.query().equal(Song_.id, data.getSongId()).orderDesc(Song_.date).build().findFirst();
                        if (null != song) {
                            List<SongModel> songModelList = new ArrayList<>();
                            // Song files live in the public Downloads directory under M4Yu; with
                            // filename a.mp3 the path ends in Download/M4Yu/a.mp3. The queue,
                            // share, save and copy code build the same path.
                            String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                                    + "/M4Yu/" + song.getFilename();
                            Timber.i("FILENAME " + songPath);
                            File file = new File(songPath);
                            SongModel songModel = new SongModel();
                            songModel.setSongId(String.valueOf(song.getId()));
                            songModel.setArtistName(song.getArtist());
                            songModel.setSongName(song.getTitle());
                            songModel.setSongFile(file.getAbsolutePath());
                            songModel.setImage(song.getImage());

                            // A one-element list with start index 0 plays just this song.
                            songModelList.add(songModel);

                            ((MainActivity) getActivity()).playSongFromPlaylistOrAlbum(songModelList, 0);
                        }
                    }
                    if(data.getPlaylistId() > 0) {
                        selectedPlaylist = playlistWebBox.query().equal(Playlist_.id, data.getPlaylistId()).orderDesc(Playlist_.date).build().findFirst();

                        // A lookup that returned null fails in newInstance and is caught below,
                        // so no playlist detail opens.
                        Utils.startFragment(getFragmentManager(), R.id.content_frame, MyLibraryHomeFragment.this, PlaylistDetailFragment.newInstance(selectedPlaylist));
                    }
                } catch (Exception e) {
                    // Any exception in either branch, including a failed cast of the host activity
                    // to MainActivity, is only printed, and the tap has no effect.
                    e.printStackTrace();
                }
            }
        });
        // The only child view handled is btnMenu; other child clicks fall through the switch.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Timber.d("onItemChildClick: ");
            switch (view.getId()) {
                case R.id.btnMenu:
                    Timber.d("onItemChildClick: btnMenu");
                    // Stored before the menu is built because onItemClick receives only the item
                    // position and must look the entry up here.
                    selectedRecentlyPlayed = datas.get(position);
                    PowerMenu.Builder recentlyPlayedMenuBuilder = new PowerMenu.Builder(activity);
                    recentlyPlayedMenuBuilder.setWidth(Utils.dp2px(Config.POPUP_MENU_WIDTH));

                    // A song entry gets four items and a playlist entry three, in the order that
                    // onItemClick's Config case values expect.
                    if(selectedRecentlyPlayed.getSongId() > 0) {
                        selectedSong = songWebBox.query().equal(Song_.id, selectedRecentlyPlayed.getSongId()).orderDesc(Song_.date).build().findFirst();
                        recentlyPlayedMenuBuilder.addItem(new PowerMenuItem(getString(R.string.save_to_gallery), false))
                                .addItem(new PowerMenuItem(getString(R.string.add_to_playlist), false))
                                .addItem(new PowerMenuItem(getString(R.string.add_to_queue), false))
                                .addItem(new PowerMenuItem(getString(R.string.share), false));
                    }

                    if(selectedRecentlyPlayed.getPlaylistId() > 0) {
                        selectedPlaylist = playlistWebBox.query().equal(Playlist_.id, selectedRecentlyPlayed.getPlaylistId()).orderDesc(Playlist_.date).build().findFirst();
                        recentlyPlayedMenuBuilder.addItem(new PowerMenuItem(getString(R.string.edit_playlist), false))
                                .addItem(new PowerMenuItem(getString(R.string.delete_playlist), false))
                                .addItem(new PowerMenuItem(getString(R.string.share), false));
                    }

                    // Auto-dismiss closes the menu after a pick, and the lifecycle owner lets
                    // PowerMenu tie the popup to this fragment.
                    recentlyPlayedMenu = recentlyPlayedMenuBuilder.setAutoDismiss(true)
                            .setLifecycleOwner(MyLibraryHomeFragment.this)
                            .setMenuRadius(10f)
                            .setMenuShadow(10f)
                            .setTextColor(getResources().getColor(R.color.gray))
                            .setSelectedTextColor(Color.WHITE)
                            .setMenuColor(Color.WHITE)
                            .setSelectedMenuColor(getResources().getColor(R.color.colorPrimary))
                            .setOnMenuItemClickListener(MyLibraryHomeFragment.this)
                            .setOnDismissListener(new OnDismissedListener() {
                                @Override
                                public void onDismissed() {
                                }
                            })
                            .setInitializeRule(Lifecycle.Event.ON_CREATE, 0)
                            .build();

                    if (recentlyPlayedMenu.isShowing()) {
                        recentlyPlayedMenu.dismiss();
                    }
                    // Anchored on the tapped menu button, so the popup opens over that row.
                    recentlyPlayedMenu.showAsAnchorCenter(view);
                    break;
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadData also stops the refresh spinner, so no other step is needed here.
                loadData();
            }
        });

        // Fills the list once on start; later reloads come from swipe, playlist edits and
        // LibraryEvent.
        loadData();
    }

    private void loadData() {
        // Called from init, swipe refresh, the add-to-playlist and delete-playlist callbacks, and
        // onLibraryEvent.
        datas.clear();
        // The list field is replaced, not refilled, so the click listeners, which read the field,
        // see the new rows. This keeps the LIMIT_RECENTLY_PLAYED newest entries by date, starting
        // at offset 0.
        datas = recentlyPlayedWebBox.query().orderDesc(RecentlyPlayed_.date).build().find(0, Config.LIMIT_RECENTLY_PLAYED);
        mAdapter.setNewData(datas);

        mAdapter.notifyDataSetChanged();
        // The spinner is stopped after every load, even one that did not come from a swipe.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void loadRewardedAds() {
        isRewardedSaveGallery = false;
        // Any earlier dialog is dismissed first, so the re-offer after a closed but unrewarded ad
        // does not stack dialogs.
        Utils.dismissProgressDialog(progressDialog);
        progressDialog = ProgressDialog.show(activity, "",
                getString(R.string.loading));
        // The back key can cancel the wait, but a touch outside the dialog cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        String adUnitId = getString(R.string.rewarded_ad_unit_id_save_gallery);

        // The listener is set again on each call; it shows the ad as soon as it loads, rather than
        // waiting for a user action.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Timber.i("onRewardedVideoAdLoaded");
                mRewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Timber.i("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Timber.i("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Timber.i("onRewardedVideoAdClosed");
                // Without a reward the ad is offered again
                if(isRewardedSaveGallery)
                    saveSongToGallery(selectedSong);
                else
                    loadRewardedAds();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Timber.i("onRewarded " + rewardItem);
                // The close callback reads this flag to decide whether the song is saved.
                isRewardedSaveGallery = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Timber.i("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Timber.i("onRewardedVideoAdFailedToLoad " + errorCode);
                // On load failure the progress dialog stays up while the fallback ad loads.
                loadOtherAds();
            }

            @Override
            public void onRewardedVideoCompleted() {
                Timber.i("onRewardedVideoCompleted");
            }
        });
        mRewardedVideoAd.loadAd(adUnitId, Utils.getAdsAdRequest());
    }


    private void loadOtherAds() {
        // Only a result of 1 picks AirPush; any other value goes straight to Tappx.
        int randomAds = Utils.getRandomNum(0, 1);
        if(randomAds == 1) {
            AirPushUtils.loadAds(activity, new ApEventsListener() {
                @Override
                public void onLoaded(ApPreparedAd apPreparedAd) {

                }

                @Override
                public void onFailed(String error) {
                    // An AirPush failure falls back to Tappx, and closing the AirPush ad proceeds
                    // to the save.
                    loadTappxInterstitialAds();
                }

                @Override
                public void onClicked() {

                }

                @Override
                public void onClosed() {
                    saveSongToGallery(selectedSong);
                }

                @Override
                public void onOpened() {

                }

                @Override
                public void onLeaveApplication() {

                }
            });
        } else {
            loadTappxInterstitialAds();
        }
    }

    private void loadTappxInterstitialAds() {
        // A new interstitial is made on each call; with auto-show it appears as soon as it loads,
        // so onInterstitialLoaded only logs.
        TappxInterstitial mTappxInterstitial = new TappxInterstitial(activity, "YOUR_TAPPX_KEY");
        mTappxInterstitial.setAutoShowWhenReady(true);
        mTappxInterstitial.setListener(new TappxInterstitialListener() {
            @Override
            public void onInterstitialLoaded(TappxInterstitial tappxInterstitial) {
                Timber.v("Tappx: onInterstitialLoaded");
            }

            @Override
            public void onInterstitialLoadFailed(TappxInterstitial tappxInterstitial, TappxAdError tappxAdError) {
                Timber.v("Tappx: onInterstitialLoadFailed " + tappxAdError);
                // A Tappx load failure ends the chain: the dialog is dismissed, an error alert is
                // shown and nothing is saved.
                Utils.dismissProgressDialog(progressDialog);
                Utils.showAlert(activity, getString(R.string.ads_error_title), getString(R.string.ads_error_desc));
            }

            @Override
            public void onInterstitialShown(TappxInterstitial tappxInterstitial) {
                Timber.v("Tappx: onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked(TappxInterstitial tappxInterstitial) {
                Timber.v("Tappx: onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(TappxInterstitial tappxInterstitial) {
                Timber.v("Tappx: onInterstitialDismissed");
                // Dismissing the interstitial, whether or not it was clicked, proceeds to the
                // save.
                saveSongToGallery(selectedSong);
            }
        });

        mTappxInterstitial.loadAd();
    }

    private void saveSongToGallery(Song song) {
        // The song must not be null, because its filename and title are read straight away. The
        // target name is the slugified title plus the extension that Utils.getFileExtension
        // returns for the source file.
        Utils.dismissProgressDialog(progressDialog);
        final File songFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                + "/M4Yu/" + song.getFilename());
        fileTitleSongCopy = new Slugify().slugify(song.getTitle()) + Utils.getFileExtension(songFile);
        // Saved in fields because the copy happens later, in onActivityResult, after the chooser
        // activity returns.
        fileSongCopy = song.getFilename();
        titleSongCopy = song.getTitle();

        Intent intent = new Intent(activity, DirectoryChooserActivity.class);
        // The chooser proposes a new folder named M4Yu, allows read-only directories and lets the
        // user rename the proposed folder.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName("M4Yu")
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();
        intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        // The chosen directory comes back to onActivityResult under REQUEST_DIRECTORY.
        startActivityForResult(intent, REQUEST_DIRECTORY);
    }

    /**
     * Menu positions are zero-based, so position + 1 is the item's place in the menu. For a song
     * entry the four items are added in the order save, add to playlist, queue and share. For a
     * playlist entry the three items are edit, delete and share. The cases below follow those
     * orders, so reordering the addItem calls means renumbering those Config values.
     */
    @Override
    public void onItemClick(int position, PowerMenuItem item) {
        // Both blocks read selectedRecentlyPlayed, which the child click listener sets before the
        // menu can be shown.
        if(selectedRecentlyPlayed.getSongId() > 0) {
            switch (position + 1) {
                case Config.MENU_SONG_SAVE_TO_GALLERY:
                    // Saving goes through the ad chain; the actual save starts from an ad
                    // callback.
                    loadRewardedAds();
                    break;
                case Config.MENU_SONG_ADD_TO_PLAYLIST:
                    AddToPlaylistDialogFragment addToPlaylistDialogFragment = AddToPlaylistDialogFragment.newInstance();
                    addToPlaylistDialogFragment.setDialogListener(new AddToPlaylistDialogFragment.DialogListener() {
                        @Override
                        public void onChoosePlaylist(Playlist playlist) {
                            Box<PlaylistSong> playlistSongBox = MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class);
                            // Inserts a link only when no PlaylistSong row already joins this song
                            // and playlist; otherwise a toast reports that the song is already in
                            // the playlist.
                            if (playlistSongBox.query().equal(PlaylistSong_.songId, selectedSong.getId()).equal(PlaylistSong_.playlistId, playlist.getId()).build().find().size() <= 0) {
                                PlaylistSong playlistSong = new PlaylistSong();
                                // New links get order 0 and the current date.
                                playlistSong.setOrder(0);
                                playlistSong.setSongId(selectedSong.getId());
                                playlistSong.setPlaylistId(playlist.getId());
                                playlistSong.setDate(new Date());
                                playlistSongBox.put(playlistSong);
                                Timber.d("Inserted new playlistSong, ID: " + playlistSong.getId());

                                Utils.showToast(MyLibraryHomeFragment.this.getActivity(), getString(R.string.success_add_to_playlist), true);
                            } else {
                                Utils.showToast(MyLibraryHomeFragment.this.getActivity(), getString(R.string.song_exists_playlist), true);
                            }
                            // Reloads the recently played list whether or not a row was inserted.
                            loadData();
                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    addToPlaylistDialogFragment.show(getChildFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());
                    break;
                case Config.MENU_SONG_ADD_TO_QUEUE:
                    // Any exception, such as a null selectedSong, ends this case without a toast.
                    try {
                        String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                                + "/M4Yu/" + selectedSong.getFilename();
                        Timber.i("FILENAME " + songPath);
                        File file = new File(songPath);
                        SongModel songModel = new SongModel();
                        songModel.setSongId(String.valueOf(selectedSong.getId()));
                        songModel.setArtistName(selectedSong.getArtist());
                        songModel.setSongName(selectedSong.getTitle());
                        songModel.setSongFile(file.getAbsolutePath());
                        songModel.setImage(selectedSong.getImage());

                        ((MainActivity) getActivity()).addSongToQueue(songModel);

                        Utils.showToast(activity, getString(R.string.success_add_to_queue), true);
                    } catch (Exception e) {

                    }
                    break;
                case Config.MENU_SONG_SHARE:
                    // Unlike playlist sharing, a song share attaches the file itself along with
                    // the text.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                            + "/M4Yu/" + selectedSong.getFilename());
                    Utils.shareSocialMedia(activity, selectedSong.getTitle(), getString(R.string.share_song_desc, selectedSong.getTitle()) + "\n\n" + Utils.getShareDesc(), file);
                    break;
                default:
                    break;
            }
        }

        if(selectedRecentlyPlayed.getPlaylistId() > 0) {
            switch (position + 1) {
                case Config.MENU_PLAYLIST_EDIT:
                    EditPlaylistDialogFragment editFragment = EditPlaylistDialogFragment.newInstance(selectedPlaylist);
                    editFragment.show(getChildFragmentManager(), EditPlaylistDialogFragment.class.getSimpleName());
                    break;
                case Config.MENU_PLAYLIST_DELETE:
                    // Deletion waits for the positive button of this dialog; the negative button
                    // does nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    String message = getString(R.string.delete_playlist_confirmation, selectedPlaylist.getName());

                    builder.setTitle(getString(R.string.delete_playlist));
                    builder.setMessage(message);
                    builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the playlist's song links, then its recently played entries,
                            // then the playlist, so neither of those tables keeps rows pointing at
                            // a deleted playlist; the reload then drops the entry from the list.
                            MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class).query().equal(PlaylistSong_.playlistId, selectedPlaylist.getId()).build().remove();
                            MainApp.getInstance().getBoxStore().boxFor(RecentlyPlayed.class).query().equal(RecentlyPlayed_.playlistId, selectedPlaylist.getId()).build().remove();
                            playlistWebBox.query().equal(Playlist_.id, selectedPlaylist.getId()).build().remove();

                            Utils.showToast(activity, getString(R.string.success), true);

                            loadData();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    });

                    builder.create().show();
                    break;
                case Config.MENU_PLAYLIST_SHARE:
                    // A playlist share sends text only, built from the playlist name and the
                    // shared description.
                    Utils.shareSocialMedia(activity, selectedPlaylist.getName(), getString(R.string.share_playlist_desc, selectedPlaylist.getName()) + "\n\n" + Utils.getShareDesc());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a chooser result with a selected directory is acted on; a cancelled chooser or any
        // other request code does nothing.
        if (requestCode == REQUEST_DIRECTORY) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                Timber.d("My Library Directory " + data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));

                String directory = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
                // Both names come from saveSongToGallery; until it has run, no confirmation is
                // shown.
                if(!TextUtils.isEmpty(fileSongCopy) && !TextUtils.isEmpty(fileTitleSongCopy)) {
                    final File oriFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                            + "/M4Yu/" + fileSongCopy);
                    // With directory /storage/emulated/0/Music and target name x.mp3, the
                    // destination is /storage/emulated/0/Music/x.mp3.
                    final File destFile = new File(directory + "/" + fileTitleSongCopy);

                    new AlertDialog.Builder(activity)
                            .setTitle("")
                            .setMessage(getString(R.string.copy_file_to_gallery, oriFile.getAbsoluteFile(), destFile.getAbsoluteFile()))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // A copy error shows an alert instead of the success
                                        // toast.
                                        Utils.copyFile(oriFile, destFile);
                                        Utils.showToast(MyLibraryHomeFragment.this.activity, getString(R.string.file_copy_success), true);
                                    } catch (Exception e) {
                                        Utils.showAlert(MyLibraryHomeFragment.this.activity, getString(R.string.error),
                                                getString(R.string.file_copy_failed));
                                    }

                                    // The analytics event is logged after the copy attempt,
                                    // whether it succeeded or failed.
                                    Bundle params = new Bundle();
                                    params.putString("music_title", titleSongCopy);
                                    Utils.logEvent(MainActivity.mFirebaseAnalytics, "music save_gallery", params);
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
        }
    }

    @OnClick({R.id.btnPlaylists, R.id.btnSongs})
    public void onMenus(View view) {
        switch (view.getId()) {
            case R.id.btnPlaylists: {
                // Both buttons replace the content frame with another fragment, passing this one
                // as the source.
                Utils.startFragment(getFragmentManager(), R.id.content_frame, this, PlaylistsFragment.newInstance());
                break;
            }
            case R.id.btnSongs: {
                Utils.startFragment(getFragmentManager(), R.id.content_frame, this, AllSongFragment.newInstance());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowcaseEvent(ShowcaseEvent event) {
        // Reacts only to showcase position 2, the step that belongs to this screen.
        if (event.getShowCasePos() == 2) {
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(Config.DELAY_SHOWCASE);
            // The sequence id lets the showcase library record that the tour was shown, so it runs
            // once.
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity,"showcase_my_library");
            // Highlights the playlists button, the songs button and then the list, in that order.
            sequence.addSequenceItem(btnPlaylists,
                    getString(R.string.showcase_my_library_playlists_title), getString(R.string.showcase_my_library_playlists_desc), getString(R.string.showcase_got_it));
            sequence.addSequenceItem(btnSongs,
                    getString(R.string.showcase_my_library_songs_title), getString(R.string.showcase_my_library_songs_desc), getString(R.string.showcase_got_it));
            sequence.addSequenceItem(mRecyclerView,
                    getString(R.string.showcase_my_library_recently_played_title), getString(R.string.showcase_my_library_recently_played_desc), getString(R.string.showcase_got_it));

            sequence.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryEvent(LibraryEvent event) {
        // Only events flagged as recently played trigger a reload.
        if(event.isRecently()) {
            loadData();
        }
    }
}
