/*
 * Renders each playlist as a row with a four-image collage, its name, a song count read from the
 * ObjectBox store and an optional menu button. When remote config allows, every SHOW_ADS_LIST-th
 * row also hosts a banner from one of two ad networks. The count and collage are rebuilt on every
 * bind, so they reflect the store as it is at bind time.
 */
package com.welvoto.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ap.ApBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welvoto.Config;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.PlaylistSong_;
import com.welvoto.utils.FirebaseRemoteConfigUtils;
import com.welvoto.utils.Utils;
import com.tappx.sdk.android.TappxBanner;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.List;

public class PlaylistAdapter extends BaseQuickAdapter<Playlist, BaseViewHolder> {
    /**
     * PlaylistSong box from the app-wide BoxStore, fetched once in the constructor and reused by
     * every count query.
     */
    private Box<PlaylistSong> playlistSongWebBox;
    private boolean isShowMenu = true;

    public PlaylistAdapter(@Nullable List<Playlist> data) {
        super(R.layout.playlist_item, data);
        playlistSongWebBox = MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class);
    }

    public void setShowMenu(boolean showMenu) {
        // The value passed to setGone is isShowMenu; in this adapter library's API, true there
        // shows the menu button.
        this.isShowMenu = showMenu;
    }

    @Override
    protected void convert(BaseViewHolder helper, Playlist item) {
        // Matches songs whose playlistId equals this playlist's id. count() below supplies the
        // number shown in total_songs, so a playlist with no songs shows 0.
        Query<PlaylistSong> q = playlistSongWebBox.query()
                .equal(PlaylistSong_.playlistId, item.getId()).build();

        ViewGroup layoutPlaylist = helper.getView(R.id.LayoutPlaylist);
        try {
            // Clearing first stops a recycled row from stacking the previous playlist's collage
            // under the new one.
            layoutPlaylist.removeAllViews();
            View playlistImage = Utils.getPlaylistImage(mContext, item.getId());
            layoutPlaylist.addView(playlistImage, Utils.dp2px(50), Utils.dp2px(50));

            // Each of the four drawees carries its image URI as a tag set by getPlaylistImage. A
            // missing tag makes toString throw; the catch absorbs it so the title, count and ad
            // still bind.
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

        helper.setText(R.id.title, item.getName())
                .setText(R.id.total_songs, mContext.getString(R.string.total_songs, q.count()))
                .setGone(R.id.btnMenu, isShowMenu)
                .addOnClickListener(R.id.btnMenu);

        RelativeLayout mLayoutAds = helper.getView(R.id.LayoutAds);
        // The 1-based row number must be a multiple of SHOW_ADS_LIST; with a value of 5, adapter
        // positions 4, 9 and 14 qualify. Other rows hide the container, so a recycled ad row does
        // not keep its banner.
        if (FirebaseRemoteConfigUtils.getBoolean("show_ads_at_list") && (helper.getAdapterPosition() + 1) % Config.SHOW_ADS_LIST == 0) {
            mLayoutAds.setVisibility(View.VISIBLE);

            // A result of 1 selects the first network; any other result selects the second.
            int randomNum = Utils.getRandomNum(0, 1);
            try {
                if (randomNum == 1) {
                    loadAirPushBanner(mLayoutAds);
                } else {
                    loadTappxBanner(mLayoutAds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLayoutAds.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the container's content, so every rebind of an ad row creates a fresh
     * banner.
     */
    private void loadAirPushBanner(RelativeLayout relativeLayout) {
        relativeLayout.removeAllViews();
        ApBanner mbAdView = new ApBanner(mContext);
        relativeLayout.addView(mbAdView);
        mbAdView.load();
    }

    private void loadTappxBanner(RelativeLayout relativeLayout) {
        relativeLayout.removeAllViews();

        TappxBanner adView = new TappxBanner(mContext, "YOUR_TAPPX_KEY");
        adView.setAdSize(TappxBanner.AdSize.SMART_BANNER);
        relativeLayout.addView(adView);
        // Asks the banner to refresh itself every 60 seconds.
        adView.setRefreshTimeSeconds(60);
        adView.loadAd();
    }
}
