/*
 * Shows a paged list of service providers near a given location for a chosen service, and loads
 * each further page from the server as the user scrolls. onCreate reads the service and the
 * coordinates from the intent and location names from shared preferences. It turns the coordinates
 * into city, state and country names, then, when online, requests page 1 and separately posts the
 * user's interest. Each searchlist response turns the service array into maps that build up in
 * details; page 1 creates the adapter and later pages hand the list to it. After page 1,
 * adminaddecission asks the server which kind of ad to show, and failed requests with no error
 * message are resent while the shared retryCount stays under three.
 */
package com.garveto.newbharatbiz.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garveto.newbharatbiz.CustomAd.InterestBasedAdd;
import com.garveto.newbharatbiz.CustomAd.LocationBasedAdd;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.AppSingleton;
import com.garveto.newbharatbiz.Util.ConnectionDetector;
import com.garveto.newbharatbiz.Util.EndlessRecyclerOnScrollListenerLinear;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;
import com.garveto.newbharatbiz.adapter.SearchListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListPage extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * Card holding the spinning image; it stays visible until the first searchlist response or
     * final error hides it, and it is also handed to the adapter.
     */
    CardView prgsdialog;
    ImageView imageView;
    Animation animRotate;
    LocationBasedAdd locationBasedAdd;
    InterestBasedAdd interestBased;
    TextView toolbar_title;
    InterstitialAd mInterstitialAd;
    String service_name, service_id;
    ProgressDialog progressDialog;
    Dialog dialog;
    String address;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * One counter serves both searchlist and adminaddecission. For example, if page 1 fails three
     * times with no message, the count reaches 3 and a later ad-decision failure gets no retry
     * until a scroll-triggered page resets it.
     */
    private int retryCount = 0;
    /**
     * Holds every row from every page loaded so far, in arrival order; the adapter receives this
     * same list.
     */
    ArrayList<HashMap<String, String>> details = new ArrayList<HashMap<String, String>>();
    RecyclerView recyclerView;
    SearchListAdapter searchListAdapter;
    String latitude, longitude, user_id, state, countryname, district;
    /**
     * Used only for the first request; later page numbers come from the scroll listener's
     * currentPage.
     */
    int page_num = 1;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    LinearLayoutManager linearLayoutManager;
    SharedPreferenceClass sharedPreferenceClass;
    /**
     * Numeric forms of the latitude and longitude extras, used for reverse geocoding and the
     * interest request.
     */
    double lon = 0.00, lat = 0.00;

    /**
     * Shows the interstitial only once loading has finished; otherwise nothing happens.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_page);
        dialog = new Dialog(this);
        recyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        prgsdialog = findViewById(R.id.prgsdialog);
        imageView = findViewById(R.id.imageView);


        animRotate = AnimationUtils.loadAnimation(this,
                R.anim.rotate_dialog);
        animRotate.setAnimationListener(this);
        // The rotation runs on the loader image while the first page is being fetched.
        imageView.startAnimation(animRotate);
        locationBasedAdd = new LocationBasedAdd(this);
        interestBased = new InterestBasedAdd(SearchListPage.this);
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        sharedPreferenceClass = new SharedPreferenceClass(this);
        toolbar_title = findViewById(R.id.toolbar_title);
        service_name = getIntent().getStringExtra("service_name");

        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        linearLayoutManager = new LinearLayoutManager(this);
        // The scroll listener below is built on linearLayoutManager, so this is the manager the
        // list must keep for paging to count pages.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // service_name is placed into HTML, so only "List" is bold in the title.
        toolbar_title.setText(Html.fromHtml(service_name + " <b>List </b>  "));
        address = getIntent().getStringExtra("address");

        service_id = getIntent().getStringExtra("service_id");
        countryname = sharedPreferenceClass.getValue_string("COUNTRY_NAME");
        user_id = sharedPreferenceClass.getValue_string("user_id");
        state = sharedPreferenceClass.getValue_string("STATE");
        district = sharedPreferenceClass.getValue_string("DISTRICT");
        String place_id = getIntent().getStringExtra("place_id");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        // Both extras must hold numeric strings; Double.parseDouble throws on a null or
        // non-numeric value before any request is sent.
        lat = Double.parseDouble(latitude);
        lon = Double.parseDouble(longitude);
        Geocoder geocoder;
        List<Address> addresses;
        // Geocoding runs before any request is queued because both request bodies read CITY, STATE
        // and COUNTRY when they are built.
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(lat, lon, 1); // 1 is the maximum number of results to return

            // An empty or null result leaves the three fields unchanged, so the checks below turn
            // them into empty strings.
            if (addresses != null && !addresses.isEmpty()) {
                CITY = addresses.get(0).getLocality();
                STATE = addresses.get(0).getAdminArea();
                COUNTRY = addresses.get(0).getCountryName();
            }
            // Normalising to "" means getParams never puts a null value into the form body.
            if (CITY == null || CITY.isEmpty()) {
                CITY = "";
            }
            if (STATE == null || STATE.isEmpty()) {
                STATE = "";
            }
            if (COUNTRY == null || COUNTRY.isEmpty()) {
                COUNTRY = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            CITY = "";
            STATE = "";
            COUNTRY = "";
        }

        // The interest record is sent only on this first online start, never on later pages.
        if (isInternetPresent) {
            searchlist(page_num);
            user_interest(place_id, lat, lon, address);
        } else {
            Toast.makeText(this, "Check your network connection", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(SearchListPage.this, NoInternetConnevtionActivity.class));
        }
        // Further pages load only through this listener; each new page resets retryCount so it
        // gets its own three retries.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListenerLinear(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (cd.isConnectingToInternet()) {
                    retryCount = 0;
                    searchlist(currentPage);
                } else {
                    Toast.makeText(SearchListPage.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SearchListPage.this, NoInternetConnevtionActivity.class));
                }
            }
        });

    }

    /**
     * Filled once in onCreate by reverse geocoding and read later by both POST bodies.
     */
    String CITY, STATE, COUNTRY;

    /**
     * Fetches one page of results; current_page decides whether the adapter is created or extended
     * and whether the ad decision and the no-result dialog apply.
     */
    private void searchlist(final int current_page) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.Search_list_pegination, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is hidden on any server reply, whatever its status.
                prgsdialog.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        try {
                            String total_review = jsonObject.getString("total_review");
                            JSONArray array = jsonObject.getJSONArray("service");
                            // An empty service array adds no rows and leaves the adapter
                            // untouched, but the ad decision below still runs for page 1.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("id", object1.getString("id"));
                                    hashMap.put("service_id", object1.getString("service_id"));
                                    hashMap.put("name", object1.getString("userName"));
                                    hashMap.put("businessName", object1.getString("businessName"));
                                    hashMap.put("profile_pic", object1.getString("profile_pic"));
                                    hashMap.put("phone", object1.getString("phone"));
                                    hashMap.put("email", object1.getString("email"));
                                    hashMap.put("place_id", object1.getString("place_id"));
                                    hashMap.put("latitude", object1.getString("latitude"));
                                    hashMap.put("longitude", object1.getString("longitude"));
                                    hashMap.put("address", object1.getString("address"));
                                    hashMap.put("landmark", object1.getString("landmark"));
                                    hashMap.put("adhaar_no", object1.getString("adhaar_no"));
                                    hashMap.put("description", object1.getString("description"));
                                    hashMap.put("sname", object1.getString("sname"));
                                    hashMap.put("entry_time", object1.getString("entry_time"));
                                    hashMap.put("total_rating", object1.getString("total_rating"));

                                    // The map is added before its review count is set; since the
                                    // list holds the same object, the count still shows up in that
                                    // row.
                                    details.add(hashMap);

                                    // A row whose review array is missing or not an array keeps no
                                    // total_review key, and the loop goes on to the next row.
                                    try {
                                        JSONArray rating_array = object1.getJSONArray("review");
                                        hashMap.put("total_review", "" + rating_array.length());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Page 1 builds and attaches the adapter; later pages rely on that
                                // adapter already existing and pass it the whole accumulated list.
                                if (current_page == 1) {
                                    searchListAdapter = new SearchListAdapter(SearchListPage.this, details, total_review, address, recyclerView, prgsdialog, imageView);
                                    recyclerView.setAdapter(searchListAdapter);
                                } else {
                                    searchListAdapter.add(details);
                                }
                            }
                            // ad decision is requested once, after the first page
                            if (cd.isConnectingToInternet()) {
                                if (current_page == 1) {
                                    adminaddecission();
                                }


                            } else {
                                Toast.makeText(SearchListPage.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(SearchListPage.this, NoInternetConnevtionActivity.class));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A status other than 1 only shows the dialog for page 1; on later pages
                        // it leaves the list as it is and shows nothing.
                        if (current_page == 1) {
                            dialog.setCancelable(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.search_alart);
                            TextView ok = dialog.findViewById(R.id.ok);
                            TextView message = dialog.findViewById(R.id.no_result);
                            message.setText(Html.fromHtml("Sorry.We are in process of registering <b>" + service_name + "</b> in your locality.You will get them in comming days"));
                            dialog.setCancelable(false);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing the dialog also finishes the activity, so an empty
                                    // first page returns the user to the previous screen.
                                    dialog.dismiss();
                                    finish();
                                }
                            });

                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to three times when the error carries no message
                // The one counter shared with adminaddecission; each page asked for by scrolling
                // sets it back to 0. Errors that carry a message get no retry, only the toast.
                if (error.getMessage() == null && retryCount < 3) {
                    retryCount++;
                    searchlist(current_page);
                } else {
                    prgsdialog.setVisibility(View.GONE);
                    Toast.makeText(SearchListPage.this, "Check your network connection.", Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                // Location and service values are read again from the intent here, when Volley
                // builds the body, rather than from the parsed fields.
                map.put("address", getIntent().getStringExtra("address"));
                map.put("service_id", getIntent().getStringExtra("service_id"));
                map.put("latitude", getIntent().getStringExtra("latitude"));
                map.put("longitude", getIntent().getStringExtra("longitude"));
                // The page number is sent as text, for example "2" for the second scrolled page.
                map.put("page_num", String.valueOf(current_page));
                map.put("country", COUNTRY);
                map.put("state", STATE);
                map.put("city", CITY);
                // A fixed value sent with every page.
                map.put("distance", "5");
                map.put("phone", sharedPreferenceClass.getValue_string("phone"));

                return map;
            }
        };
        // Volley's own timeout and retries run first; the manual retry in the error listener
        // starts only after these are used up.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Every request in this screen is queued on the app-wide queue under the same tag.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "StringRequest");
    }

    /**
     * Asks the server which ad source to use: a Google interstitial is checked first, a custom
     * location ad second, and otherwise a short toast is shown.
     */
    private void adminaddecission() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ServerLinks.admin_ad_decission, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws when either key is missing, so a reply without both flags
                    // shows no ad and only logs the exception.
                    int google = jsonObject.getInt("googleadv");
                    int custom = jsonObject.getInt("customad");
                    if (google == 1) {


                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                        // Once the interstitial finishes loading, onAdLoaded shows it straight
                        // away through showInterstitial.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                showInterstitial();
                            }

                        });
                    } else if (custom == 1) {
                        // Uses the country, state and district read from shared preferences in
                        // onCreate, not the geocoded names.
                        locationBasedAdd.adMob(countryname, state, district);


                    } else {
                        Toast.makeText(SearchListPage.this, "no ad", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same rule as for the list: only errors with no message are retried, and only
                // while the shared retryCount is below three.
                if (error.getMessage() == null && retryCount < 3) {
                    retryCount++;
                    adminaddecission();
                } else {
                    Toast.makeText(SearchListPage.this, "Check your network connection.", Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is empty, so no parameters go with this GET request.
                Map<String, String> map = new HashMap<String, String>();


                return map;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "StringRequest");
    }

    /**
     * The three animation callbacks are required by Animation.AnimationListener and do nothing
     * here.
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
     * Records which service the user looked up at this place and position; the reply is only
     * logged and any error is ignored, so this call never changes the screen.
     */
    private void user_interest(final String place_id, final double latitude, final double longitude, final String address) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.user_interest, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("login response is ", response);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // service_id comes from the field set in onCreate, while user_id is read fresh
                // from shared preferences each time the body is built.
                map.put("service_id", service_id);
                map.put("user_id", sharedPreferenceClass.getValue_string("user_id"));
                map.put("place_id", place_id);
                map.put("latitude", String.valueOf(latitude));
                map.put("longitude", String.valueOf(longitude));
                map.put("address", address);
                // The geocoded names, already normalised to empty strings when missing, go with
                // the interest record just as they do with the list request.
                map.put("country", COUNTRY);
                map.put("state", STATE);
                map.put("city", CITY);


                return map;
            }
        };

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "StringRequest");
    }
}
