/*
 * Shows categories as rows of name and cover image and opens SubCategory for the tapped one,
 * passing its id and position. Each bind also runs AnimationUtil on the holder and records the
 * bound position.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.Activity.SubCategory;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.AnimationUtil;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> details;
    SharedPreferenceClass sharedPreferenceClass;
    /**
     * Last position bound, updated at the end of every onBindViewHolder.
     */
    private int previous_position = 0;


    public HomeAdapter(Context context, ArrayList<HashMap<String, String>> details) {
        this.context = context;
        this.details = details;
        sharedPreferenceClass = new SharedPreferenceClass(context);

    }

    @NonNull
    @Override
    public HomeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.homeadapter, parent, false);
        return new HomeAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeAdapter.MyViewHolder holder, final int position) {

        holder.module_name.setText(details.get(position).get("name"));
        String c_image = details.get(position).get("cover_pic");
        // A null cover_pic cancels any pending Picasso load on the reused ImageView and shows
        // notimage; a URL uses notimage as both placeholder and error image.
        if (c_image != null) {
            Picasso.with(context).load(c_image)
                    .error(R.drawable.notimage).placeholder(R.drawable.notimage)
                    .into(holder.module_photo);
        } else {
            Picasso.with(context).cancelRequest(holder.module_photo);
            holder.module_photo.setImageResource(R.drawable.notimage);
        }

        holder.category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SubCategory.class);
                // id is sent as a String extra and position as an int extra, so SubCategory has to
                // read them with matching types.
                intent.putExtra("id", details.get(position).get("id"));
                intent.putExtra("position", position);
                context.startActivity(intent);


            }
        });
        // Both branches call animate(holder, true), so every bind animates the same way whether
        // the list is scrolled down or up.
        if (position > previous_position) {
            AnimationUtil.animate(holder, true);

        } else {
            AnimationUtil.animate(holder, true);

        }

        previous_position = position;


    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Maps the cat_photo, cat_name and category views of one row; the clickable area is the
     * category layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView module_photo;
        TextView module_name;
        LinearLayout category;

        public MyViewHolder(View view) {
            super(view);
            module_photo = view.findViewById(R.id.cat_photo);
            module_name = view.findViewById(R.id.cat_name);
            category = view.findViewById(R.id.category);

        }
    }

}
