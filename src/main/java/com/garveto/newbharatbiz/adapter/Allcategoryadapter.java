/*
 * Shows categories as rows of name and cover image, marks the tapped row, and fills a second
 * RecyclerView with that category's sub-services fetched from the server. The selected row is
 * stored through SharedPreferenceClass under the row's position as a string key. The click
 * listener writes that key and onBindViewHolder reads it back. A tap checks connectivity, resets
 * the retry counter, then calls sub_cat_list. That method swaps the post layout for a progress
 * card, posts cat_id with Volley and, on success, puts a new Subcategoryadapter on the vertical
 * list. Failed requests whose error has no message are sent again from the error listener.
 */
package com.garveto.newbharatbiz.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garveto.newbharatbiz.Activity.NoInternetConnevtionActivity;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.AppSingleton;
import com.garveto.newbharatbiz.Util.ConnectionDetector;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Allcategoryadapter extends RecyclerView.Adapter<Allcategoryadapter.MyViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> details;
    /**
     * Receives the Subcategoryadapter built from each successful response, and is shown or hidden
     * according to the result.
     */
    RecyclerView recycler_view_vertical;
    /**
     * Retry counter for sub_cat_list. Each tap sets it back to 0, so each tap gets up to three
     * retries.
     */
    private int retryCount = 0;
    ConnectionDetector cd;
    /**
     * Rebuilt as a fresh list on each successful response, so sub-services of an earlier category
     * are not kept.
     */
    ArrayList<HashMap<String, String>> sub_details;
    Subcategoryadapter subcategoryadapter;
    ProgressDialog progressDialog;
    SharedPreferenceClass sharedPreferenceClass;
    /**
     * The progress card and post layout are passed into sub_cat_list on each tap and always
     * toggled opposite to each other.
     */
    CardView prgsdialog;
    LinearLayout linearlayout;

    public Allcategoryadapter(Context context, ArrayList<HashMap<String, String>> details, RecyclerView recycler_view_vertical, LinearLayout post_layout, CardView main_prgsdialog) {
        this.context = context;
        this.details = details;
        this.recycler_view_vertical = recycler_view_vertical;
        this.prgsdialog = main_prgsdialog;
        this.linearlayout = post_layout;
        sharedPreferenceClass = new SharedPreferenceClass(context);
        progressDialog = new ProgressDialog(context);
        cd = new ConnectionDetector(context);
    }

    @NonNull
    @Override
    public Allcategoryadapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.allcategory_adapter, parent, false);
        return new Allcategoryadapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Allcategoryadapter.MyViewHolder holder, int position) {
        holder.cat_name.setText(details.get(position).get("name"));
        String c_image = details.get(position).get("cover_pic");

        // Position keys hold "true" only for the last tapped row; a match draws the name red and
        // bold, anything else grey and normal. The else branch matters because holders are reused,
        // so a holder bound once as selected would otherwise keep its style.
        if (sharedPreferenceClass.getValue_string(String.valueOf(position)).equals("true")) {
            holder.cat_name.setTextColor(Color.parseColor("#CD3E2D"));
            holder.cat_name.setTypeface(holder.cat_name.getTypeface(), Typeface.BOLD);

        } else {
            holder.cat_name.setTextColor(Color.parseColor("#797878"));

            holder.cat_name.setTypeface(null, Typeface.NORMAL);
        }
        // A null cover_pic shows notimage and drops a load still pending for a recycled row. For
        // a URL, notimage serves as both placeholder and error image.
        if (c_image != null) {
            Picasso.with(context).load(c_image)
                    .error(R.drawable.notimage).placeholder(R.drawable.notimage)
                    .into(holder.cat_image);
        } else {
            Picasso.with(context).cancelRequest(holder.cat_image);
            holder.cat_image.setImageResource(R.drawable.notimage);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rebind requested here runs after this handler returns, so rows are redrawn
                // with the flags written below: every key set to "false", then this position set
                // to "true".
                notifyDataSetChanged();

                // Clearing every position first keeps at most one row marked; with 5 rows, keys
                // "0" to "4" become "false" before one of them is set back.
                for (int j = 0; j < details.size(); j++) {
                    sharedPreferenceClass.setValue_string(String.valueOf(j), "false");
                }
                String cat_id = details.get(position).get("id");
                if (cd.isConnectingToInternet()) {
                    retryCount = 0;
                    sub_cat_list(cat_id, recycler_view_vertical, prgsdialog, linearlayout);
                } else {
                    // Offline, no request is sent, but the row is still marked as selected below.
                    Toast.makeText(context, "Check your network connection", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, NoInternetConnevtionActivity.class));
                }
                // Written whether or not the request was sent, and the holder is styled directly
                // so the change shows at once without waiting for the rebind.
                sharedPreferenceClass.setValue_string(String.valueOf(position), "true");
                holder.cat_name.setTextColor(Color.parseColor("#CD3E2D"));

                holder.cat_name.setTypeface(holder.cat_name.getTypeface(), Typeface.BOLD);

            }
        });
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    // sub category list
    public void sub_cat_list(final String cat_id, final RecyclerView recyclerview, final CardView prgsdialog, final LinearLayout post_layout) {
        // The progress card replaces the post layout until a response arrives, or until an error
        // that is not retried.
        prgsdialog.setVisibility(View.VISIBLE);
        post_layout.setVisibility(View.GONE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.sub_services_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Any response, even a failed or unparsable one, ends the loading state.
                        prgsdialog.setVisibility(View.GONE);
                        post_layout.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when status is missing or not numeric,
                            // which lands in the catch with a "Try again." toast.
                            int success = jsonObject.getInt("status");
                            if (success == 1) {
                                String image_path = jsonObject.getString("img_path");
                                JSONArray jsonArray = jsonObject.getJSONArray("services");

                                // Status 1 with an empty services array changes nothing: the
                                // earlier sub-list stays and no toast is shown.
                                if (jsonArray.length() > 0) {
                                    progressDialog.dismiss();
                                    sub_details = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        HashMap<String, String> hashMap = new HashMap<String, String>();
                                        hashMap.put("id", object.getString("id"));
                                        hashMap.put("cat_id", object.getString("cat_id"));
                                        // Each image name is joined to img_path as plain text, so
                                        // "p/" and "a.png" give "p/a.png".
                                        hashMap.put("image", (image_path + object.getString("image")));
                                        hashMap.put("service_name", object.getString("service_name"));
                                        hashMap.put("status", object.getString("status"));
                                        hashMap.put("order_status", object.getString("order_status"));
                                        hashMap.put("entry_time", object.getString("entry_time"));
                                        sub_details.add(hashMap);
                                    }
                                    // A new adapter replaces the old one rather than updating its
                                    // data.
                                    recyclerview.setVisibility(View.VISIBLE);
                                    subcategoryadapter = new Subcategoryadapter(context, sub_details);
                                    recyclerview.setAdapter(subcategoryadapter);

                                }
                            } else {
                                // Any status other than 1 hides the sub-list.
                                recyclerview.setVisibility(View.GONE);
                                Toast.makeText(context, "No services found in this category", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only errors whose message is null are retried, with the same arguments, until the
                // counter reaches 3. Other errors, and the last one, give the layout back with a toast.
                if (error.getMessage() == null && retryCount < 3) {
                    Log.e("Retry due to error ", "for time : " + retryCount);
                    // With the counter at 0, 1 and 2 a retry is sent, so a message-less error can
                    // lead to four requests in total; at 3 the else branch runs.
                    retryCount++;
                    // The retry reruns sub_cat_list, which shows the progress card again and
                    // builds a new request with the same cat_id.
                    sub_cat_list(cat_id, recyclerview, prgsdialog, post_layout);
                } else {
                    prgsdialog.setVisibility(View.GONE);
                    post_layout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Check your network connection.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as the form body of the POST, so the server receives only
                // cat_id.
                Map<String, String> params = new HashMap<>();
                params.put("cat_id", cat_id);
                return params;
            }
        };
        // Queued on the shared AppSingleton queue under the same tag that FavouriteList_Adapter
        // uses for its delete request.
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "StringRequest");
    }

    /**
     * Holds the image, name and clickable layout of one category row, looked up once when the row
     * is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView cat_image;
        TextView cat_name;
        LinearLayout layout;


        public MyViewHolder(View view) {
            super(view);
            cat_image = view.findViewById(R.id.cat_image);
            cat_name = view.findViewById(R.id.cat_name);
            layout = view.findViewById(R.id.layout);

        }
    }

}
