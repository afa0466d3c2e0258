/*
 * Shows one card per map in details, a list of string maps read by keys such as "sername",
 * "pname", "serphone", "total_rating" and "id". Tapping the picture opens a zoomed dialog, and the
 * review and view buttons start other activities with the row's values as extras. The delete
 * button asks for confirmation, then posts the row's "id" to the server. While that request runs,
 * the progress card given to the constructor replaces the RecyclerView given to it. On status 1
 * the row is removed from details, the same list object the caller passed in, and the list is
 * redrawn.
 */
package com.garveto.newbharatbiz.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garveto.newbharatbiz.Activity.AddReviewActivity;
import com.garveto.newbharatbiz.Activity.NoInternetConnevtionActivity;
import com.garveto.newbharatbiz.Activity.RequestedServiceDetails;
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

public class RequestedServiceAdapter extends RecyclerView.Adapter<RequestedServiceAdapter.MyViewHolder> {
    CardView prgsdialog;
    Context context;
    /**
     * Shared by every row of this adapter. Confirming any delete sets it to 0, so a second delete
     * confirmed while the first is still retrying also resets the first one's count.
     */
    private int retryCount = 0;
    RecyclerView recyclerView;
    String pname, sername;
    ProgressDialog progressDialog;
    String user_id, service_provider_id;
    SharedPreferenceClass sharedPreferenceClass;
    ArrayList<HashMap<String, String>> details;
    String totalrating;
    ConnectionDetector cd;
    String total_review;

    /**
     * The list is stored by reference, so later changes here and in the caller affect each other.
     * The total_review argument is stored, but bind reads each row's own "total_review" instead.
     */
    public RequestedServiceAdapter(Context context, ArrayList<HashMap<String, String>> details, String total_review, RecyclerView recyclerView, CardView prgsdialog) {
        this.context = context;
        this.details = details;
        this.total_review = total_review;
        this.recyclerView = recyclerView;
        this.prgsdialog = prgsdialog;
        sharedPreferenceClass = new SharedPreferenceClass(context);
        progressDialog = new ProgressDialog(context);
        cd = new ConnectionDetector(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.resuestedserviceadapter, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // The listeners below capture i and read details.get(i) at click time. The list must still
        // hold the same entry at that index when a button is tapped.
        // These fields are overwritten on every bind, so they hold the values of the row bound
        // last, not of any particular row.
        user_id = details.get(i).get("user_id");
        service_provider_id = details.get(i).get("service_provider_id");
        sername = details.get(i).get("sername");
        pname = details.get(i).get("pname");
        String address = details.get(i).get("paddress");
        String serphone = details.get(i).get("serphone");
        totalrating = details.get(i).get("total_rating");

        // The image address is a fixed upload folder plus the row's "serimage" value. A missing
        // key appends the text "null" by string concatenation, and a failed load shows
        // dummyprofile.
        String url = "https://shop.example/admin/upload/services/profile_img/" + details.get(i).get("serimage");
        if (url != null) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.dummyprofile)
                    .error(R.drawable.dummyprofile)
                    .into(myViewHolder.image_view);
        }
        // pname is put into the markup as it is, so any tags it contains are rendered rather than
        // shown as text.
        myViewHolder.phone_no.setText(Html.fromHtml("<b>M/S :</b>  " + pname));
        myViewHolder.address.setText(address);
        myViewHolder.name.setText(sername);
        // For example, a "total_review" of 12 shows as "[12]", and a missing key shows as
        // "[null]".
        myViewHolder.total_review.setText("[" + (details.get(i).get("total_review")) + "]");
        myViewHolder.email.setText(Html.fromHtml("<b>Phone No. :</b>  " + serphone));
        // A missing "total_rating" throws NullPointerException and a non-numeric one throws
        // NumberFormatException, either of which stops the bind.
        myViewHolder.total_rating.setRating(Float.parseFloat(details.get(i).get("total_rating")));

        myViewHolder.image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final View newView;

                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                // Inflated with no parent because the dialog supplies the container through
                // setView.
                newView = layoutInflaterAndroid.inflate(R.layout.profilepic, null);
                builder.setView(newView);
                ImageView close = newView.findViewById(R.id.zoomimage);
                // Recomputed from details at click time rather than taken from the bind-time url,
                // so it follows the row now at index i.
                String url = "https://shop.example/admin/upload/services/profile_img/" + details.get(i).get("serimage");
                // The zoomed copy is center-cropped to 700 by 600 pixels. It reuses the same
                // placeholder and error drawable as the card.
                Picasso.with(context)
                        .load(url)
                        .placeholder(R.drawable.dummyprofile)
                        .error(R.drawable.dummyprofile)
                        .centerCrop()
                        .resize(700, 600)
                        .priority(Picasso.Priority.NORMAL)
                        .into(close);
                AlertDialog alert = builder.create();
                // The animation style is set on the window attributes after create and before
                // show, so it applies when the dialog first appears.
                alert.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
                alert.show();
            }
        });
        myViewHolder.review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddReviewActivity.class);
                // In this screen's extras, "name" carries sername and "service_name" carries
                // pname. The details screen below sends them the other way round.
                intent.putExtra("name", details.get(i).get("sername"));
                intent.putExtra("service_name", details.get(i).get("pname"));
                intent.putExtra("service_provider_id", details.get(i).get("service_provider_id"));
                intent.putExtra("user_id", details.get(i).get("user_id"));
                intent.putExtra("image", details.get(i).get("serimage"));
                intent.putExtra("total_review", details.get(i).get("total_review"));
                intent.putExtra("total_rating", details.get(i).get("total_rating"));
                context.startActivity(intent);

            }
        });
        myViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Not cancelable, so only Yes or No closes the dialog.
                builder.setCancelable(false);
                builder.setMessage("Do you really want to remove?");

                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The id is read when Yes is pressed, from whatever row sits at
                                // index i at that moment.
                                String id = details.get(i).get("id");

                                // A fresh check, and a new delete gets its own retries.
                                if (cd.isConnectingToInternet()) {
                                    retryCount = 0;
                                    delete_poke(id, i);
                                } else {
                                    Toast.makeText(context, "Check your network connection", Toast.LENGTH_SHORT).show();
                                    // When offline, no request is sent and the list stays as it
                                    // is. The user is sent to the no-connection screen.
                                    context.startActivity(new Intent(context, NoInternetConnevtionActivity.class));
                                }

                                // Runs on both paths, so the dialog closes whether or not a
                                // request was started.
                                dialog.dismiss();
                            }
                        }).setNegativeButton("No ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
                alert.show();


            }
        });
        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RequestedServiceDetails.class);
                // Here "name" is pname and "service_name" is sername. "email" comes from the
                // "emaildta" key.
                intent.putExtra("name", details.get(i).get("pname"));
                intent.putExtra("service_name", details.get(i).get("sername"));
                intent.putExtra("email", details.get(i).get("emaildta"));
                intent.putExtra("address", details.get(i).get("paddress"));
                intent.putExtra("phone", details.get(i).get("serphone"));
                intent.putExtra("image", details.get(i).get("serimage"));
                intent.putExtra("total_rating", details.get(i).get("total_rating"));
                intent.putExtra("service_provider_id", details.get(i).get("service_provider_id"));
                intent.putExtra("id", details.get(i).get("id"));
                intent.putExtra("total_review", details.get(i).get("total_review"));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Hides the list and shows the progress card until the server answers, or until an error that
     * is not retried: one that has a message, or the last retry.
     */
    private void delete_poke(final String id, final int i) {
        // Each retry calls this again, which keeps the list hidden until a final outcome.
        prgsdialog.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // A form POST to ServerLinks.Delete_Poke. Volley calls one of the two listeners below on
        // the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.Delete_Poke, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is restored before parsing, so every response, good or bad, shows the
                // list again.
                prgsdialog.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                try {
                    Log.d("login response is ", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException if "status" is missing or not numeric. The list is
                    // already visible again, and the catch asks to try again.
                    int code = jsonObject.getInt("status");

                    // Only status 1 removes the row. Any other value, such as 0, keeps the row and
                    // shows "Try again.".
                    if (code == 1) {
                        details.remove(i);
                        // Rebinds every row, so each listener captures its new index. After
                        // removing index 2, the row that was at 3 now binds with i equal to 2.
                        notifyDataSetChanged();
                        Toast.makeText(context, "Deleted successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors without a message are retried up to three times; each confirmed delete
                // sets retryCount back to 0.
                if (error.getMessage() == null && retryCount < 3) {
                    Log.e("Retry due to error ", "for time : " + retryCount);
                    retryCount++;
                    delete_poke(id,i);
                } else{
                    // The final failure path restores the list and keeps the row.
                    prgsdialog.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Check your network connection.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request body holds only the row's "id".
                Map<String, String> params = new HashMap<>();
                params.put("id", id);

                return params;
            }
        };

        // Only queues the request. The listeners above run later, after this method has returned.
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "StringRequest");
    }

    @Override
    public int getItemCount() {
        // Read live from details, so any removal from that list has to be followed by a notify
        // call before the next layout.
        return details.size();
    }

    /**
     * Each lookup takes the type of its field. A view with a matching id but a different type throws
     * ClassCastException.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView address, name, phone_no, email, card_view, poke, review,view,total_review;
        CardView cardview;
        CircleImageView image_view;
        RatingBar total_rating;

        ImageView delete;


        /**
         * Runs once for each inflated row. RecyclerView reuses the holder for other positions, so
         * bind must set every view it changes.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.address);
            name = itemView.findViewById(R.id.name);
            phone_no = itemView.findViewById(R.id.phone_no);
            email = itemView.findViewById(R.id.email);
            card_view = itemView.findViewById(R.id.card_view);
            poke = itemView.findViewById(R.id.poke);
            review = itemView.findViewById(R.id.review);
            view = itemView.findViewById(R.id.view);
            cardview = itemView.findViewById(R.id.cardview);
            total_review=itemView.findViewById(R.id.total_review);
            image_view = itemView.findViewById(R.id.image_view);
            total_rating = itemView.findViewById(R.id.total_rating);

            delete = itemView.findViewById(R.id.delete);
        }
    }
}
