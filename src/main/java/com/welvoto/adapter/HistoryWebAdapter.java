/*
 * Binds each History entry's title and URL into a history_web_item row. Unlike the bookmark rows,
 * it registers no child-click view.
 */
package com.welvoto.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoto.R;
import com.welvoto.model.data.History;

import java.util.List;

public class HistoryWebAdapter extends BaseQuickAdapter<History, BaseViewHolder> {
    public HistoryWebAdapter(@Nullable List<History> data) {
        super(R.layout.history_web_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, History item) {
        helper.setText(R.id.title, item.getTitle())
                .setText(R.id.url, item.getUrl());
    }
}
