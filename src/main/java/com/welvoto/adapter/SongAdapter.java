/*
 * Lists songs by title with a menu button registered for child clicks. When the remote flag allows
 * it, every SHOW_ADS_LIST-th row also hosts a banner ad.
 */
package com.welvoto.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ap.ApBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoto.Config;
import com.welvoto.R;
import com.welvoto.model.data.Song;
import com.welvoto.utils.FirebaseRemoteConfigUtils;
import com.welvoto.utils.Utils;
import com.tappx.sdk.android.TappxBanner;

import java.util.List;

public class SongAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
    public SongAdapter(@Nullable List<Song> data) {
        super(R.layout.song_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        helper.setText(R.id.title, item.getTitle())
                .addOnClickListener(R.id.btnMenu);

        RelativeLayout mLayoutAds = helper.getView(R.id.LayoutAds);
        // The row number is the adapter position plus one, so with a value of 4, positions 3 and 7
        // get an ad. The check runs on every bind, so the banner follows the position, not the
        // song.
        if (FirebaseRemoteConfigUtils.getBoolean("show_ads_at_list") && (helper.getAdapterPosition() + 1) % Config.SHOW_ADS_LIST == 0) {
            mLayoutAds.setVisibility(View.VISIBLE);

            // 1 selects the first network, anything else the second. An exception while building
            // either banner is printed and leaves the container visible but possibly empty.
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
     * Removing existing views first stops banners from piling up when the row is rebound.
     */
    private void loadAirPushBanner(RelativeLayout relativeLayout) {
        relativeLayout.removeAllViews();
        ApBanner mbAdView = new ApBanner(mContext);
        relativeLayout.addView(mbAdView);
        mbAdView.load();
    }

    /**
     * Clears the container, adds a smart-size banner, sets a 60-second refresh, then starts
     * loading.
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
