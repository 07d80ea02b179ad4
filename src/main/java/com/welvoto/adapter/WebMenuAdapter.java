/*
 * Fills web_menu_item rows of a menu list from WebMenu items. Each row gets its title and a check
 * box, which is shown only when the item asks for one and is ticked to match isChecked. The filled
 * view is then passed to MenuBaseAdapter.getView, and that call's result is returned.
 */
package com.welvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvoto.R;
import com.welvoto.model.data.WebMenu;
import com.skydoves.powermenu.MenuBaseAdapter;

public class WebMenuAdapter extends MenuBaseAdapter<WebMenu> {

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        // A recycled view is reused as it is, so every field is set again below for the current
        // item.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.web_menu_item, viewGroup, false);
        }

        WebMenu item = (WebMenu) getItem(index);

        TextView txtTitle = view.findViewById(R.id.title);
        CheckBox checkBox = view.findViewById(R.id.check);

        checkBox.setVisibility(item.isShowCheckBox() ? View.VISIBLE : View.GONE);

        txtTitle.setText(item.getTitle());
        checkBox.setChecked(item.isChecked());

        return super.getView(index, view, viewGroup);
    }
}
