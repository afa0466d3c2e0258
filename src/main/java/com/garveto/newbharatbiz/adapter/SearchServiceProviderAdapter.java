/*
 * Backs a ListView of service providers from SearchServiceProviderUtil items, recycling row views
 * through a tag-held ViewHolder. Tapping a name sets a From_search flag in SharedPreferenceClass
 * and opens SearchModulePage with that item's id, name and image.
 */
package com.garveto.newbharatbiz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveto.newbharatbiz.Activity.SearchModulePage;
import com.garveto.newbharatbiz.Activity.SearchServiceProvider;
import com.garveto.newbharatbiz.Pojo.SearchServiceProviderUtil;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;

import java.util.ArrayList;

public class SearchServiceProviderAdapter extends BaseAdapter {

    public Context context;
    ArrayList<SearchServiceProviderUtil> arrayList;


    public ArrayList<SearchServiceProviderUtil> orig;
    SharedPreferenceClass sharedPreferenceClass;

    /**
     * The activity serves as the context for inflating rows, starting screens and building the
     * preference helper.
     */
    public SearchServiceProviderAdapter(SearchServiceProvider activity, ArrayList<SearchServiceProviderUtil> services) {
        super();
        this.context = activity;
        this.arrayList = services;
        sharedPreferenceClass = new SharedPreferenceClass(context);
    }

    /**
     * Only delegates to BaseAdapter, which tells the attached ListView to re-read count and rows.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;


        // A new row is inflated only when the ListView offers no view to reuse; its ViewHolder is
        // stored as the tag so reuse skips the id lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_new, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = convertView.findViewById(R.id.txtName);
            viewHolder.layout = convertView.findViewById(R.id.layout);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(arrayList.get(position).getName());



        // The listener is set again on each getView, so a recycled row always opens the item now
        // at its position.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SearchModulePage.class);
                intent.putExtra("id", arrayList.get(position).getId());
                intent.putExtra("service_name", arrayList.get(position).getName());
                intent.putExtra("image", arrayList.get(position).getImage());
                // Written before the screen starts, so SearchModulePage can read the flag when it
                // opens.
                sharedPreferenceClass.setValue_string("From_search", "From_search");
                context.startActivity(intent);

            }
        });

        return convertView;

    }

    public class ViewHolder {
        TextView name;
        LinearLayout layout;

    }
}
