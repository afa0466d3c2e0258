/*
 * Shows terms and conditions as rows of a title and an HTML-rendered description, from a list of
 * maps that add() can replace.
 */
package com.garveto.newbharatbiz.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TermsandconditionAdapter extends RecyclerView.Adapter<TermsandconditionAdapter.MyViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> details;

    public TermsandconditionAdapter(Context context, ArrayList<HashMap<String, String>> details) {
        this.context = context;
        this.details = details;
    }

    /**
     * Swaps in the new list by reference and redraws all rows; nothing is appended.
     */
    public void add(ArrayList<HashMap<String, String>> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.termscond_adapter, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.title.setText(details.get(position).get("name"));
        // The description is treated as HTML, so tags in it become styled text rather than showing
        // literally.
        holder.description.setText(Html.fromHtml(details.get(position).get("description")));
    }

    @Override
    public int getItemCount() {
        return details.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }
}
