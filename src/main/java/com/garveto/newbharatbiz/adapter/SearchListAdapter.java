/*
 * Shows service providers in a RecyclerView, with one row per map of string fields, and wires
 * three taps on each row. Binding fills the row's texts and star rating and loads the profile
 * picture with Picasso. Tapping the picture opens a zoomed dialog, and tapping the card opens
 * SearchListDetails with the row's fields as extras. Tapping poke sends a Volley POST through
 * AppSingleton's queue when online. While that request runs, the progress card replaces the list,
 * and the response or the final error swaps them back. A successful poke stores the returned ids
 * in SharedPreferenceClass, and getParams reads user_id from there on later pokes.
 */
package com.garveto.newbharatbiz.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garveto.newbharatbiz.Activity.NoInternetConnevtionActivity;
import com.garveto.newbharatbiz.Activity.SearchListDetails;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.AppSingleton;
import com.garveto.newbharatbiz.Util.ConnectionDetector;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.MyViewHolder> implements Animation.AnimationListener
{
    /**
     * The host list, hidden while a poke request is in flight and shown again when it ends.
     */
    RecyclerView recyclerView;

    /**
     * The host progress card, shown only while a poke request is in flight.
     */
    CardView prgsdialog;
    /**
     * Retry counter of Poke. Each poke tap sets it back to 0, so each poke gets up to three retries.
     */
    private int retryCount = 0;
    String user_id;
    /**
     * Overwritten on every bind with that row's id; the poke request sends the tapped row's id as
     * its own argument instead.
     */
    String service_provider_id;
    /**
     * Loaded once in the constructor and restarted on the host imageView at every bind; this
     * adapter is its listener, but the callbacks do nothing.
     */
    Animation animRotate;
    ImageView imageView;
    SharedPreferenceClass sharedPreferenceClass;
    Context context;
    /**
     * One map per row, read by key: name, email, address, phone, total_rating, total_review, id,
     * profile_pic and the extra keys passed to the details screen.
     */
    ArrayList<HashMap<String, String>> details;
    /**
     * The constructor's address, sent as the address parameter of every poke; the address shown in
     * a row comes from that row's map instead.
     */
    String address;
    String total_review;
    String totalrating;
    ConnectionDetector cd;

    /**
     * Keeps references to the list and the host views rather than copies, so Poke can toggle the
     * caller's own progress card and list.
     */
    public SearchListAdapter(Context context, ArrayList<HashMap<String, String>> details, String total_review, String address, RecyclerView recyclerView, CardView prgsdialog,ImageView imageView) {
        this.context = context;
        this.details = details;
        this.address = address;
        this.total_review = total_review;
        this.recyclerView = recyclerView;
        this.imageView=imageView;
        this.prgsdialog = prgsdialog;
        sharedPreferenceClass = new SharedPreferenceClass(context);

        cd = new ConnectionDetector(context);

        animRotate = AnimationUtils.loadAnimation(context, R.anim.rotate_dialog);
        animRotate.setAnimationListener(this);
    }

    /**
     * Replaces the list reference rather than appending, then redraws every row.
     */
    public void add(ArrayList<HashMap<String, String>> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but not attaching gives the row the RecyclerView's layout
        // params; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.searchlist_adapter, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final SearchListAdapter.MyViewHolder holder, final int position) {

        imageView.startAnimation(animRotate);
        String name = details.get(position).get("name");
        String email = details.get(position).get("email");
        // This local shadows the address field, so the row shows its own address while the poke
        // still sends the constructor's value.
        String address = details.get(position).get("address");
        String phone_no = details.get(position).get("phone");
        totalrating = details.get(position).get("total_rating");
        service_provider_id = details.get(position).get("id");

        // Base path plus file name; a row with no profile_pic key appends the text "null", so the
        // load fails and error() shows dummyprofile.
        String url = "https://app.example/admin/upload/services/profile_img/" + details.get(position).get("profile_pic");

        if (url != null) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.dummyprofile)
                    .error(R.drawable.dummyprofile)
                    .into(holder.image_view);
        }

        // Html.fromHtml renders the bold label; the name is inserted unescaped, so any markup in
        // it is rendered too.
        holder.name.setText(Html.fromHtml("<b>M/S :</b>" + "  " + name));
        holder.address.setText(address);

        // The review count is shown in brackets; a row with total_review "4" shows [4], and a
        // missing key shows [0].
        if (details.get(position).get("total_review") == null) {
            holder.addreview.setText("[0]");
        } else {
            holder.addreview.setText("[" + details.get(position).get("total_review") + "]");
        }


        holder.phone_no.setText(Html.fromHtml("<b>Phone No :</b>" + "  " + phone_no));
        holder.email.setText(Html.fromHtml("<b>Email :</b>" + "  " + email));
        // total_rating must be present and numeric: Float.parseFloat throws NullPointerException
        // on a missing key and NumberFormatException on other text.
        holder.total_rating.setRating(Float.parseFloat(details.get(position).get("total_rating")));

        // Shows the same picture in a dialog, center-cropped to 700 by 600 pixels, with
        // dummyprofile shown while loading or on failure.
        holder.image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertadd = new AlertDialog.Builder(context);
                LayoutInflater factory = LayoutInflater.from(context);
                final View view = factory.inflate(R.layout.profilepic, null);
                alertadd.setView(view);

                ImageView zoomImage = view.findViewById(R.id.zoomimage);

                String url = "https://app.example/admin/upload/services/profile_img/" + details.get(position).get("profile_pic");

                Picasso.with(context)
                        .load(url)
                        .placeholder(R.drawable.dummyprofile)
                        .error(R.drawable.dummyprofile)
                        .centerCrop()
                        .resize(700, 600)
                        .priority(Picasso.Priority.NORMAL)
                        .into(zoomImage);

                AlertDialog dialog = alertadd.create();
                // The zoom animation is set on the window after create() and before show(), so it
                // takes effect on the first appearance.
                dialog.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
                dialog.show();
            }
        });


        // Each listener captures the position it was bound at, and passes twelve of that row's
        // fields to the details screen; a missing key passes null.
        holder.card_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context, SearchListDetails.class)
                        .putExtra("name", details.get(position).get("name"))
                        .putExtra("email", details.get(position).get("email"))
                        .putExtra("address", details.get(position).get("address"))
                        .putExtra("phone", details.get(position).get("phone"))
                        .putExtra("description", details.get(position).get("description"))
                        .putExtra("adhaar_no", details.get(position).get("adhaar_no"))
                        .putExtra("id", details.get(position).get("id"))
                        .putExtra("profile_pic", details.get(position).get("profile_pic"))
                        .putExtra("total_rating", details.get(position).get("total_rating"))
                        .putExtra("total_review", details.get(position).get("total_review"))
                        .putExtra("businessName", details.get(position).get("businessName"))
                        .putExtra("sname", details.get(position).get("sname"))
                );
            }
        });


        // When offline, shows a toast and opens the no-connection screen. When online, resets the
        // shared retry counter before poking with this row's id.
        holder.poke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cd.isConnectingToInternet()) {

                    String id = details.get(position).get("id");
                    retryCount = 0;
                    Poke(id);

                } else {
                    Toast.makeText(context, "Check your network connection", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, NoInternetConnevtionActivity.class));
                }

            }
        });
    }

    /**
     * Swaps the list for the progress card and posts the poke. On status "1", stores the returned
     * user_id and service_provider_id and confirms. On "0", reports an earlier poke. Any other
     * status only restores the list. A body that is not JSON, or that lacks a read key, lands in
     * the catch and asks to try again.
     */
    private void Poke(final String sid) {

        prgsdialog.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.poke, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                prgsdialog.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                try {

                    Log.d("login response is ", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {

                        // The value is discarded, but getString throws JSONException when last_id
                        // is absent, so such a reply counts as a failure.
                        jsonObject.getString("last_id");
                        String user_id = jsonObject.getString("user_id");
                        String service_provider_id = jsonObject.getString("service_provider_id");
                        sharedPreferenceClass.setValue_string("user_id", user_id);
                        sharedPreferenceClass.setValue_string("service_provider_id", service_provider_id);
                        Toast.makeText(context, "You poked successfully", Toast.LENGTH_SHORT).show();


                    } else if (status.equals("0")) {
                        Toast.makeText(context, "You have already poked", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Try again.", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // retry up to three times when the error carries no message
                // Checked before incrementing, so retries run for retryCount 0, 1 and 2. Then, or for
                // an error with a message, the list comes back with a toast.
                if (volleyError.getMessage() == null && retryCount < 3) {
                    Log.e("Retry due to error ", "for time : " + retryCount);
                    retryCount++;
                    // Each retry re-enters Poke, which shows the progress card again and queues a
                    // fresh request with the same id.
                    Poke(sid);
                } else {
                    prgsdialog.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Check your network connection.", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            // Volley calls this to build the form body. user_id falls back to "0" when the stored
            // value is empty. service_provider_id is the sid passed to Poke. phone comes from
            // preferences, and address is the constructor's value.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                String user_id = sharedPreferenceClass.getValue_string("user_id");

                if (service_provider_id.equals("")) {
                    service_provider_id = "0";

                }
                params.put("user_id", !user_id.equals("") ? sharedPreferenceClass.getValue_string("user_id") : "0");
                params.put("service_provider_id", sid);
                params.put("phone", sharedPreferenceClass.getValue_string("phone"));
                params.put("address", address);


                return params;
            }

        };
        // Queued on the app-wide request queue under the tag "StringRequest".
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "StringRequest");
    }


    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * The three animation callbacks are empty and exist only to satisfy
     * Animation.AnimationListener.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Looks up each row view by id once when the row is created, so binding only sets values and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView address;
        TextView name;
        TextView email;
        TextView card_view;
        CircleImageView image_view;
        TextView addreview;
        TextView phone_no;
        RatingBar total_rating;
        TextView poke;
        CardView card;


        public MyViewHolder(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.address);
            name = itemView.findViewById(R.id.name);
            phone_no = itemView.findViewById(R.id.phone_no);
            email = itemView.findViewById(R.id.email);
            card_view = itemView.findViewById(R.id.card_view);
            poke = itemView.findViewById(R.id.poke);
            addreview = itemView.findViewById(R.id.addreview);
            image_view = itemView.findViewById(R.id.image_view);
            total_rating = itemView.findViewById(R.id.total_rating);
            card = itemView.findViewById(R.id.card);
        }

    }
}
