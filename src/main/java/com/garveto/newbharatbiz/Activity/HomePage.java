/*
 * Sets up the start screen: a three-column category grid, a horizontal banner strip, and an
 * options menu that opens the search, favourites, requested-service and terms screens. Location
 * permission is checked at creation. If it is already granted, the place is stored at once;
 * otherwise the system asks, and onRequestPermissionsResult stores the place after a grant.
 * Categories and banners are fetched by two independent GET requests, sent only when a connection
 * is detected, and each answer's array is turned into rows by FavouriteList.rows.
 */
package com.garveto.newbharatbiz.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.ConnectionDetector;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;
import com.garveto.newbharatbiz.adapter.BannerAdapter;
import com.garveto.newbharatbiz.adapter.HomeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: the category grid and the banner strip, and a menu to the other lists. It stores the
 * device's place (ADDRESS, LATITUDE, LONGITUDE, COUNTRY_NAME, STATE, DISTRICT) for the search.
 */
public class HomePage extends AppCompatActivity {
    /**
     * This request code must match between requestPermissions and onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1;
    RecyclerView recycler_view, banner_list;
    SharedPreferenceClass sharedPreferenceClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPreferenceClass = new SharedPreferenceClass(this);
        recycler_view = findViewById(R.id.recycler_view);
        // Categories are laid out three to a row.
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        banner_list = findViewById(R.id.banner_list);
        banner_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Only fine location is checked here, although the request asks for both fine and coarse.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            storeLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
        // The permission and network checks are independent, so the location can be stored even
        // when the lists cannot load.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            load(ServerLinks.categories, "categories");
            load(ServerLinks.banners, "banners");
        } else {
            Toast.makeText(this, "Check your network connection", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, NoInternetConnevtionActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which belongs to fine location because it is listed
        // first. A dismissed dialog gives an empty array, and nothing is stored.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            storeLocation();
        }
    }

    /** Stores the last known location and its address, when the device knows them. */
    private void storeLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // GPS is tried first; its cached fix can be null, so the network provider is the
            // fallback.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // With no cached fix from either provider, nothing is written and any earlier stored
        // values remain.
        if (location == null) {
            return;
        }
        try {
            // Reverse geocoding can throw IOException; only one result is asked for.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // All six keys are written together and only when an address is found, so coordinates
            // are never stored without an address.
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                sharedPreferenceClass.setValue_string("ADDRESS", address.getAddressLine(0));
                sharedPreferenceClass.setValue_string("LATITUDE", String.valueOf(location.getLatitude()));
                sharedPreferenceClass.setValue_string("LONGITUDE", String.valueOf(location.getLongitude()));
                sharedPreferenceClass.setValue_string("COUNTRY_NAME", address.getCountryName());
                sharedPreferenceClass.setValue_string("STATE", address.getAdminArea());
                sharedPreferenceClass.setValue_string("DISTRICT", address.getSubAdminArea());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Loads the categories into the grid, or the banners into the strip. */
    private void load(String url, final String key) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Starting with an empty list means a parse failure still sets an adapter, which
                // shows an empty grid or strip.
                ArrayList<HashMap<String, String>> details = new ArrayList<>();
                try {
                    details = FavouriteList.rows(new JSONObject(response).getJSONArray(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The key chooses the target: "categories" goes to the grid, and any other key
                // goes to the banner strip.
                if (key.equals("categories")) {
                    recycler_view.setAdapter(new HomeAdapter(HomePage.this, details));
                } else {
                    banner_list.setAdapter(new BannerAdapter(HomePage.this, details));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(HomePage.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_service) {
            startActivity(new Intent(this, SearchServiceProvider.class));
        } else if (item.getItemId() == R.id.favourite) {
            startActivity(new Intent(this, FavouriteList.class));
        } else if (item.getItemId() == R.id.requested_service) {
            startActivity(new Intent(this, RequestedService.class));
        } else if (item.getItemId() == R.id.terms) {
            startActivity(new Intent(this, TermsandCondition.class));
        } else {
            // Other items fall back to the default handling and return its result.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
