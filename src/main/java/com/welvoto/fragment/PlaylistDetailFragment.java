/*
 * Shows one stored playlist by reading the playlist and its songs from ObjectBox into a list
 * adapter, and plays them in order or shuffled. A song menu and a playlist menu share one click
 * handler: selectedType records which menu opened last, and selectedSong records the row whose
 * menu was tapped. Saving a song to a folder runs as a chain of callbacks. An ad is shown first,
 * its close callback opens a directory chooser, and onActivityResult copies the file after a
 * confirmation, using names stored in fields between those steps. Playlist changes are posted as
 * LibraryEvents on the EventBus, and an event flagged for the detail view makes this fragment
 * reload.
 */
package com.welvoto.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ap.ApEventsListener;
import com.ap.ApPreparedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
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
 * Fragment that is also the click listener for both PowerMenus, so one onItemClick serves the song
 * menu and the playlist menu and tells them apart by selectedType.
 */
public class PlaylistDetailFragment extends BaseFragment implements OnMenuItemClickListener<PowerMenuItem> {

   @BindView(R.id.swipe_refresh)
   SwipeRefreshLayout mSwipeRefreshLayout;
   @BindView(R.id.rv)
   RecyclerView mRecyclerView;

   @BindView(R.id.LayoutPlaylistImage)
   ViewGroup LayoutPlaylistImage;
   @BindView(R.id.txtName)
   TextView txtName;

   @BindView(R.id.btnMenu)
   ImageView btnMenu;

   /**
    * Current playlist entity, replaced on every loadData call and null until the first load, so
    * the handlers that read it rely on loadData having run.
    */
   Playlist playlist;

   /**
    * Loading dialog shown while an ad loads; loadRewardedAds replaces it each time, and
    * saveSongToGallery and the final ad failure dismiss it through Utils.dismissProgressDialog.
    */
   ProgressDialog progressDialog;

   /**
    * ObjectBox boxes for the three entity types, taken from the application's shared BoxStore in
    * init.
    */
   private Box<Playlist> playlistWebBox;
   private Box<Song> songWebBox;
   private Box<PlaylistSong> playlistSongWebBox;
   /**
    * Popup opened from a song row's menu button; its five items map by position to the Config song
    * menu constants.
    */
   private PowerMenu songMenu;
   /**
    * Popup opened from the header menu button; its three items map by position to the Config
    * playlist menu constants.
    */
   private PowerMenu playlistMenu;
   /**
    * Songs backing the adapter, in playlist order; loadData clears and refills this list, and the
    * click handlers index into it by adapter position, so it has to match what the adapter shows.
    */
   List<Song> datas = new ArrayList<>();

   private SongAdapter mAdapter;

   // REQUEST
   private static final int REQUEST_DIRECTORY = 1111;

   /**
    * Set by saveSongToGallery and read later in onActivityResult, after the chooser returns: the
    * source file name under Downloads, the target file name, and the title for the analytics
    * event. All three start empty, and onActivityResult copies only when both file names are
    * non-empty.
    */
   private String fileSongCopy = "";
   private String fileTitleSongCopy = "";
   private String titleSongCopy = "";

   /**
    * Song whose row menu was opened last; read by the song menu cases and by saveSongToGallery
    * when an ad closes, which can be long after the menu click.
    */
   Song selectedSong = null;

   /**
    * Created in init; onResume, onPause and onDestroy forward the lifecycle to it only when it is
    * non-null.
    */
   private RewardedVideoAd mRewardedVideoAd;

   /**
    * Set only by onRewarded and checked when the rewarded ad closes, so the save goes ahead only
    * after a reward; loadRewardedAds resets it at the start of each attempt.
    */
   private boolean isRewardedSaveGallery = false;

   /**
    * Which menu opened last: 1 for the song menu, 2 for the playlist menu, 0 before either has
    * been opened.
    */
   int selectedType = 0;

   /**
    * Only the playlist id goes into the arguments; loadData looks the entity up again by that id.
    */
   public static PlaylistDetailFragment newInstance(Playlist playlist) {
      PlaylistDetailFragment fragment = new PlaylistDetailFragment();
      Bundle args = new Bundle();
      args.putLong("playlistId", playlist.getId());
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   protected int getContentView() {
      return R.layout.fragment_playlist_detail;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Registering here and unregistering in onDestroy keeps the subscription alive for the whole
      // fragment lifetime, including while the fragment is in the back stack.
      super.onCreate(savedInstanceState);

      EventBus.getDefault().register(this);
   }

   @Override
   public void onDestroy() {
      // mRewardedVideoAd is assigned only in init, so each lifecycle hook checks it for null
      // first.
      if (mRewardedVideoAd != null) {
         mRewardedVideoAd.destroy(activity);
      }

      EventBus.getDefault().unregister(this);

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
   protected void init(Bundle savedInstanceState) {
      mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);

      this.playlistWebBox = MainApp.getInstance().getBoxStore().boxFor(Playlist.class);
      this.songWebBox = MainApp.getInstance().getBoxStore().boxFor(Song.class);
      this.playlistSongWebBox = MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class);

      // The order of these addItem calls is what the Config song menu constants in onItemClick
      // rely on.
      songMenu = new PowerMenu.Builder(activity)
              .addItem(new PowerMenuItem(getString(R.string.save_to_gallery), false))
              .addItem(new PowerMenuItem(getString(R.string.remove_from_this_playlist), false))
              .addItem(new PowerMenuItem(getString(R.string.add_to_other_playlist), false))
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

      // Same styling as the song menu; these three items must stay in the order matching
      // MENU_PLAYLIST_EDIT, MENU_PLAYLIST_DELETE and MENU_PLAYLIST_SHARE.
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

      // The adapter is built on datas, and loadData later hands it the same list again through
      // setNewData.
      mAdapter = new SongAdapter(datas);
      mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
         @Override
         public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A row tap queues the whole playlist and starts at the tapped row, not only that
            // song. The null check covers join rows whose song lookup found nothing.
            Song song = datas.get(position);
            if (song != null) {
               try {

                  // Builds one SongModel per song in datas, so the player gets the full list, and
                  // position picks the first track; tapping the third row passes index 2.
                  List<SongModel> songModels = new ArrayList<>();
                  for (Song item : datas) {
                     // The file path is only built from the stored filename inside an M4Yu folder
                     // of the public Downloads directory; File is used just to produce the
                     // absolute path string.
                     String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + item.getFilename();
                     Timber.i("FILENAME " + songPath);
                     File file = new File(songPath);

                     SongModel songModel = new SongModel();
                     songModel.setSongId(String.valueOf(item.getId()));
                     songModel.setArtistName(item.getArtist());
                     songModel.setSongName(item.getTitle());
                     songModel.setSongFile(file.getAbsolutePath());
                     songModel.setImage(item.getImage());
                     songModels.add(songModel);
                  }

                  // Recently played
                  final Box<RecentlyPlayed> recentlyPlayedBox = MainApp.getInstance().getBoxStore().boxFor(RecentlyPlayed.class);
                  // Each play inserts a new RecentlyPlayed row instead of updating an existing
                  // one, so playing the same playlist twice leaves two rows.
                  final RecentlyPlayed recentlyPlayed = new RecentlyPlayed();
                  recentlyPlayed.setPlaylistId(playlist.getId());
                  recentlyPlayed.setName(playlist.getName());
                  recentlyPlayed.setDate(new Date());
                  recentlyPlayedBox.put(recentlyPlayed);
                  Timber.d("Inserted new recentlyPlayed, ID: " + recentlyPlayed.getId());

                  ((MainActivity) getActivity()).playSongFromPlaylistOrAlbum(songModels, position);
               } catch (Exception e) {
                  // Any exception, including a failed cast when the host activity is not a
                  // MainActivity, is only printed, and nothing is played.
                  e.printStackTrace();
               }
            }
         }
      });

      // A tap on a row's menu button stores that row's song and marks the song menu as active
      // before the menu shows, so onItemClick acts on the right song.
      mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
         Timber.d("onItemChildClick: ");
         if (view.getId() == R.id.btnMenu) {
            Timber.d("onItemChildClick: btnMenu");

            selectedSong = datas.get(position);
            selectedType = 1;

            // Dismissing an open menu first lets it re-anchor on the newly tapped row.
            if (songMenu.isShowing()) {
               songMenu.dismiss();
            }
            songMenu.showAsAnchorCenter(view);
         }
      });

      mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
      mRecyclerView.setAdapter(mAdapter);

      // Pull to refresh reloads from the boxes; loadData turns the spinner off when it finishes.
      mSwipeRefreshLayout.setOnRefreshListener(
              new SwipeRefreshLayout.OnRefreshListener() {
                 @Override
                 public void onRefresh() {
                    loadData();
                 }
              }
      );

      loadData();
   }

   private void loadData() {
      // The playlist is re-read from the box on every load, by the id newInstance put in the
      // arguments, so that edits made elsewhere, such as renaming, show up here, and a fragment
      // the system re-creates finds it again.
      playlist = this.playlistWebBox.query().equal(Playlist_.id, getArguments().getLong("playlistId")).build().findFirst();
      txtName.setText(playlist.getName());

      try {
         // Utils builds a cover view for this playlist with four image views whose tags hold URI
         // strings; each tag is parsed and loaded. Any failure, such as a tag that is null, is
         // caught, so the song list below still loads.
         View playlistImage = Utils.getPlaylistImage(activity, playlist.getId());
         // Old cover removed first so repeated loads replace the cover instead of stacking copies
         // of it.
         LayoutPlaylistImage.removeAllViews();
         // The cover is added as a square of 110 dp on each side.
         LayoutPlaylistImage.addView(playlistImage, Utils.dp2px(110.0F), Utils.dp2px(110.0F));

         SimpleDraweeView imgSong1 = playlistImage.findViewById(R.id.imgSong1);
         imgSong1.setImageURI(Uri.parse(playlistImage.findViewById(R.id.imgSong1).getTag().toString()));

         SimpleDraweeView imgSong2 = playlistImage.findViewById(R.id.imgSong2);
         imgSong2.setImageURI(Uri.parse(playlistImage.findViewById(R.id.imgSong2).getTag().toString()));

         SimpleDraweeView imgSong3 = playlistImage.findViewById(R.id.imgSong3);
         imgSong3.setImageURI(Uri.parse(playlistImage.findViewById(R.id.imgSong3).getTag().toString()));

         SimpleDraweeView imgSong4 = playlistImage.findViewById(R.id.imgSong4);
         imgSong4.setImageURI(Uri.parse(playlistImage.findViewById(R.id.imgSong4).getTag().toString()));
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Cleared before the refill so a reload does not append duplicates.
      datas.clear();

      // Join rows for this playlist come back in ascending order value, and each song is then
      // fetched by id with one query per row. A join row whose song is missing adds null to datas,
      // which the row click handler checks for.
      List<PlaylistSong> playlistSongs = this.playlistSongWebBox.query()
              .equal(PlaylistSong_.playlistId, playlist.getId())
              .order(PlaylistSong_.order)
              .build()
              .find();

      for (PlaylistSong playlistSong : playlistSongs) {
         Song song = this.songWebBox.query().equal(Song_.id, playlistSong.getSongId()).build().findFirst();
         datas.add(song);
      }

      // The refilled list is handed to the adapter and a full redraw is requested.
      mAdapter.setNewData(datas);
      mAdapter.notifyDataSetChanged();

      // Ends the pull-to-refresh spinner; on the first load, when none is showing, this has no
      // visible effect.
      mSwipeRefreshLayout.setRefreshing(false);
   }

   @OnClick(R.id.btnShuffle)
   public void shufflePlay() {
      try {

         List<SongModel> songModels = new ArrayList<>();
         for (Song item : datas) {
            String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + item.getFilename();
            Timber.i("FILENAME " + songPath);
            File file = new File(songPath);

            SongModel songModel = new SongModel();
            songModel.setSongId(String.valueOf(item.getId()));
            songModel.setArtistName(item.getArtist());
            songModel.setSongName(item.getTitle());
            songModel.setSongFile(file.getAbsolutePath());
            songModel.setImage(item.getImage());
            songModels.add(songModel);
         }

         // Shuffles the models, not datas, so the order shown on screen stays the same.
         Collections.shuffle(songModels);

         // Recently played
         final Box<RecentlyPlayed> recentlyPlayedBox = MainApp.getInstance().getBoxStore().boxFor(RecentlyPlayed.class);
         final RecentlyPlayed recentlyPlayed = new RecentlyPlayed();
         recentlyPlayed.setPlaylistId(playlist.getId());
         recentlyPlayed.setName(playlist.getName());
         recentlyPlayed.setDate(new Date());
         recentlyPlayedBox.put(recentlyPlayed);
         Timber.d("Inserted new recentlyPlayed, ID: " + recentlyPlayed.getId());

         ((MainActivity) getActivity()).playSongFromPlaylistOrAlbum(songModels, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * ADS
    */
   private void loadRewardedAds() {
      // Reset so a reward from an earlier ad cannot carry over into this attempt.
      isRewardedSaveGallery = false;

      // Any previous dialog is dismissed before a new one is shown. Cancelling it with back hides
      // the dialog but does not stop the ad request.
      Utils.dismissProgressDialog(progressDialog);
      progressDialog = ProgressDialog.show(activity, "", getString(R.string.loading));
      progressDialog.setCancelable(true);
      progressDialog.setCanceledOnTouchOutside(false);

      String rewardedId = getString(R.string.rewarded_ad_unit_id_save_gallery);
      // The listener is replaced on every call, so only the latest attempt's callbacks are active.
      mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
         @Override
         public void onRewardedVideoAdLoaded() {
            Timber.i("onRewardedVideoAdLoaded");
            // The ad is shown as soon as it loads; the progress dialog stays open until the save
            // path or a new attempt dismisses it.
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

            // Closing after a reward moves on to the save; closing before onRewarded fired starts
            // a fresh ad load, so the chooser only opens once a reward has been granted.
            if (isRewardedSaveGallery) {
               saveSongToGallery(selectedSong);
            } else {
               loadRewardedAds();
            }
         }

         @Override
         public void onRewarded(RewardItem reward) {
            Timber.i("onRewarded " + reward);

            isRewardedSaveGallery = true;
         }

         @Override
         public void onRewardedVideoAdLeftApplication() {
            Timber.i("onRewardedVideoAdLeftApplication");
         }

         @Override
         public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Timber.i("onRewardedVideoAdFailedToLoad " + errorCode);

            // When the rewarded ad fails to load, control falls back to the other ad networks,
            // whose close callbacks go straight to the save without any reward check.
            loadOtherAds();
         }

         @Override
         public void onRewardedVideoCompleted() {
            Timber.i("onRewardedVideoCompleted");
         }
      });
      mRewardedVideoAd.loadAd(rewardedId, Utils.getAdsAdRequest());
   }

   private void loadOtherAds() {
      // A value of 1 tries the AirPush ad first; any other value goes straight to the Tappx
      // interstitial.
      int randomNum = Utils.getRandomNum(0, 1);

      if (randomNum == 1) {
         AirPushUtils.loadAds(activity, new ApEventsListener() {
            @Override
            public void onLoaded(ApPreparedAd ad) {
            }

            @Override
            public void onFailed(String error) {
               // An AirPush failure falls through to Tappx, making Tappx the last ad tried.
               loadTappxInterstitialAds();
            }

            @Override
            public void onOpened() {
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onClosed() {
               // Closing this ad leads to the save, just as a rewarded close does.
               saveSongToGallery(selectedSong);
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

      final TappxInterstitial interstitial = new TappxInterstitial(activity, "YOUR_TAPPX_KEY");
      // Auto-show displays the ad as soon as it loads, so the loaded callback only logs.
      interstitial.setAutoShowWhenReady(true);

      interstitial.setListener(new TappxInterstitialListener() {

         @Override
         public void onInterstitialLoaded(TappxInterstitial tappxInterstitial) {
            Timber.v("Tappx: onInterstitialLoaded");
         }

         @Override
         public void onInterstitialLoadFailed(TappxInterstitial tappxInterstitial, TappxAdError error) {
            // Called when there is an error while loading an ad.
            Timber.v("Tappx: onInterstitialLoadFailed " + error);

            // Failure of the last ad ends the chain: the progress dialog is closed and an alert
            // shown, and no save follows.
            Utils.dismissProgressDialog(progressDialog);
            Utils.showAlert(activity, getString(R.string.ads_error_title), getString(R.string.ads_error_desc));
         }

         @Override
         public void onInterstitialShown(TappxInterstitial tappxInterstitial) {
            // Called when the ad is actually shown on the screen.
            Timber.v("Tappx: onInterstitialShown");
         }

         @Override
         public void onInterstitialClicked(TappxInterstitial tappxInterstitial) {
            // Called when the ad has been clicked.
            Timber.v("Tappx: onInterstitialClicked");
         }

         @Override
         public void onInterstitialDismissed(TappxInterstitial tappxInterstitial) {
            // Called when the interstitial is dismissed.
            Timber.v("Tappx: onInterstitialDismissed");

            // Dismissing the interstitial leads to the save.
            saveSongToGallery(selectedSong);
         }
      });

      interstitial.loadAd();
   }

   /**
    * Copies nothing itself: it stores the file names and title for onActivityResult and opens the
    * directory chooser, and the copy happens only once a directory comes back.
    */
   private void saveSongToGallery(Song song) {
      Utils.dismissProgressDialog(progressDialog);

      File fileSource = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + song.getFilename());

      // The target name is the slugified title followed directly by whatever
      // Utils.getFileExtension returns for the source file; no separator is added here, so any dot
      // has to come from that call.
      fileTitleSongCopy = new Slugify().slugify(song.getTitle()) + Utils.getFileExtension(fileSource);
      fileSongCopy = song.getFilename();
      titleSongCopy = song.getTitle();

      final Intent intent = new Intent(activity, DirectoryChooserActivity.class);

      // The chooser suggests a new folder named M4Yu whose name the user may edit, and it also
      // accepts read-only directories.
      final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
              .newDirectoryName("M4Yu")
              .allowReadOnlyDirectory(true)
              .allowNewDirectoryNameModification(true)
              .build();

      intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);

      // Started from the fragment, so the result comes back to this fragment's onActivityResult.
      startActivityForResult(intent, REQUEST_DIRECTORY);
   }

   /**
    * Handles clicks from the song menu (selectedType 1) and the playlist menu (selectedType 2).
    */
   @Override
   public void onItemClick(int position, PowerMenuItem item) {
      if (selectedType == 1) {
         // Menu positions are zero-based, so adding one matches these cases to the order of the
         // addItem calls in init. Reordering or inserting menu items means renumbering these Config
         // values too.
         switch (position + 1) {

            // Only starts the ad chain; the song saved is whatever selectedSong holds when the ad
            // closes.
            case Config.MENU_PLAYLIST_SONG_SAVE_TO_GALLERY:
               // Save To Gallery
               loadRewardedAds();
               break;

            // Deletes only the join row linking this song to this playlist; the Song entity stays
            // in its box.
            case Config.MENU_PLAYLIST_SONG_REMOVE_FROM_PLAYLIST:
               // Remove from this playlist
               this.playlistSongWebBox.query()
                       .equal(PlaylistSong_.songId, selectedSong.getId())
                       .equal(PlaylistSong_.playlistId, this.playlist.getId())
                       .build().remove();

               // The list is reloaded before the event is posted, so this screen is already up to
               // date.
               loadData();

               // Other library views are told to refresh their recently played and playlist lists.
               final LibraryEvent libraryEvent = new LibraryEvent();
               libraryEvent.setRecently(true);
               libraryEvent.setPlaylists(true);
               EventBus.getDefault().post(libraryEvent);

               Utils.showToast(activity, getString(R.string.success_remove_song_from_playlist), true);
               break;

            case Config.MENU_PLAYLIST_SONG_ADD_TO_PLAYLIST:
               // Add to other playlist
               final AddToPlaylistDialogFragment addToPlaylistDialogFragment = AddToPlaylistDialogFragment.newInstance();
               addToPlaylistDialogFragment.setTitle(getString(R.string.add_to_other_playlist));
               // Inside this listener the playlist parameter hides the field, so playlist here
               // means the chosen target, not the playlist on screen.
               addToPlaylistDialogFragment.setDialogListener(new AddToPlaylistDialogFragment.DialogListener() {
                  @Override
                  public void onChoosePlaylist(Playlist playlist) {
                     final Box<PlaylistSong> playlistSongBox = MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class);
                     final List<PlaylistSong> playlistSongs = playlistSongBox.query().equal(PlaylistSong_.songId, selectedSong.getId()).equal(PlaylistSong_.playlistId, playlist.getId()).build().find();
                     // A song already in the target playlist is refused with a toast. Otherwise a
                     // join row is added with order 0, which the ascending order in loadData puts
                     // ahead of rows with higher order values.
                     if (playlistSongs.size() > 0) {
                        Utils.showToast(getActivity(), getString(R.string.song_exists_playlist), true);
                     } else {
                        final PlaylistSong playlistSong = new PlaylistSong();
                        playlistSong.setOrder(0);
                        playlistSong.setSongId(selectedSong.getId());
                        playlistSong.setPlaylistId(playlist.getId());
                        playlistSong.setDate(new Date());
                        playlistSongBox.put(playlistSong);
                        Timber.d("Inserted new playlistSong, ID: " + playlistSong.getId());
                        Utils.showToast(getActivity(), getString(R.string.success_add_to_playlist), true);
                     }

                     // Posted in both branches, even when nothing was inserted.
                     final LibraryEvent libraryEvent = new LibraryEvent();
                     libraryEvent.setRecently(true);
                     libraryEvent.setPlaylists(true);
                     EventBus.getDefault().post(libraryEvent);
                  }

                  @Override
                  public void onClose() {

                  }
               });
               // The dialog is shown through the child fragment manager, so it is tied to this
               // fragment.
               addToPlaylistDialogFragment.show(getChildFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());
               break;

            case Config.MENU_PLAYLIST_SONG_ADD_TO_QUEUE:
               // Add to queue
               try {

                  // Builds one SongModel for the selected song with the same Downloads path rule
                  // and appends it to the player's queue; any failure, such as a failed cast of
                  // the host activity, skips the success toast.
                  String songPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + selectedSong.getFilename();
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

            case Config.MENU_PLAYLIST_SONG_SHARE:
               // The local file under the M4Yu folder in Downloads is passed to the share call
               // along with the text.
               File fileSource = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + selectedSong.getFilename());
               Utils.shareSocialMedia(activity, selectedSong.getTitle(), getString(R.string.share_song_desc, selectedSong.getTitle()) + "\n\n" + Utils.getShareDesc(), fileSource);
               break;
         }
      }

      // A separate check from the song branch; because selectedType holds a single value, at most
      // one branch runs for each click.
      if (selectedType == 2) {
         switch (position + 1) {
            case Config.MENU_PLAYLIST_EDIT:
               // The dialog gets the playlist entity; this screen shows any changes when a
               // LibraryEvent flagged for the detail view reloads it.
               final EditPlaylistDialogFragment editPlaylistDialogFragment = EditPlaylistDialogFragment.newInstance(playlist);
               editPlaylistDialogFragment.show(getChildFragmentManager(), EditPlaylistDialogFragment.class.getSimpleName());
               break;
            case Config.MENU_PLAYLIST_DELETE:
               final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
               final String confirm = getString(R.string.delete_playlist_confirmation, playlist.getName());
               builder.setTitle(getString(R.string.delete_playlist));
               builder.setMessage(confirm);
               builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                     // Deletes the join rows first, then the playlist's recently played rows, and
                     // finally the playlist itself; the Song entities are kept.
                     MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class).query().equal(PlaylistSong_.playlistId, playlist.getId()).build().remove();
                     MainApp.getInstance().getBoxStore().boxFor(RecentlyPlayed.class).query().equal(RecentlyPlayed_.playlistId, playlist.getId()).build().remove();
                     playlistWebBox.query().equal(Playlist_.id, playlist.getId()).build().remove();
                     Utils.showToast(activity, getString(R.string.success), true);

                     final LibraryEvent libraryEvent = new LibraryEvent();
                     libraryEvent.setRecently(true);
                     libraryEvent.setPlaylists(true);
                     EventBus.getDefault().post(libraryEvent);

                     // Leaves this screen after the delete, because a later loadData would find no
                     // playlist for the stored id.
                     onBack();
                  }
               });
               builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                  }
               });
               builder.create().show();
               break;
            case Config.MENU_PLAYLIST_SHARE:
               // Share
               Utils.shareSocialMedia(activity, playlist.getName(), getString(R.string.share_playlist_desc, playlist.getName()) + "\n\n" + Utils.getShareDesc());
               break;
         }
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      switch (requestCode) {
         case REQUEST_DIRECTORY:
            // Only a selected directory continues; any other result code does nothing.
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
               Timber.d("My Library Directory " + data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
               final String directory = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);

               // Both names start empty, so a chooser result that arrives without an earlier
               // saveSongToGallery is ignored.
               if (!TextUtils.isEmpty(fileSongCopy) && !TextUtils.isEmpty(fileTitleSongCopy)) {
                  final File fileSource = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/M4Yu/" + fileSongCopy);
                  // The destination is the chosen directory joined with the slugified name built
                  // in saveSongToGallery.
                  final File destinationFile = new File(directory + "/" + fileTitleSongCopy);

                  AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                          .setTitle("")
                          .setMessage(getString(R.string.copy_file_to_gallery, fileSource.getAbsoluteFile(), destinationFile.getAbsoluteFile()))
                          .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                   // The copy runs in the dialog's click handler; any exception
                                   // shows an error alert instead of the success toast.
                                   Utils.copyFile(fileSource, destinationFile);
                                   Utils.showToast(activity, getString(R.string.file_copy_success), true);
                                } catch (Exception e) {
                                   Utils.showAlert(activity, getString(R.string.error), getString(R.string.file_copy_failed));
                                }

                                // The analytics event is logged after either outcome, success or
                                // failure.
                                Bundle bundle = new Bundle();
                                bundle.putString("music_title", titleSongCopy);
                                Utils.logEvent(MainActivity.mFirebaseAnalytics, "music save_gallery", bundle);
                             }
                          }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int whichButton) {
                                // Do nothing.
                             }
                          });
                  builder.show();
               }
            }
            break;
      }
   }

   @OnClick(R.id.btnBack)
   public void onBack() {
      // Back navigation goes through Utils with this fragment's manager; the delete path also
      // calls this to leave the screen.
      Utils.onBackFragment(getFragmentManager());
   }

   @OnClick(R.id.btnMenu)
   public void onMenu() {
      // Set before the menu shows so onItemClick treats the click as a playlist menu action.
      selectedType = 2;

      if (playlistMenu.isShowing()) {
         playlistMenu.dismiss();
      }
      playlistMenu.showAsAnchorRightTop(btnMenu);
   }

   @OnClick(R.id.btnAddSong)
   public void onAddSong() {
      // The add-song dialog receives the current playlist entity loaded by loadData.
      final AddSongDialogFragment addSongDialogFragment = AddSongDialogFragment.newInstance(playlist);
      addSongDialogFragment.show(getChildFragmentManager(), AddSongDialogFragment.class.getSimpleName());
   }

   /**
    * Delivered on the main thread because loadData updates views; only events flagged for the
    * playlist detail trigger a reload.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onLibraryEvent(LibraryEvent event) {
      if (event.isPlaylistDetail()) {
         loadData();
      }
   }
}
