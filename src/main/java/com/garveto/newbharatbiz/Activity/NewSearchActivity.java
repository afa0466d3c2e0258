/*
 * Lets the user pick a place either by typing or from places saved before. At startup, saved
 * places are read from the local database and passed to a SearchAdapter. Each change to non-blank
 * text sends an autocomplete request, and its answer refills names and ids and sets a new
 * ShowSearchDetails adapter on the suggestion list. Tapping a suggestion calls placeDetails, which
 * fetches the coordinates, saves the place to the database and finishes with it as the result.
 * Both requests go through the shared AppSingleton queue.
 */
package com.garveto.newbharatbiz.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garveto.newbharatbiz.Database.DBHelper;
import com.garveto.newbharatbiz.Pojo.Location;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.AppSingleton;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.adapter.SearchAdapter;
import com.garveto.newbharatbiz.adapter.ShowSearchDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a place for SearchModulePage: typed text is completed by the places service, and the saved
 * places show below it. A place picked is saved and returned with result code 5, as SearchAdapter
 * returns a saved one.
 */
public class NewSearchActivity extends AppCompatActivity {
    EditText search;
    ListView search_list, saved_list;
    /**
     * These are parallel lists: the name and place id at the same index describe one suggestion,
     * and a tap indexes both by position.
     */
    ArrayList<String> names = new ArrayList<>(), ids = new ArrayList<>();
    DBHelper mydb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mydb = new DBHelper(this);
        search = findViewById(R.id.search);
        search_list = findViewById(R.id.search_list);
        saved_list = findViewById(R.id.saved_list);

        // The four lists are filled in the same order, so one index refers to one saved place.
        ArrayList<String> addresses = new ArrayList<>(), placeIds = new ArrayList<>(), latitudes = new ArrayList<>(), longitudes = new ArrayList<>();
        for (Location location : mydb.getAllLocation()) {
            addresses.add(location.getPlacename());
            placeIds.add(location.getPlace_id());
            latitudes.add(location.getLatitude());
            longitudes.add(location.getLongitude());
        }
        saved_list.setAdapter(new SearchAdapter(this, addresses, placeIds, latitudes, longitudes));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field sends nothing and leaves the previous suggestions on screen.
                if (s.toString().trim().length() > 0) {
                    autocomplete(s.toString().trim());
                }
            }
        });
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches names and ids because the visible adapter was built from
                // these same lists.
                placeDetails(names.get(position), ids.get(position));
            }
        });
    }

    private void autocomplete(final String input) {
        // The typed text is URL-encoded, so "New Delhi" is sent as "New%20Delhi".
        String url = ServerLinks.place_autocomplete + "?input=" + Uri.encode(input) + "&key=" + ServerLinks.API_KEY;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the answer for the text that is still typed is shown.
                if (!input.equals(search.getText().toString().trim())) {
                    return;
                }
                // Fresh lists are made for each answer; if parsing fails partway, the suggestions
                // read up to that point are still shown.
                names = new ArrayList<>();
                ids = new ArrayList<>();
                try {
                    // Each prediction supplies the description that is shown and the place_id used
                    // later for the details lookup.
                    JSONArray predictions = new JSONObject(response).getJSONArray("predictions");
                    for (int i = 0; i < predictions.length(); i++) {
                        names.add(predictions.getJSONObject(i).getString("description"));
                        ids.add(predictions.getJSONObject(i).getString("place_id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                search_list.setAdapter(new ShowSearchDetails(NewSearchActivity.this, names, ids));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NewSearchActivity.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        });
        // The request goes to the app-wide queue under the "StringRequest" tag.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "StringRequest");
    }

    /** Saves the picked place with its coordinates and returns it. */
    private void placeDetails(final String name, final String placeId) {
        String url = ServerLinks.place_details + "?placeid=" + placeId + "&key=" + ServerLinks.API_KEY;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Coordinates are read from result.geometry.location, and getString turns a
                    // number such as 28.61 into "28.61".
                    JSONObject location = new JSONObject(response).getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                    String latitude = location.getString("lat");
                    String longitude = location.getString("lng");
                    // The place is saved before returning, so it appears in the saved list the
                    // next time this screen opens.
                    mydb.insertLocation(new Location(name, placeId, latitude, longitude));
                    Intent intent = new Intent();
                    intent.putExtra("ADDRESS", name);
                    intent.putExtra("PLACE_ID", placeId);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    // The extras mix letter cases (ADDRESS and PLACE_ID in capitals, latitude and
                    // longitude in lower case), and readers must use the keys exactly as written.
                    setResult(5, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NewSearchActivity.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        });
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "StringRequest");
    }
}
