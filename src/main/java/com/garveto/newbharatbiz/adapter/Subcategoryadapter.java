/*
 * Shows subcategories in a RecyclerView, each row with an image loaded by Picasso and a name.
 * Tapping a row opens SearchModulePage with that row's id, image and service_name.
 */
package com.garveto.newbharatbiz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.Activity.SearchModulePage;
import com.garveto.newbharatbiz.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Subcategoryadapter extends RecyclerView.Adapter<Subcategoryadapter.MyViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> details;

    public Subcategoryadapter(Context context, ArrayList<HashMap<String, String>> details) {
        this.context = context;
        this.details = details;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the parent's context for inflation, while Picasso and the click use the context
        // passed in.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcategory_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The image value is used as a full URL and is passed unchanged to the next screen.
        String image_url = details.get(position).get("image");


        // Rows without an image key show the placeholder, and a load still pending for the
        // recycled row is dropped.
        if (image_url != null) {
            Picasso.with(context)
                    .load(image_url)
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.image);
        } else {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.placeholder);
        }

        holder.subcat_name.setText(details.get(position).get("service_name"));

        // The listener captures the bound position, so a row keeps opening the right item until it
        // is rebound.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SearchModulePage.class);
                intent.putExtra("id", details.get(position).get("id"));
                intent.putExtra("image", details.get(position).get("image"));
                intent.putExtra("service_name", details.get(position).get("service_name"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor.
        return details.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView subcat_name;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            subcat_name = itemView.findViewById(R.id.subcat_name);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
