/*
 * Shows songs in a list that the draggable base adapter lets the user reorder. Each row has a
 * delete button registered for child clicks. When the remote flag allows it, every
 * SHOW_ADS_LIST-th row also gets a banner ad.
 */
package com.welvoto.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ap.ApBanner;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoto.Config;
import com.welvoto.R;
import com.welvoto.model.data.Song;
import com.welvoto.utils.FirebaseRemoteConfigUtils;
import com.welvoto.utils.Utils;
import com.tappx.sdk.android.TappxBanner;

import java.util.List;

public class SongOrderAdapter extends BaseItemDraggableAdapter<Song, BaseViewHolder> {
    public SongOrderAdapter(@Nullable List<Song> data) {
        super(R.layout.song_order_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        helper.setText(R.id.title, item.getTitle())
                .addOnClickListener(R.id.btnDelete);

        RelativeLayout mLayoutAds = helper.getView(R.id.LayoutAds);
        // The ad slot is tied to the row position, not the song, so after a drag the banner shows
        // on whichever song is rebound at a qualifying position; with a value of 6, that is
        // positions 5 and 11.
        if (FirebaseRemoteConfigUtils.getBoolean("show_ads_at_list") && (helper.getAdapterPosition() + 1) % Config.SHOW_ADS_LIST == 0) {
            mLayoutAds.setVisibility(View.VISIBLE);

            // 1 selects the first network; any other value selects the second. Errors are printed
            // and the row stays bound.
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
     * Clearing first keeps a rebound row at a single banner.
     */
    private void loadAirPushBanner(RelativeLayout relativeLayout) {
        relativeLayout.removeAllViews();
        ApBanner mbAdView = new ApBanner(mContext);
        relativeLayout.addView(mbAdView);
        mbAdView.load();
    }

    /**
     * Replaces the container's content with a smart-size banner that refreshes every 60 seconds.
     */
    private void loadTappxBanner(RelativeLayout relativeLayout) {
        relativeLayout.removeAllViews();

        TappxBanner adView = new TappxBanner(mContext, "YOUR_TAPPX_KEY");
        adView.setAdSize(TappxBanner.AdSize.SMART_BANNER);
        relativeLayout.addView(adView);
        adView.setRefreshTimeSeconds(60);
        adView.loadAd();
    }
}
