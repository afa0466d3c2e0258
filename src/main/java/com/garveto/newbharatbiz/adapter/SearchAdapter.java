/*
 * Lists saved addresses from four parallel lists and acts on two taps per row. Tapping the text
 * returns that row's address, place id, latitude and longitude to the calling activity and closes
 * it. Tapping close deletes the matching saved location through DBHelper and then removes that
 * position from all four lists. Rows are recycled through the ViewHolder stored in each view's
 * tag.
 */
package com.garveto.newbharatbiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveto.newbharatbiz.Database.DBHelper;
import com.garveto.newbharatbiz.R;

import java.util.ArrayList;

/**
 * Holds four parallel lists indexed by position: address_array (the shown address), place_id_array (the
 * place id), latitude_array and longitude_array. They must keep the same length and order.
 */
public class SearchAdapter extends BaseAdapter {
    ArrayList<String> address_array;
    ArrayList<String> place_id_array;
    LayoutInflater inflater;
    Context mContext;
    ArrayList<String> latitude_array;
    ArrayList<String> longitude_array;
    DBHelper mydb;

    public SearchAdapter(Context mContext, ArrayList<String> address_array, ArrayList<String> place_id_array, ArrayList<String> latitude_array, ArrayList<String> longitude_array) {
        this.mContext = mContext;
        this.address_array = address_array;
        this.place_id_array=place_id_array;
        this.latitude_array=latitude_array;
        this.longitude_array=longitude_array;
        this.inflater = LayoutInflater.from(mContext);
        this.mydb=new DBHelper(mContext);
    }

    @Override
    public int getCount() {
        // The count comes from address_array alone, so the other three lists must be at least this
        // long.
        return address_array.size();
    }

    @Override
    public Object getItem(int i) {
        return address_array.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift after a removal and are not stable across changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means a fresh row: the layout is inflated once and its holder is stored in
        // the tag. A recycled view reuses the holder it already has.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.searchlistitem_adapter, null);
            holder.item = view.findViewById(R.id.item);
            holder.close = view.findViewById(R.id.close);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
         // The visible text is the entry from address_array.
         holder.item.setText(address_array.get(position));
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the row back with result code 5. mContext must be an Activity, or the cast
                // throws ClassCastException.
                Intent intent = new Intent();
                intent.putExtra("ADDRESS", address_array.get(position));
                intent.putExtra("PLACE_ID", place_id_array.get(position));
                intent.putExtra("latitude", latitude_array.get(position));
                intent.putExtra("longitude", longitude_array.get(position));
                ((Activity) mContext).setResult(5, intent);
                    ((Activity) mContext).finish();

            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the database entry at the same position, so the order from getAllLocation
                // must match the order of these lists.
                String placename=mydb.getAllLocation().get(position).getPlacename();
                Log.v("jdd",placename);
                mydb.deleteAddLocation(placename);
                // The same position is removed from all four lists so they stay aligned. The
                // notify call then redraws the rows so each listener captures its new position.
                place_id_array.remove(position);
                address_array.remove(position);
                latitude_array.remove(position);
                longitude_array.remove(position);

                notifyDataSetChanged();


                              }
        });

        return view;
    }

    public class ViewHolder {
        TextView item;
        LinearLayout close;
    }
}
