/*
 * Feeds a ListView with plain service names, reusing row views through a tag-held ViewHolder. The
 * id list is stored but no shown method reads it.
 */
package com.garveto.newbharatbiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveto.newbharatbiz.R;

import java.util.ArrayList;

public class ShowSearchDetails extends BaseAdapter {

    Context mContext;

    ArrayList<String> service_name;

    ArrayList<String> service_id;

    LayoutInflater inflater;

    public ShowSearchDetails(Context mContext, ArrayList<String> service_name, ArrayList<String> service_id) {

        this.mContext = mContext;
        this.service_name = service_name;
        this.service_id = service_id;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The row count comes from service_name alone.
        return service_name.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position index, not the name at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hold;
        if (convertView == null) {
            hold = new ViewHolder();
            // Inflated without a parent, so the row's root layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.showsearchdetails, null);
            hold.item = convertView.findViewById(R.id.item);
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }

        hold.item.setText(service_name.get(position));

        return convertView;
    }

    public class ViewHolder {
        TextView item;

    }


}
