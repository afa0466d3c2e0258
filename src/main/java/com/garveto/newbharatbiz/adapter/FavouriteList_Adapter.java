/*
 * Lists the user's favourite vendors with photo, rating, review count and contact details, and
 * lets each row be removed on the server or dialled. Binding a row also asks once for the
 * CALL_PHONE permission the call button needs. The delete button opens a confirmation dialog; Yes
 * checks connectivity, resets the retry counter and calls delete_fav. That method hides the list
 * behind a progress card, posts the row's id with Volley and, on status 1, removes the row by its
 * position and refreshes. The call button opens a custom dialog whose ok view starts an
 * ACTION_CALL intent only when the permission is granted.
 */
package com.garveto.newbharatbiz.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteList_Adapter extends RecyclerView.Adapter<FavouriteList_Adapter.MyViewHolder> {
    Context context;
    /**
     * Replaced as a whole by add(); delete_fav removes from whichever list is current.
     */
    ArrayList<HashMap<String, String>> details;
    RecyclerView recyclerView;

    /**
     * Request code sent with the CALL_PHONE permission request in onBindViewHolder.
     */
    int REQUEST_CALL_PHONE = 1;
    /**
     * Retry counter for delete_fav. Each confirmed delete sets it back to 0.
     */
    private int retryCount = 0;
    /** Whether CALL_PHONE was asked for already, so that binding rows asks only once. */
    boolean callPermissionAsked;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    Dialog dialog;
    /**
     * Shown in place of recyclerView while a delete request is in flight.
     */
    CardView prgsdialog;

    public FavouriteList_Adapter(Context context, ArrayList<HashMap<String, String>> details, RecyclerView recyclerView, CardView prgs_dialog) {
        this.context = context;
        this.details = details;
        this.recyclerView = recyclerView;
        this.prgsdialog = prgs_dialog;
        progressDialog = new ProgressDialog(context);
        cd = new ConnectionDetector(context);
    }

    /**
     * Makes the given list the adapter's data and redraws all rows; it replaces the list rather
     * than appending to it.
     */
    public void add(ArrayList<HashMap<String, String>> submenu_details) {
        this.details = submenu_details;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FavouriteList_Adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.fav_list_adapter, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FavouriteList_Adapter.MyViewHolder holder, final int position) {


        // The vendor photo URL is built from the row's vendor_image, and dummyprofile stands in
        // while loading and when the load fails.
        String Photo = "https://vendor-directory.example/admin/upload/services/profile_img/" + details.get(position).get("vendor_image");
        if (Photo != null) {
            Picasso.with(context).load(Photo)
                    .placeholder(R.drawable.dummyprofile).error(R.drawable.dummyprofile).into(holder.image_view);
        }

        // Asks on the first bind while the permission is missing. The cast requires the context to
        // be an Activity.
        if (!callPermissionAsked && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            callPermissionAsked = true;
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
        // The review count appears in brackets, so 12 becomes "[12]".
        holder.addreview.setText("[" + details.get(position).get("total_review") + "]");
        holder.service_name.setText(details.get(position).get("vendor_service"));
        holder.address.setText(details.get(position).get("vendor_address"));
        holder.name.setText(details.get(position).get("vendor_name"));
        holder.phone_no.setText(details.get(position).get("vendor_phone"));

        // total_rating must parse as a float: a null value throws NullPointerException and a
        // non-numeric one NumberFormatException, failing the bind.
        holder.total_rating.setRating(Float.parseFloat(details.get(position).get("total_rating")));


        //  delete favourite
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Not cancelable, so the user has to choose Yes or No.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage("Do you really want to remove?");
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The id is read by the position captured when this row was bound.
                                String id = details.get(position).get("id");
                                if (cd.isConnectingToInternet()) {
                                    retryCount = 0;
                                    delete_fav(id, position);

                                } else {
                                    Toast.makeText(context, "Check your network connection", Toast.LENGTH_SHORT).show();
                                    // Offline, the row is kept and the no-connection screen is
                                    // opened.
                                    context.startActivity(new Intent(context, NoInternetConnevtionActivity.class));
                                }

                                // The dialog closes whichever branch ran; the outcome of the
                                // request is shown later by a toast.
                                arg0.dismiss();
                            }
                        });

                alertDialogBuilder.setNegativeButton("No ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                // The animation style is set on the window after create() and before show(), so it
                // applies when the dialog opens.
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.AnimUp;
                alertDialog.show();


            }
        });

        // call
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertadd = new AlertDialog.Builder(context);
                alertadd.setCancelable(false);
                // The dialog body is a custom layout, so its title, ok and cancel are plain views
                // with their own listeners.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.call_dialog, null);
                alertadd.setView(view);
                TextView title = view.findViewById(R.id.title);
                TextView ok = view.findViewById(R.id.ok);
                TextView cancel = view.findViewById(R.id.cancel);
                title.setText("Do you want to call?");
                // The dialog is kept, so the custom ok and cancel views can dismiss it.
                final AlertDialog b = alertadd.create();
                b.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
                b.show();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // A 0 is put before the stored number, so "12345" is dialled as
                        // "tel:012345".
                        callIntent.setData(Uri.parse("tel:" + "0" + details.get(position).get("vendor_phone")));
                        // Without CALL_PHONE the ok tap returns early: no call starts and the
                        // dialog stays open until cancel is tapped.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            return;
                        }
                        context.startActivity(callIntent);

                        // Dismissed only after the call intent has been started.
                        b.dismiss();

                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        b.dismiss();
                    }
                });

            }
        });

    }

    // delete favourite
    private void delete_fav(final String id, final int position) {
        // The list is hidden behind the progress card until a response arrives, or until an error
        // that is not retried.
        prgsdialog.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.Delete_Favourite_List,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        prgsdialog.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        try {
                            Log.d("login response is ", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-numeric status throws JSONException and ends in the
                            // catch toast.
                            int success = jsonObject.getInt("status");
                            if (success == 1) {

                                // position is the index captured at bind time; removing it shifts
                                // later rows up, and notifyDataSetChanged rebinds the rows so
                                // their listeners pick up the new indices.
                                details.remove(position);
                                notifyDataSetChanged();

                                Toast.makeText(context, "Deleted successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                // Any status other than 1 keeps the row in place.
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
                // Only errors with a null message are retried, up to three times. Others, and the
                // last one, give the list back with a toast.
                if (error.getMessage() == null && retryCount < 3) {
                    Log.e("Retry due to error ", "for time : " + retryCount);
                    // Counter values 0, 1 and 2 allow a retry, so one delete can send up to four
                    // requests; at 3 the error toast is shown.
                    retryCount++;
                    // Each retry reruns delete_fav with the same id and position, which shows the
                    // progress card again.
                    delete_fav(id, position);
                } else {
                    prgsdialog.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Check your network connection.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the favourite's id goes into the POST form body.
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                return params;
            }
        };
        // Queued on the shared AppSingleton queue under the same tag as Allcategoryadapter's
        // request.
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "StringRequest");
    }


    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Looks up the row's views once at inflation; call and delete are TextViews that act as
     * buttons.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView service_name, addreview, name, call, delete, address, phone_no;
        CircleImageView image_view;
        RatingBar total_rating;

        public MyViewHolder(View view) {
            super(view);
            service_name = view.findViewById(R.id.service_name);
            addreview = view.findViewById(R.id.addreview);
            name = view.findViewById(R.id.name);
            call = view.findViewById(R.id.call);
            delete = view.findViewById(R.id.delete);
            address = view.findViewById(R.id.address);
            phone_no = view.findViewById(R.id.phone_no);
            image_view = view.findViewById(R.id.image_view);
            total_rating = view.findViewById(R.id.total_rating);
        }
    }

}
