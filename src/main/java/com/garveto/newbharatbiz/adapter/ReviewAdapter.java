/*
 * Displays a single row holding a review text and its entry time, both passed in once and fixed
 * for the life of the adapter.
 */
package com.garveto.newbharatbiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.R;

/**
 * Shows the one review text and entry time given to the constructor.
 */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MyViewHolder> {
    Context context;
    String review,entry_time;

    public ReviewAdapter(Context context, String review,String entry_time) {
        this.context=context;
        this.review=review;
        this.entry_time=entry_time;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(context).inflate(R.layout.reviewlistadapter,viewGroup,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // The view with id name shows entry_time, not a name.
        myViewHolder.name.setText(entry_time);
        myViewHolder.review.setText(review);
    }

    @Override
    public int getItemCount() {
        // Always one row, even when review or entry_time is null.
        return 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView review;
        TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            review = itemView.findViewById(R.id.review);
        }
    }
}
