/*
 * Lists service names in a RecyclerView, one row per map. Tapping a row opens SearchModulePage for
 * that service and closes the current screen, so the context passed in must be an Activity.
 */
package com.garveto.newbharatbiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.Activity.SearchModulePage;
import com.garveto.newbharatbiz.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchSearchAdapter extends RecyclerView.Adapter<SearchSearchAdapter.MyViewHolder> {

    Context context;
    ArrayList<HashMap<String,String>> details;

    public SearchSearchAdapter(Context context, ArrayList<HashMap<String,String>> details) {
        this.context=context;
        this.details=details;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with the parent's layout params and left for RecyclerView to attach.
        View view= LayoutInflater.from(context).inflate(R.layout.reg_search_adapter,parent,false);
        return new MyViewHolder(view);
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {

        // Only service_name is shown; image and id are carried to the next screen on tap.
        holder.txtName.setText(details.get(position).get("service_name"));


        holder.border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the tapped row's service_name, image and id, then finishes the host; the
                // cast throws ClassCastException if the context is not an Activity.
                context.startActivity(new Intent(context, SearchModulePage.class)
                        .putExtra("service_name",details.get(position).get("service_name"))
                        .putExtra("image",details.get(position).get("image"))
                        .putExtra("id",details.get(position).get("id")));

                ((Activity) context).finish();

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, so changes to that list show only after the
        // caller notifies the adapter.
        return details.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        LinearLayout border;
        public MyViewHolder(View itemView)
        {
            super(itemView);
            txtName=itemView.findViewById(R.id.txtName);
            border=itemView.findViewById(R.id.border);
        }

    }
}
