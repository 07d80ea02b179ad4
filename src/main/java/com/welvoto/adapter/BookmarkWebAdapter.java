/*
 * Binds each Bookmark's title and URL into a bookmark_web_item row. The delete icon is registered
 * for child clicks, so a tap on it reaches the adapter's item-child click listener rather than the
 * row click.
 */
package com.welvoto.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoto.R;
import com.welvoto.model.data.Bookmark;

import java.util.List;

public class BookmarkWebAdapter extends BaseQuickAdapter<Bookmark, BaseViewHolder> {
    public BookmarkWebAdapter(@Nullable List<Bookmark> data) {
        super(R.layout.bookmark_web_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bookmark item) {
        helper.setText(R.id.title, item.getTitle())
                .setText(R.id.url, item.getUrl())
                .addOnClickListener(R.id.imgDelete);
    }
}
