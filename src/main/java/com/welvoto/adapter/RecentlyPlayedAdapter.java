/*
 * Lists recently played entries, each a song or a playlist, labelled by type and illustrated with
 * the song's artwork or a playlist collage. Artwork is looked up in the ObjectBox store during
 * each bind. When remote config allows, every SHOW_ADS_LIST-th row also gets a banner ad.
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
import com.welvoto.model.data.RecentlyPlayed;
import com.welvoto.model.data.Song;
import com.welvoto.model.data.Song_;
import com.welvoto.utils.FirebaseRemoteConfigUtils;
import com.welvoto.utils.Utils;
import com.tappx.sdk.android.TappxBanner;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.List;

public class RecentlyPlayedAdapter extends BaseQuickAdapter<RecentlyPlayed, BaseViewHolder> {
    public RecentlyPlayedAdapter(@Nullable List<RecentlyPlayed> data) {
        super(R.layout.recently_played_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentlyPlayed item) {
        // The type label depends only on playlistId: any value above 0 labels the entry a
        // playlist, anything else labels it a song.
        helper.setText(R.id.title, item.getName())
                .setText(R.id.type, item.getPlaylistId() > 0 ? mContext.getString(R.string.library_playlist) : mContext.getString(R.string.library_song))
                .addOnClickListener(R.id.btnMenu);

        SimpleDraweeView imgSong = helper.getView(R.id.imgSong);
        ViewGroup layoutPlaylist = helper.getView(R.id.LayoutPlaylist);

        // Both image views are hidden first so a recycled row does not show the previous entry's
        // artwork; each is shown again only when its id is set. An entry with both ids above 0
        // shows both.
        imgSong.setVisibility(View.GONE);
        layoutPlaylist.setVisibility(View.GONE);
        if (item.getSongId() > 0) {
            // The Song box is fetched from the app-wide BoxStore on each bind of a song entry, not
            // cached in a field.
            Box<Song> localSongBox = MainApp.getInstance().getBoxStore().boxFor(Song.class);
            // Filters by id and orders by date descending, so findFirst returns the newest match.
            // When no song has that id it returns null and the image stays hidden.
            Query<Song> q = localSongBox.query()
                    .equal(Song_.id, item.getSongId())
                    .orderDesc(Song_.date)
                    .build();
            Song song = q.findFirst();
            if (song != null) {
                imgSong.setImageURI(Uri.parse(song.getImage()));
                imgSong.setVisibility(View.VISIBLE);
            }
        }
        if (item.getPlaylistId() > 0) {
            layoutPlaylist.setVisibility(View.VISIBLE);
            try {
                // Clearing first stops an old collage from stacking. The four drawees below take
                // their URIs from tags set by getPlaylistImage, and any failure is caught so the
                // ad block still runs.
                layoutPlaylist.removeAllViews();
                View playlistImage = Utils.getPlaylistImage(mContext, item.getPlaylistId());
                layoutPlaylist.addView(playlistImage, Utils.dp2px(50), Utils.dp2px(50));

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
        }

        RelativeLayout mLayoutAds = helper.getView(R.id.LayoutAds);
        // The row number is the adapter position plus one; with a SHOW_ADS_LIST of 3, positions 2,
        // 5 and 8 get an ad. Rows that fail the test hide the container.
        if (FirebaseRemoteConfigUtils.getBoolean("show_ads_at_list") && (helper.getAdapterPosition() + 1) % Config.SHOW_ADS_LIST == 0) {
            mLayoutAds.setVisibility(View.VISIBLE);

            // 1 selects the first network; any other value selects the second.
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
     * Clears the container so only one banner sits in it, then creates and loads a new one each
     * time the row is bound.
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
        // Sets a 60-second refresh interval before the first load starts.
        adView.setRefreshTimeSeconds(60);
        adView.loadAd();
    }
}
