/*
 * Lists saved videos, each with a thumbnail, a title and a menu button registered for child
 * clicks.
 */
package com.welvoto.adapter;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welvoto.R;
import com.welvoto.model.VideoModel;

import java.util.List;

public class MyLibraryAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {
    public MyLibraryAdapter(@Nullable List<VideoModel> data) {
        super(R.layout.my_library_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        SimpleDraweeView imageView = helper.getView(R.id.img);
        // Takes the first non-null, non-empty URL, from largest to smallest thumbnail. For
        // example, with maxres empty and high set, high is used even if medium is also set. If all
        // five are missing, the initial value is passed on unchanged.
        String imageUrl  = "";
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
        imageView.setImageURI(Uri.parse(imageUrl));

        helper.setText(R.id.title, item.getTitle())
                .addOnClickListener(R.id.btnMenu);
    }
}
