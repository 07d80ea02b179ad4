/*
 * Shows the downloaded songs stored in ObjectBox, newest first, and lets the user play them,
 * shuffle them, or act on one song through a popup menu. Tapping a row or the shuffle button turns
 * every stored Song into a SongModel that points at its file under the public Downloads/M4Yu
 * folder, then hands the whole list to MainActivity. The menu actions all work on selectedSong,
 * which the row's menu button sets before the menu opens. Save to gallery first runs an ad chain:
 * a rewarded video, then AirPush or Tappx as fallbacks. Only after that does it open a directory
 * chooser, and onActivityResult copies the file using the names that saveSongToGallery stored in
 * fields. Any LibraryEvent posted on the EventBus that asks for a refresh reloads the list.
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

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ap.ApEventsListener;
import com.ap.ApPreparedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.welvoto.Config;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.activity.MainActivity;
import com.welvoto.adapter.SongAdapter;
import com.welvoto.event.LibraryEvent;
import com.welvoto.model.SongModel;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.PlaylistSong_;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implements the PowerMenu click listener itself, so songMenu's item clicks arrive in
 * onItemClick(int, PowerMenuItem) below.
 */
public class AllSongFragment extends BaseFragment implements OnMenuItemClickListener<PowerMenuItem> {
    /**
     * Backing list for the adapter; loadData replaces it with each query result, and the click
     * handlers index into whatever list it holds at that moment.
     */
    List<Song> datas = new ArrayList<>();
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private SongAdapter mAdapter;
    private Box<Song> songWebBox;
    private PowerMenu songMenu;
    /**
     * Request code that ties the directory chooser's result back to the copy step in
     * onActivityResult.
     */
    private static final int REQUEST_DIRECTORY = 1111;
    /**
     * Filename of the song being saved, relative to Downloads/M4Yu; saveSongToGallery sets it and
     * onActivityResult reads it, and while it is empty the copy is skipped.
     */
    private String fileSongCopy = "";
    /**
     * Name given to the copy: the slugified title joined to the original file's extension.
     */
    private String fileTitleSongCopy = "";
    /**
     * Title sent with the analytics event once the copy dialog is confirmed.
     */
    private String titleSongCopy = "";
    /**
     * Song whose menu button was tapped last; every menu action and every ad callback that saves
     * works on this song.
     */
    Song selectedSong = null;
    /**
     * Loading dialog shown while ads load; saveSongToGallery or a final Tappx failure closes it.
     */
    ProgressDialog progressDialog;

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Only onRewarded sets this to true; when the rewarded video closes, it decides between saving
     * and loading a new ad.
     */
    private boolean isRewardedSaveGallery = false;

    public static AllSongFragment newInstance() {
        return new AllSongFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so onLibraryEvent keeps receiving
        // posts even while the view is torn down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The ad instance is created in init, which runs after view creation, so each lifecycle
        // hook checks it for null first.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(activity);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(activity);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(activity);
        }
        super.onPause();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_all_songs;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // BaseFragment calls init from onViewCreated after ButterKnife has bound the views, so
        // mRecyclerView and mSwipeRefreshLayout are not null here.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);

        songWebBox = MainApp.getInstance().getBoxStore().boxFor(Song.class);

        // The order of these items is the order onItemClick maps, through position + 1, onto the
        // Config.MENU_MY_SONG_* cases; reordering them changes which action each item runs.
        songMenu = new PowerMenu.Builder(activity)
                .addItem(new PowerMenuItem(getString(R.string.remove), false))
                .addItem(new PowerMenuItem(getString(R.string.save_to_gallery), false))
                .addItem(new PowerMenuItem(getString(R.string.add_to_playlist), false))
                .addItem(new PowerMenuItem(getString(R.string.add_to_queue), false))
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

        mAdapter = new SongAdapter(datas);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position refers to datas, which is the same list that loadData handed to the
                // adapter.
                Song song = datas.get(position);
                if (song != null) {
                    try {
                        // The whole list is converted, not just the tapped song, so the player
                        // gets every song and starts at the tapped index.
                        List<SongModel> listData = new ArrayList<>();
                        for (Song model : datas) {
                            // Song stores only a filename, so the full path is rebuilt under the
                            // public Downloads folder; for example, filename a.mp3 becomes
                            // <Downloads>/M4Yu/a.mp3.
                            final String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + model.getFilename();
                            Timber.i("FILENAME " + songPath);

                            final File songFile = new File(songPath);

                            SongModel songModel = new SongModel();
                            songModel.setSongId(String.valueOf(model.getId()));
                            songModel.setArtistName(model.getArtist());
                            songModel.setSongName(model.getTitle());
                            songModel.setSongFile(songFile.getAbsolutePath());
                            songModel.setImage(model.getImage());
                            listData.add(songModel);
                        }
                        ((MainActivity) getActivity()).playSongFromPlaylistOrAlbum(listData, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Only the row's btnMenu child is handled; it records the song first, so the menu handler
        // knows which song to act on.
        mAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            Timber.d("onItemChildClick: ");
            switch (view.getId()) {
                case R.id.btnMenu: {
                    Timber.d("onItemChildClick: btnMenu");
                    selectedSong = datas.get(position);
                    // An open menu is closed first, so it can open again anchored to the newly
                    // tapped row.
                    if (songMenu.isShowing()) {
                        songMenu.dismiss();
                    }
                    songMenu.showAsAnchorCenter(view);
                    break;
                }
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

        loadData();
    }

    private void loadData() {
        datas.clear();
        // The query returns a new list ordered by date, newest first; datas now points to that
        // list, so datas and the adapter share it again.
        datas = songWebBox.query().orderDesc(Song_.date).build().find();
        mAdapter.setNewData(datas);
        mAdapter.notifyDataSetChanged();

        // Stops the refresh spinner, both after a pull-to-refresh and after loads started by init
        // or by an event.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @OnClick(R.id.btnShuffle)
    public void shufflePlay() {
        try {
            List<SongModel> listData = new ArrayList<>();
            // Builds SongModels the same way as a row tap; an empty library produces an empty
            // list, which is still passed on with index 0.
            for (Song model : datas) {
                final String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + model.getFilename();
                Timber.i("FILENAME " + songPath);

                final File songFile = new File(songPath);

                SongModel songModel = new SongModel();
                songModel.setSongId(String.valueOf(model.getId()));
                songModel.setArtistName(model.getArtist());
                songModel.setSongName(model.getTitle());
                songModel.setSongFile(songFile.getAbsolutePath());
                songModel.setImage(model.getImage());
                listData.add(songModel);
            }

            // Shuffle the data
            Collections.shuffle(listData);

            ((MainActivity) getActivity()).playSongFromPlaylistOrAlbum(listData, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts the save-to-gallery ad chain: it resets the reward flag, shows a cancellable loading
     * dialog, installs a listener that shows the video as soon as it loads, and requests the ad.
     */
    private void loadRewardedAds() {
        // reset isRewardedSaveGallery value
        isRewardedSaveGallery = false;

        // Any earlier dialog is closed before the field is overwritten, so it is not left on
        // screen.
        Utils.dismissProgressDialog(progressDialog);
        progressDialog = ProgressDialog.show(activity, "", getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);


        String adsId = getString(R.string.rewarded_ad_unit_id_save_gallery);

        // Each call installs a fresh listener on the shared ad instance, replacing the previous
        // one.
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
                // onRewarded fires before close when the user earned the reward; closing without
                // it starts a new load instead of saving.
                if (isRewardedSaveGallery) {
                    saveSongToGallery(selectedSong);
                } else {
                    loadRewardedAds();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Timber.i("onRewarded " + rewardItem);
                isRewardedSaveGallery = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Timber.i("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Timber.i("onRewardedVideoAdFailedToLoad " + errorCode);
                // A failed rewarded load moves on to the fallback networks; the loading dialog
                // stays open until that chain ends.
                loadOtherAds();
            }

            @Override
            public void onRewardedVideoCompleted() {
                Timber.i("onRewardedVideoCompleted");
            }
        });

        mRewardedVideoAd.loadAd(adsId, Utils.getAdsAdRequest());
    }

    private void loadOtherAds() {
        // load other ads
        // 1 = airpush, otherwise tappx
        boolean isLoadAirpushAds = Utils.getRandomNum(0, 1) == 1;
        // The choice is made again at each fallback, so successive failures can take either
        // network.
        if (isLoadAirpushAds) {
            AirPushUtils.loadAds(activity, new ApEventsListener() {
                @Override
                public void onLoaded(ApPreparedAd apPreparedAd) {

                }

                @Override
                public void onOpened() {

                }

                @Override
                public void onClicked() {

                }

                @Override
                public void onLeaveApplication() {

                }

                @Override
                public void onClosed() {
                    // Closing the AirPush ad leads to saving, whether or not the ad was watched.
                    saveSongToGallery(selectedSong);
                }

                @Override
                public void onFailed(String msg) {
                    // An AirPush failure falls through to Tappx, the last network in the chain.
                    loadTappxInterstitialAds();
                }
            });
        } else {
            loadTappxInterstitialAds();
        }
    }

    private void loadTappxInterstitialAds() {
        TappxInterstitial interstitial = new TappxInterstitial(activity, "YOUR_TAPPX_APP_KEY");
        // With auto-show on, the interstitial appears as soon as it loads, so onInterstitialLoaded
        // has nothing to do.
        interstitial.setAutoShowWhenReady(true);
        interstitial.setListener(new TappxInterstitialListener() {
            @Override
            public void onInterstitialLoaded(TappxInterstitial interstitial) {
                Timber.v("Tappx: onInterstitialLoaded");

            }

            @Override
            public void onInterstitialLoadFailed(TappxInterstitial interstitial, TappxAdError error) {
                Timber.v("Tappx: onInterstitialLoadFailed " + error);
                // This is the end of the chain: the dialog is closed and an error alert shown, and
                // no save happens.
                Utils.dismissProgressDialog(progressDialog);

                Utils.showAlert(activity, getString(R.string.ads_error_title), getString(R.string.ads_error_desc));
            }

            @Override
            public void onInterstitialShown(TappxInterstitial interstitial) {
                Timber.v("Tappx: onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked(TappxInterstitial interstitial) {
                Timber.v("Tappx: onInterstitialClicked");

            }

            @Override
            public void onInterstitialDismissed(TappxInterstitial interstitial) {
                Timber.v("Tappx: onInterstitialDismissed");
                // Dismissing the interstitial leads to saving, like the other ad paths.
                saveSongToGallery(selectedSong);
            }
        });

        interstitial.loadAd();
    }

    /**
     * Stores the copy's source name, target name and title in fields, because the chooser's result
     * comes back later in onActivityResult with no reference to the song.
     */
    private void saveSongToGallery(Song song) {
        Utils.dismissProgressDialog(progressDialog);

        final String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + song.getFilename();
        File fileSongOriginal = new File(songPath);

        fileTitleSongCopy = new Slugify().slugify(song.getTitle()) + Utils.getFileExtension(fileSongOriginal);
        fileSongCopy = song.getFilename();
        titleSongCopy = song.getTitle();

        Intent intent = new Intent(activity, DirectoryChooserActivity.class);
        // The chooser offers a new folder named M4Yu by default, lets the user edit that name, and
        // accepts read-only directories.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName("M4Yu")
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(intent, REQUEST_DIRECTORY);
    }

    @Override
    public void onItemClick(int position, PowerMenuItem item) {
        // The menu position is zero-based, so adding 1 makes the cases match the order the items
        // were added.
        switch (position + 1) {
            // The RecentlyPlayed and PlaylistSong rows that point at the song are removed before
            // the Song row, so no stored row refers to a deleted song.
            case Config.MENU_MY_SONG_REMOVE: {
                AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                String message = getString(R.string.delete_song_confirmation, selectedSong.getTitle());
                adb.setTitle(getString(R.string.delete_song));
                adb.setMessage(message);
                adb.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainApp.getInstance().getBoxStore().boxFor(RecentlyPlayed.class).query().equal(RecentlyPlayed_.songId, selectedSong.getId()).build().remove();
                        MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class).query().equal(PlaylistSong_.songId, selectedSong.getId()).build().remove();
                        MainApp.getInstance().getBoxStore().boxFor(Song.class).query().equal(Song_.id, selectedSong.getId()).build().remove();

                        // delete file
                        try {
                            final String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + selectedSong.getFilename();
                            File fileSongOriginal = new File(songPath);
                            // The result of delete is ignored, so a missing file still leaves the
                            // database rows removed and still shows the success toast.
                            fileSongOriginal.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The posted event also reaches this fragment's onLibraryEvent, which
                        // reloads the list when the event asks for a refresh.
                        LibraryEvent event = new LibraryEvent(true);
                        event.setRecently(true);
                        event.setPlaylists(true);
                        EventBus.getDefault().post(event);

                        Utils.showToast(activity, getString(R.string.success_delete_song), true);
                    }
                });
                adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.create().show();
                break;
            }
            case Config.MENU_MY_SONG_SAVE_TO_GALLERY: {
                // Saving never starts directly: the directory chooser opens only after one of the
                // ad callbacks calls saveSongToGallery.
                loadRewardedAds();
                break;
            }
            case Config.MENU_MY_SONG_ADD_TO_PLAYLIST: {
                AddToPlaylistDialogFragment choosePlaylistDialog = AddToPlaylistDialogFragment.newInstance();
                choosePlaylistDialog.setDialogListener(new AddToPlaylistDialogFragment.DialogListener() {
                    @Override
                    public void onChoosePlaylist(Playlist playlist) {
                        Box<PlaylistSong> playlistSongWebBox = MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class);
                        // Looks up the (song, playlist) pair, so the same song is not added to one
                        // playlist twice.
                        List<PlaylistSong> foundPlaylistSongs = playlistSongWebBox
                                .query()
                                .equal(PlaylistSong_.songId, selectedSong.getId())
                                .equal(PlaylistSong_.playlistId, playlist.getId())
                                .build().find();

                        if (foundPlaylistSongs.size() <= 0) {
                            PlaylistSong newPlaylistSong = new PlaylistSong();
                            // Each new entry is stored with order 0 and the current date.
                            newPlaylistSong.setOrder(0);
                            newPlaylistSong.setSongId(selectedSong.getId());
                            newPlaylistSong.setPlaylistId(playlist.getId());
                            newPlaylistSong.setDate(new Date());
                            playlistSongWebBox.put(newPlaylistSong);
                            Timber.d("Inserted new playlistSong, ID: " + newPlaylistSong.getId());

                            Utils.showToast(getActivity(), getString(R.string.success_add_to_playlist), true);
                        } else {
                            Utils.showToast(getActivity(), getString(R.string.song_exists_playlist), true);
                        }

                        // Posted in both branches, so playlist views update even when the song was
                        // already in the playlist.
                        LibraryEvent event = new LibraryEvent();
                        event.setRecently(true);
                        event.setPlaylists(true);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onClose() {

                    }
                });
                choosePlaylistDialog.show(getChildFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());
                break;
            }
            // Builds one SongModel the same way as a row tap; any exception is swallowed, and the
            // success toast is skipped in that case.
            case Config.MENU_MY_SONG_ADD_TO_QUEUE: {
                try {
                    final String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + selectedSong.getFilename();
                    Timber.i("FILENAME " + songPath);

                    final File songFile = new File(songPath);

                    SongModel songModel = new SongModel();
                    songModel.setSongId(String.valueOf(selectedSong.getId()));
                    songModel.setArtistName(selectedSong.getArtist());
                    songModel.setSongName(selectedSong.getTitle());
                    songModel.setSongFile(songFile.getAbsolutePath());
                    songModel.setImage(selectedSong.getImage());

                    ((MainActivity) getActivity()).addSongToQueue(songModel);

                    Utils.showToast(activity, getString(R.string.success_add_to_queue), true);
                } catch (Exception e) {
                }
                break;
            }
            case Config.MENU_MY_SONG_SHARE: {
                // get file
                final String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + selectedSong.getFilename();
                File fileSongOriginal = new File(songPath);

                // Shares the local file together with a message built from the title and the
                // shared description.
                Utils.shareSocialMedia(activity,
                        selectedSong.getTitle(),
                        getString(R.string.share_song_desc, selectedSong.getTitle()) + "\n\n" + Utils.getShareDesc(),
                        fileSongOriginal);

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_DIRECTORY:
                // Only a selected directory continues; if the chooser is cancelled, nothing is
                // copied and the stored names stay as they are.
                if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                    final String dir = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
                    Timber.d("My Library Directory " + dir);

                    String dirStringResult = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);

                    // Both names are empty until saveSongToGallery has run at least once.
                    if (!TextUtils.isEmpty(fileSongCopy) && !TextUtils.isEmpty(fileTitleSongCopy)) {
                        final String copyFromFilename = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + fileSongCopy;
                        File fileSongCopyFrom = new File(copyFromFilename);

                        // For example, directory /storage/emulated/0/Music and copy name song.mp3
                        // give /storage/emulated/0/Music/song.mp3.
                        String copyToFilename = dirStringResult + "/" + fileTitleSongCopy;
                        File fileSongCopyTo = new File(copyToFilename);

                        // The user confirms both full paths before any copy takes place.
                        new AlertDialog.Builder(activity)
                                .setTitle("")
                                .setMessage(getString(R.string.copy_file_to_gallery, fileSongCopyFrom.getAbsoluteFile(), fileSongCopyTo.getAbsoluteFile()))
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // A failed copy shows an alert instead of the toast;
                                            // the analytics event below is logged either way.
                                            Utils.copyFile(fileSongCopyFrom, fileSongCopyTo);
                                            Utils.showToast(activity, getString(R.string.file_copy_success), true);
                                        } catch (Exception e) {
                                            Utils.showAlert(activity, getString(R.string.error), getString(R.string.file_copy_failed));
                                        }

                                        Bundle bundle = new Bundle();
                                        bundle.putString("music_title", titleSongCopy);
                                        Utils.logEvent(MainActivity.mFirebaseAnalytics,"music save_gallery", bundle);
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                }
                break;
        }
    }

    @OnClick(R.id.btnBack)
    public void onBack() {
        // Hands navigation back to the fragment manager through the shared helper.
        Utils.onBackFragment(getFragmentManager());
    }


    /**
     * Runs on the main thread because loadData touches the adapter and the refresh layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryEvent(LibraryEvent event) {
        // Events that do not ask for a refresh are ignored here.
        if (event.getIsRefresh()) {
            loadData();
        }
    }
}
