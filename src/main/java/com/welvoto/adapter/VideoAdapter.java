/*
 * Binds VideoModel items into video_item rows: each row gets a thumbnail, the title and, on some
 * rows, a banner ad. convert takes the first non-empty image field, from getImageMaxres down to
 * getImageDefault. Whether a row shows an ad depends on the remote flag show_ads_at_list and on
 * the row's position. When it does, the row's ad container is emptied and refilled by one of two
 * loader methods.
 */
package com.welvoto.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ap.ApBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welvoto.Config;
import com.welvoto.R;
import com.welvoto.model.VideoModel;
import com.welvoto.utils.FirebaseRemoteConfigUtils;
import com.welvoto.utils.Utils;
import com.tappx.sdk.android.TappxBanner;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    public VideoAdapter(@Nullable List<VideoModel> data) {
        super(R.layout.video_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoModel item) {
        final SimpleDraweeView img = helper.getView(R.id.img);
        String imageUrl = "";
        // The fields are checked from largest to smallest and the first non-null, non-empty one
        // wins; for example, a model with no maxres image but a high one shows the high one.
        if (item.getImageMaxres() != null && item.getImageMaxres().length() > 0) {

            imageUrl = item.getImageMaxres();

        } else if (item.getImageHigh() != null && item.getImageHigh().length() > 0) {

            imageUrl = item.getImageHigh();

        } else if (item.getImageMedium() != null && item.getImageMedium().length() > 0) {

            imageUrl = item.getImageMedium();

        } else if (item.getImageStandard() != null && item.getImageStandard().length() > 0) {

            imageUrl = item.getImageStandard();

        } else if (item.getImageDefault() != null && item.getImageDefault().length() > 0) {

            imageUrl = item.getImageDefault();

        }

        img.setImageURI(Uri.parse(imageUrl));

        helper.setText(R.id.title, item.getTitle());

        final RelativeLayout layoutAds = helper.getView(R.id.LayoutAds);

        // An ad goes on a row when this flag is set and the row's one-based index,
        // getAdapterPosition() + 1, is a multiple of Config.SHOW_ADS_LIST.
        boolean isShowAds = FirebaseRemoteConfigUtils.getBoolean("show_ads_at_list");

        // show a banner on every fifth row
        if (isShowAds && (helper.getAdapterPosition() + 1) % Config.SHOW_ADS_LIST == 0) {

            layoutAds.setVisibility(View.VISIBLE);

            // A value of 1 picks loadAirPushBanner and anything else picks loadTappxBanner; an
            // exception from either is only printed.
            int rand = Utils.getRandomNum(0, 1);
            try {
                if (rand == 1) {

                    loadAirPushBanner(layoutAds);

                } else {

                    loadTappxBanner(layoutAds);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Rows are recycled, so a holder that showed an ad has to be hidden again when it is
            // bound to a non-ad row.
            layoutAds.setVisibility(View.GONE);

        }

    }

    private void loadAirPushBanner(RelativeLayout layoutAds) {
        // Clears any banner left from an earlier bind of this recycled row before adding a new
        // one.
        layoutAds.removeAllViews();
        ApBanner mApBanner = new ApBanner(mContext);
        layoutAds.addView(mApBanner);
        mApBanner.load();
    }

    private void loadTappxBanner(RelativeLayout layoutAds) {
        layoutAds.removeAllViews();
        TappxBanner banner = new TappxBanner(mContext, "YOUR_TAPPX_KEY");
        banner.setAdSize(TappxBanner.AdSize.SMART_BANNER);
        layoutAds.addView(banner);
        banner.setRefreshTimeSeconds(60);
        banner.loadAd();
    }

}
