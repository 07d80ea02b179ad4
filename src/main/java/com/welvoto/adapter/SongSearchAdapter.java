/*
 * Lists song search results by title with an add button registered for child clicks. When the
 * remote flag is on, a banner ad is placed in every SHOW_ADS_LIST-th row.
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

public class SongSearchAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
    public SongSearchAdapter(@Nullable List<Song> data) {
        super(R.layout.song_search_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        helper.setText(R.id.title, item.getTitle())
                .addOnClickListener(R.id.btnAdd);

        RelativeLayout mLayoutAds = helper.getView(R.id.LayoutAds);
        // The adapter position plus one must divide evenly by SHOW_ADS_LIST; with a value of 10,
        // positions 9 and 19 qualify. Other rows hide the container so recycled rows drop an old
        // banner.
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
     * Removes any earlier banner, then attaches and loads a new one on each bind.
     */
    private void loadAirPushBanner(RelativeLayout relativeLayout) {
        relativeLayout.removeAllViews();
        ApBanner mbAdView = new ApBanner(mContext);
        relativeLayout.addView(mbAdView);
        mbAdView.load();
    }

    /**
     * Clears the container, then adds a smart-size banner and starts loading it with a 60-second
     * refresh.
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
