/*
 * Shows one service provider's details, all taken from the launching Intent's string extras, and
 * lets the user call, share, report or save that provider as a favourite. onCreate fills the views
 * from the extras and wires every click handler. The save button runs AddFavouriteList, and
 * confirming a call runs call_save before dialing. Both methods post the stored user_id and the
 * provider's id extra to the same favourite endpoint through the shared Volley queue. They also
 * share the retryCount field when retrying failed requests. AddFavouriteList alone swaps the
 * content layout for a progress card with a rotating image while its request is pending.
 */
package com.garveto.newbharatbiz.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garveto.newbharatbiz.Database.DBHelper;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.AppSingleton;
import com.garveto.newbharatbiz.Util.ConnectionDetector;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements AnimationListener only so it can register as animRotate's listener; all
 * three callbacks are empty.
 */
public class SearchListDetails extends AppCompatActivity implements Animation.AnimationListener {
    TextView phone_no;
    TextView description,business_name,review,adhar_no;
    CircleImageView image;
    TextView name, address, service_name,save,report_listing;
    RatingBar rating;
    /**
     * These fields copy extras read in onCreate. Phone_No builds the dial URI, while the labels
     * and share text read the extras again directly.
     */
    String Name, Address, Phone_No, Service_Name, Description,totalrating,totalreview;
    private DBHelper mydb;
    ImageView call;
    LinearLayout linearlayout;
    /**
     * Retry counter shared by AddFavouriteList and call_save. Each save tap and each call confirm
     * sets it back to 0, so every request gets up to three retries.
     */
    private int retryCount = 0;
    ImageView img_share;
    String businessName, id;
    /**
     * Progress card shown in place of linearlayout while AddFavouriteList's request is pending,
     * and hidden again by its response or final error.
     */
    CardView prgsdialog;
    Animation animRotate;
    ImageView imageView;
    TextView email;
    ConnectionDetector cd;
    /**
     * Request code passed to requestPermissions.
     */
    int REQUEST_CALL_PHONE = 1;
    SharedPreferenceClass sharedPreferenceClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        prgsdialog=findViewById(R.id.prgsdialog);
        imageView=findViewById(R.id.imageView);
        linearlayout=findViewById(R.id.linearlayout);

        // The rotation starts once here on the image inside the progress card, so it is already
        // running whenever AddFavouriteList reveals the card.
        animRotate= AnimationUtils.loadAnimation(SearchListDetails.this,R.anim.rotate_dialog);
        animRotate.setAnimationListener(SearchListDetails.this);
        imageView.startAnimation(animRotate);
        mydb = new DBHelper(this);
        name = findViewById(R.id.name);
        address = findViewById(R.id.address);
        phone_no = findViewById(R.id.phone_no);
        service_name = findViewById(R.id.service_name);
        adhar_no = findViewById(R.id.adhar_no);
        description = findViewById(R.id.description);
        business_name = findViewById(R.id.business_name);
        save = findViewById(R.id.save);
        report_listing = findViewById(R.id.report_listing);
        call = findViewById(R.id.call);
        image = findViewById(R.id.image);
        rating = findViewById(R.id.rating);
        review=findViewById(R.id.review);
        email=findViewById(R.id.email);
        img_share = findViewById(R.id.img_share);
        sharedPreferenceClass = new SharedPreferenceClass(SearchListDetails.this);
        totalrating=getIntent().getStringExtra("total_rating");
        totalreview=getIntent().getStringExtra("total_review");

        // A missing total_review extra shows "[0]"; otherwise the count is wrapped in brackets, so
        // "12" becomes "[12]".
        if (totalreview==null){
            review.setText("[0]");
        }
        else {
            review.setText("["+totalreview+"]");
        }
        // The total_rating extra must hold a parseable number, for example "4.5" for four and a
        // half stars; null or non-numeric text throws here and onCreate stops.
        rating.setRating(Float.parseFloat(getIntent().getStringExtra("total_rating")));


        // CALL_PHONE is requested up front so the checks in the dial handlers can pass later; this
        // call does not wait for the user's answer.
        if (ContextCompat.checkSelfPermission(SearchListDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SearchListDetails.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }

        cd = new ConnectionDetector(SearchListDetails.this);

        String URL = "https://listings.example/admin/upload/services/profile_img/" + getIntent().getStringExtra("profile_pic");

        if (URL != null) {
            // Picasso shows the dummy profile drawable while the image loads and also when the
            // load fails.
            Picasso.with(this).load(URL).placeholder(R.drawable.dummyprofile).error(R.drawable.dummyprofile).into(image);
        }
        Name = getIntent().getStringExtra("name");
        Address = getIntent().getStringExtra("address");


        Service_Name = getIntent().getStringExtra("sname");
        Description = getIntent().getStringExtra("description");
        Phone_No = getIntent().getStringExtra("phone");
        businessName = getIntent().getStringExtra("businessName");
        id = getIntent().getStringExtra("id");

        // The call icon and the phone number text below build the same confirmation dialog with
        // the same handlers, so a change to one flow must be made in both.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchListDetails.this);
                alertDialog.setCancelable(false);

                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.call_dialog, null);
                alertDialog.setView(dialogLayout);

                TextView body = dialogLayout.findViewById(R.id.title);
                TextView ok = dialogLayout.findViewById(R.id.ok);
                TextView cancel = dialogLayout.findViewById(R.id.cancel);

                body.setText("Do you want to call ?");

                // The zoom style is set on the created window before show() so that it applies
                // when the dialog first appears.
                final AlertDialog alert = alertDialog.create();
                alert.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
                alert.show();

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Connectivity only decides whether the favourite request is sent; the
                        // dial steps below run in both branches, so offline the no-connection
                        // screen is opened and then the call is still attempted.
                        if (cd.isConnectingToInternet()) {
                            retryCount = 0;
                            call_save();
                        } else {
                            Toast.makeText(SearchListDetails.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(SearchListDetails.this, NoInternetConnevtionActivity.class));

                        }

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // A literal 0 is placed before the stored number, so a phone extra of
                        // "12345" dials "tel:012345".
                        callIntent.setData(Uri.parse("tel:0" + Phone_No));
                        // Without CALL_PHONE granted, the handler returns before dismiss, and
                        // since the dialog is not cancelable only the Cancel button closes it.
                        if (ActivityCompat.checkSelfPermission(SearchListDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(callIntent);

                        alert.dismiss();
                    } });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }

                });

            }
        });

        // Tapping the phone number follows the same dialog, favourite request and dial sequence as
        // the call icon.
        phone_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchListDetails.this);
                alertDialog.setCancelable(false);

                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.call_dialog, null);
                alertDialog.setView(dialogLayout);

                TextView body = dialogLayout.findViewById(R.id.title);
                TextView ok = dialogLayout.findViewById(R.id.ok);
                TextView cancel = dialogLayout.findViewById(R.id.cancel);

                body.setText("Do you want to call ?");

                final AlertDialog alert = alertDialog.create();
                alert.getWindow().getAttributes().windowAnimations = R.style.AnimZoomInOut;
                alert.show();

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (cd.isConnectingToInternet()) {
                            // retryCount is reset before each fresh request so earlier retries do
                            // not use up this request's three attempts.
                            retryCount = 0;
                            call_save();
                        } else {
                            Toast.makeText(SearchListDetails.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(SearchListDetails.this, NoInternetConnevtionActivity.class));

                        }

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:0" + Phone_No));
                        if (ActivityCompat.checkSelfPermission(SearchListDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(callIntent);

                        alert.dismiss();
                    }

                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }

                });

            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                // The share text is built from the extras, one labelled field per line, followed
                // by a blank line and the store link. The empty subject is sent as given.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Service Name : "+getIntent().getStringExtra("sname")+"\n"+
                        "Service Provider Name : " + getIntent().getStringExtra("name") +"\n" +
                        "Address : " + getIntent().getStringExtra("address")+"\n" +
                        "Phone No. : " + getIntent().getStringExtra("phone")+"\n" +
                        "\n" + "Click here to download from play store : " + "\n"+
                        "https://play.google.com/store/apps/details?id=com.garveto.newbharatbiz&hl=en");
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save button takes the same online and offline branches as the call dialog,
                // but it sends its request through AddFavouriteList, which shows the progress
                // card.
                if (cd.isConnectingToInternet()) {
                    retryCount = 0;
                    AddFavouriteList();
                } else {
                    Toast.makeText(SearchListDetails.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SearchListDetails.this, NoInternetConnevtionActivity.class));

                }
            }
        });

        report_listing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen receives only the provider's id extra.
                Intent intent=new Intent(SearchListDetails.this,ReportListingActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });


        name.setText("Name : " + getIntent().getStringExtra("name"));
        // The address extra must be non-null because trim is called on it; trim strips surrounding
        // whitespace before display.
        address.setText(getIntent().getStringExtra("address").trim());


        phone_no.setText("Phone No : " + getIntent().getStringExtra("phone"));
        service_name.setText("Service Name : " + getIntent().getStringExtra("sname"));
        description.setText("Description : " + getIntent().getStringExtra("description"));

        // The email extra must be present, since equals is called on it. An empty string hides the
        // row with GONE so it takes no space; any other value is shown with its label.
        if(getIntent().getStringExtra("email").equals(""))
        {
            email.setVisibility(View.GONE);
        }
        else
            email.setText("Email : " + getIntent().getStringExtra("email"));


        // Same rule as email: adhaar_no must be non-null, and an empty value removes the row from
        // the layout.
        if(getIntent().getStringExtra("adhaar_no").equals(""))
        {
            adhar_no.setVisibility(View.GONE);
        }
        else
            adhar_no.setText("Adhar No. : " + getIntent().getStringExtra("adhaar_no"));


        // Same rule for businessName: it must be non-null, and an empty value hides the row.
        if(getIntent().getStringExtra("businessName").equals(""))
        {
            business_name.setVisibility(View.GONE);
        }
        else
            business_name.setText("Business Name : " + getIntent().getStringExtra("businessName"));
    }

    /**
     * Posts the user and provider pair to the favourite endpoint and blocks the content with the
     * progress card until a response arrives or the retries run out.
     */
    private void AddFavouriteList() {
        prgsdialog.setVisibility(View.VISIBLE);
        // The content is hidden while the card shows, so the save button cannot be tapped again
        // until this request finishes.
        linearlayout.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.Add_Favourite,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Content is restored before parsing so every response path, including a
                        // JSON failure, brings the screen back.
                        prgsdialog.setVisibility(View.GONE);
                        linearlayout.setVisibility(View.VISIBLE);
                        try {
                            Log.d("login response is ", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when status is missing or not an
                            // integer; that case goes to the catch and shows "Try again."
                            int status = jsonObject.getInt("status");

                            // Only status 1 counts as added; any other status value is reported as
                            // already in the list.
                            if (status == 1) {
                                // getString throws on a missing key, so a status 1 reply that
                                // lacks any of these four keys reaches the catch and shows "Try
                                // again." instead of the success toast.
                                String insert_last_id = jsonObject.getString("insert_last_id");
                                String user_id = jsonObject.getString("user_id");
                                String service_provider_id = jsonObject.getString("service_provider_id");
                                String message = jsonObject.getString("message");
                                Toast.makeText(SearchListDetails.this, "Added to favourite list successfully.", Toast.LENGTH_SHORT).show();


                            } else {
                                Toast.makeText(SearchListDetails.this, "You have already added to your favourite list.", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SearchListDetails.this, "Try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors without a message are retried up to three times
                if(error.getMessage()==null && retryCount < 3) {
                    Log.e("Retry due to error ", "for time : " + retryCount);
                    // The counter rises 0, 1, 2, 3 across failures; on the fourth messageless
                    // failure retryCount is 3, so the else branch runs, giving four attempts in
                    // all.
                    retryCount = retryCount + 1;
                    // Each retry re-enters this method, which shows the progress card again
                    // and sends the request again.
                    AddFavouriteList();
                } else {
                    // Only the final failure restores the content; during retries the progress
                    // card stays up because each re-entry shows it again.
                    prgsdialog.setVisibility(View.GONE);
                    linearlayout.setVisibility(View.VISIBLE);
                    Toast.makeText(SearchListDetails.this, "Check your network connection.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the form-encoded POST body: user_id comes from
                // shared preferences and service_provider_id from the id extra.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sharedPreferenceClass.getValue_string("user_id"));
                params.put("service_provider_id", getIntent().getStringExtra("id"));
                return params;
            }
        };
        // The request joins the app-wide singleton queue under the tag "StringRequest" and
        // completes asynchronously, so this method returns before any response.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "StringRequest");

    }


    /**
     * Sends the same favourite request as AddFavouriteList when a call is confirmed, but it
     * touches no layout, so the dial steps in the caller continue at once.
     */
    private void call_save() {

        // The endpoint and parameters are identical to AddFavouriteList's; only the toast texts
        // and the missing progress handling differ.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.Add_Favourite,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("login response is ", response);
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");

                            // Status and key handling match AddFavouriteList: status 1 with all
                            // four keys present is success, any other status means already saved,
                            // and parse errors show "Try again."
                            if (status == 1) {
                                String insert_last_id = jsonObject.getString("insert_last_id");
                                String user_id = jsonObject.getString("user_id");
                                String service_provider_id = jsonObject.getString("service_provider_id");
                                String message = jsonObject.getString("message");
                                Toast.makeText(SearchListDetails.this, "This is added to favourite list.", Toast.LENGTH_SHORT).show();


                            } else {

                                Toast.makeText(SearchListDetails.this, "This is already in your favourite list.", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SearchListDetails.this, "Try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors without a message are retried up to three times
                if(error.getMessage()==null && retryCount < 3) {
                    Log.e("Retry due to error ", "for time : " + retryCount);
                    retryCount = retryCount + 1;
                    // Each retry builds and queues a new request through this method; the retry
                    // limit comes from the shared counter that the call confirm reset.
                    call_save();
                } else {
                    // No layout needs restoring here, since call_save never hid anything.
                    Toast.makeText(SearchListDetails.this, "Check your network connection.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sharedPreferenceClass.getValue_string("user_id"));
                params.put("service_provider_id", getIntent().getStringExtra("id"));
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "StringRequest");


    }

    /**
     * The rotation's behaviour comes entirely from the animation resource; these callbacks take no
     * action on start, end or repeat.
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
}
