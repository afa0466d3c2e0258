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
import com.garveto.newbharatbiz.Pojo.Location;
import com.garveto.newbharatbiz.R;

import java.util.ArrayList;

/**
 * Holds four parallel lists indexed by position: arrayListid (the shown address), arrayList (the
 * place id), latitude_array and longitude_array. They must keep the same length and order.
 */
public class SearchAdapter extends BaseAdapter {
    ArrayList arrayListid;
    ArrayList<String> arrayList;
    LayoutInflater inflater;
    Context mContext;
    String latitude;
    String longitude;
    ArrayList<String> latitude_array;
    ArrayList<String> longitude_array;
    DBHelper mydb;

    public SearchAdapter(Context mContext, ArrayList<String> arrayListid, ArrayList<String> arrayList, ArrayList<String> latitude_array, ArrayList<String> longitude_array) {
        this.mContext = mContext;
        this.arrayListid = arrayListid;
        this.arrayList=arrayList;
        this.latitude=latitude;
        this.longitude=longitude;
        this.latitude_array=latitude_array;
        this.longitude_array=longitude_array;
        this.inflater = LayoutInflater.from(mContext);
        this.mydb=new DBHelper(mContext);
    }

    @Override
    public int getCount() {
        return arrayListid.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayListid.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.searchlistitem_adapter, null);
            holder.item = view.findViewById(R.id.item);
            holder.close = view.findViewById(R.id.close);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
         // The visible text is the entry from arrayListid.
         holder.item.setText((String) arrayListid.get(position));
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String arrayid=(String) arrayListid.get(position);
                final String array=arrayList.get(position);
                final String latitude=latitude_array.get(position);
                final String longitute=longitude_array.get(position);
                // Returns result code 5 with the address, place id and coordinates. mContext must
                // be an Activity, since it is cast to set the result and finish.
                Intent intent = new Intent();
                intent.putExtra("ADDRESS", arrayid);
                intent.putExtra("PLACE_ID", array);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitute);
                ((Activity) mContext).setResult(5, intent);
                    ((Activity) mContext).finish();

            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The delete matches by the place name at the same position in the database list,
                // so the database order must match this adapter's order.
                String placename=((Location) mydb.getAllLocation().get(position)).getPlacename();
                Log.v("jdd",placename);
                mydb.deleteAddLocation(placename);
                // All four lists drop the same index so they stay aligned.
                arrayList.remove(position);
                arrayListid.remove(position);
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
