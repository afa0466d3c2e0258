/*
 * Lets the user confirm a location for one service before searching for providers. onCreate fills
 * the screen from the launching intent and from saved preferences. Tapping the location text opens
 * NewSearchActivity for a result, and onActivityResult passes the returned place id through
 * latLang to loadPlaceInfo. loadPlaceInfo fetches place details with Volley, reverse-geocodes the
 * coordinates and overwrites the address, latitude, longitude and CITY fields. The submit button
 * forwards those fields, which are not written back to preferences here, to SearchOtpPage when no
 * phone is stored, otherwise to SearchListPage when online.
 */
package com.garveto.newbharatbiz.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.AppSingleton;
import com.garveto.newbharatbiz.Util.ConnectionDetector;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchModulePage extends AppCompatActivity {
    TextView toolbar_title, search,servicename;
    ImageView service_image;
    private  int retryCount = 0;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    SharedPreferenceClass sharedPreferenceClass;
    Button submit;
    /**
     * service_id comes from the intent's "id" extra and is forwarded unchanged as "service_id".
     */
    String service_name,service_id;
    Boolean btn_status=false;
    /**
     * address, latitude and longitude start from preferences and are replaced by loadPlaceInfo.
     * place_id stays null until onActivityResult receives a place, so the submit extras carry null
     * for it otherwise.
     */
    String address,place_id,latitude,longitude;
    /**
     * All three are read from preferences in onCreate; only CITY is later overwritten, by the
     * geocoder result.
     */
    String CITY;
    String COUNTRY ;
    String STATE;

    /**
     * Sent as the key query parameter of every place details request built in latLang.
     */
    String google_maps_key= ServerLinks.API_KEY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchmodulepage);

        service_name = getIntent().getStringExtra("service_name");
        sharedPreferenceClass = new SharedPreferenceClass(this);
        progressDialog = new ProgressDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(service_name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cd = new ConnectionDetector(this);
        submit = findViewById(R.id.submit);
        search = findViewById(R.id.search);
        servicename = findViewById(R.id.service_name);
        toolbar_title = findViewById(R.id.toolbar_title);
        service_image = findViewById(R.id.service_image);
        address = sharedPreferenceClass.getValue_string("ADDRESS");
        latitude = sharedPreferenceClass.getValue_string("LATITUDE");
        longitude = sharedPreferenceClass.getValue_string("LONGITUDE");
        COUNTRY = sharedPreferenceClass.getValue_string("COUNTRY_NAME");
        STATE = sharedPreferenceClass.getValue_string("STATE");
        CITY = sharedPreferenceClass.getValue_string("DISTRICT");

        toolbar_title.setText(service_name);
        servicename.setText(service_name);
        search.setText(sharedPreferenceClass.getValue_string("ADDRESS"));


        // An empty saved ADDRESS shows the hint text instead. The submit handler and the failure
        // paths in loadPlaceInfo use this exact string to mean "no location set", so all copies of
        // the literal must stay identical.
        if (sharedPreferenceClass.getValue_string("ADDRESS").equals("")){
            search.setText("Search by locality or landmark...");
        }else{
            search.setText(sharedPreferenceClass.getValue_string("ADDRESS"));

        }
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchModulePage.this,NewSearchActivity.class);
                // Request code 1 must match the check in onActivityResult, or the picked place is
                // ignored.
                startActivityForResult(intent,1);

            }
        });


        // The image extra is optional; the placeholder is shown while loading and also when
        // loading fails.
        String image = getIntent().getStringExtra("image");
        if (image != null) {
            Picasso.with(this).load(image).placeholder(R.drawable.notimage).error(R.drawable.notimage).into(service_image);
        }
        servicename.setText(service_name);
        service_id = getIntent().getStringExtra("id");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_status = true;
                // Matching the hint text is how the code detects that no location has been chosen
                // or restored yet.
                if (search.getText().toString().equals("Search by locality or landmark...")){
                    Snackbar.make(findViewById(android.R.id.content), "Select locatily or landmark", Snackbar.LENGTH_LONG).show();
                    search.requestFocus();
                    search.setCursorVisible(true);
                }
                else if (sharedPreferenceClass.getValue_string("phone").equals("")){
                    // An empty phone preference means no verified user yet, so the search goes
                    // through SearchOtpPage, which saves phone after signup. finish keeps back
                    // navigation from returning here.
                    startActivity(new Intent(SearchModulePage.this, SearchOtpPage.class).putExtra("service_id",service_id).putExtra("address",address).
                            putExtra("place_id",place_id).putExtra("latitude",latitude).putExtra("longitude",longitude).putExtra("service_name",service_name));
                    finish();
                }
                else {
                    // When offline, this activity stays open and the no-connection screen opens on
                    // top of it.
                    if (cd.isConnectingToInternet()) {
                        startActivity(new Intent(SearchModulePage.this, SearchListPage.class).putExtra("service_id",service_id).
                                putExtra("address",address).putExtra("service_name",service_name).
                                putExtra("place_id",place_id).putExtra("latitude",latitude).putExtra("longitude",longitude));
                        finish();
                    } else {
                        Toast.makeText(SearchModulePage.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SearchModulePage.this,NoInternetConnevtionActivity.class));
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 5 carries a place. Any other result, including a
        // cancel (code 0), leaves the current location untouched.
        if (requestCode==1 &&resultCode==5){
            place_id=data.getStringExtra("PLACE_ID");
            latLang(place_id);
        }

    }

    /**
     * Builds the place details URL from placeid and key query parameters and hands it to
     * loadPlaceInfo. A null placeId is concatenated as the text "null".
     */
    private void latLang(String placeId) {
        String url=ServerLinks.place_details+"?placeid="+placeId+"&key="+google_maps_key;
        System.out.println("url 0 ::: "+placeId);
        loadPlaceInfo(url);
    }

    /**
     * Queues a GET whose success handler parses result.address_components and
     * result.geometry.location. It then reverse-geocodes the coordinates and shows the first
     * address line. A JSON or geocoder failure, or a network error, resets the text to the hint
     * and shows a toast.
     */
    private void loadPlaceInfo(String url) {
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            System.out.println("jsonObject ::::::::::::::: "+jsonObject);

                            JSONObject result = jsonObject.getJSONObject("result");

                            JSONArray address_components = result.getJSONArray("address_components");

                            String city = null;

                            // Each component whose first type is "locality" overwrites city, so
                            // the last match wins. The value is only logged.
                            for (int i = 0; i < address_components.length(); i++) {
                                JSONObject jsonObject1 = address_components.getJSONObject(i);

                                JSONArray types = jsonObject1.getJSONArray("types");
                                System.out.println("types ::: "+types);

                                // Only the first entry of types is checked. An empty types array
                                // makes get(0) throw a JSONException, which falls to the outer
                                // catch.
                                if (types.get(0).equals("locality")) {
                                    city = jsonObject1.getString("long_name");

                                    System.out.println("city 0 ::::::::::::::: "+city);

                                } else {
                                    System.out.println("city 1 ::::::::::::::: "+city);
                                }

                            }
                            JSONObject geometry=result.getJSONObject("geometry");
                            JSONObject location=geometry.getJSONObject("location");

                            // Kept as strings so they can travel as intent extras. Double.valueOf
                            // then parses them for the geocoder, e.g. "28.6" becomes 28.6.
                            latitude=location.getString("lat");
                            longitude=location.getString("lng");


                            Double lat=Double.valueOf(latitude);
                            Double lng=Double.valueOf(longitude);
                            Geocoder geocoder = new Geocoder(SearchModulePage.this, Locale.getDefault());

                            try {

                                // A maximum of 1 result is requested, so only index 0 is ever read
                                // below.
                                List<Address> addresses = geocoder.getFromLocation(lat, lng,1);

                                // The geocoder may find no address for the location
                                if (addresses != null && !addresses.isEmpty()) {
                                    // The first address line becomes the address forwarded on
                                    // submit, and the locality replaces CITY.
                                    address = addresses.get(0).getAddressLine(0);
                                    CITY = addresses.get(0).getLocality();

                                    search.setText(address);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                // Resetting to the hint makes the submit check treat the location
                                // as unset until another place is picked.
                                search.setText("Search by locality or landmark...");
                                Toast.makeText(SearchModulePage.this, "Try again.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            search.setText("Search by locality or landmark...");
                            Toast.makeText(SearchModulePage.this, "Try again.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout, ends here and shows the same hint reset
                // as a parse failure.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                search.setText("Search by locality or landmark...");
                Toast.makeText(SearchModulePage.this, "Check your network connection.", Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "StringRequest");
    }

}
