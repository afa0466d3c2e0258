/*
 * Lists banner images from a list of maps and opens each banner's link in another app when tapped.
 * onBindViewHolder loads the "image" URL with Picasso and attaches a click listener that builds an
 * ACTION_VIEW intent from the row's "link".
 */
package com.garveto.newbharatbiz.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.MyViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> banner;

    public BannerAdapter(Context context, ArrayList<HashMap<String, String>> banner) {
        this.context = context;
        this.banner = banner;

    }

    @NonNull
    @Override
    public BannerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.banner_adapter, parent, false);
        return new BannerAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerAdapter.MyViewHolder holder, final int position) {

        String image = banner.get(position).get("image");
        // A null image starts no load and leaves the ImageView as it is; no placeholder or error
        // image is set on either path.
        if (image != null) {
            Picasso.with(context).load(image)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }

                    });

        }
        holder.banner_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The link is read at tap time by the bound position, and ACTION_VIEW lets the
                // system pick an app that handles the parsed URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.get(position).get("link")));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return banner.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout banner_click;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            banner_click = view.findViewById(R.id.banner_click);

        }
    }
}
