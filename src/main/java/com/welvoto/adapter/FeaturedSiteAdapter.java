/*
 * Shows each featured site as a row with its title and an image that Fresco's SimpleDraweeView
 * loads from the site's image URL.
 */
package com.welvoto.adapter;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welvoto.R;
import com.welvoto.model.FeaturedSite;

import java.util.List;

public class FeaturedSiteAdapter extends BaseQuickAdapter<FeaturedSite, BaseViewHolder> {
    public FeaturedSiteAdapter(@Nullable List<FeaturedSite> data) {
        super(R.layout.featured_site_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeaturedSite item) {
        SimpleDraweeView imageView = helper.getView(R.id.img);
        // Runs on every bind, so a recycled row's drawee is pointed at the current item's URL, not
        // the previous one's.
        imageView.setImageURI(Uri.parse(item.getImageUrl()));

        helper.setText(R.id.title, item.getTitle());
    }
}
