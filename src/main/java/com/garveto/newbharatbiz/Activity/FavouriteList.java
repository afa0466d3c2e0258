/*
 * Fetches the signed-in user's saved providers and shows them through a list adapter. onCreate
 * checks for a connection first: with one it calls list, and without one it opens the
 * no-connection screen. list shows the progress card, posts the user_id kept in shared preferences
 * to listUrl, and on status 1 sets the adapter that the adapter method builds. RequestedService
 * overrides listUrl and adapter to run the same flow for its own list. rows, which HomePage also
 * calls, flattens a JSON array of objects into maps of string fields.
 */
package com.garveto.newbharatbiz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.ConnectionDetector;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;
import com.garveto.newbharatbiz.adapter.FavouriteList_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The providers the user saved to favourites (from SearchListDetails), with remove and call.
 * RequestedService lists the user's pokes the same way.
 */
public class FavouriteList extends AppCompatActivity {
    RecyclerView recyclerView;
    CardView prgsdialog;
    SharedPreferenceClass sharedPreferenceClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourite_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sharedPreferenceClass = new SharedPreferenceClass(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The progress card is toggled here and is also handed to the adapter.
        prgsdialog = findViewById(R.id.prgsdialog);
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            list();
        } else {
            Toast.makeText(this, "Check your network connection", Toast.LENGTH_SHORT).show();
            // The no-connection screen opens on top, and this activity stays underneath with no
            // list loaded.
            startActivity(new Intent(this, NoInternetConnevtionActivity.class));
        }
    }

    /** The address of the user's list. */
    String listUrl() {
        // Package-private so that RequestedService can return its own address.
        return ServerLinks.Favourite_List;
    }

    /** The adapter that shows the server's answer. */
    RecyclerView.Adapter<?> adapter(JSONObject answer) throws JSONException {
        // Reads the rows from the favourite array; the list view and progress card are passed to
        // the adapter along with them.
        return new FavouriteList_Adapter(this, rows(answer.getJSONArray("favourite")), recyclerView, prgsdialog);
    }

    private void list() {
        // The card is shown before the request and hidden first thing in both callbacks, so it
        // disappears on success, on a non-1 status, on a parse failure and on a network error
        // alike.
        prgsdialog.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, listUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                prgsdialog.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than 1 is reported as an empty list; an unparsable answer
                    // only logs the exception.
                    if (jsonObject.getInt("status") == 1) {
                        recyclerView.setAdapter(adapter(jsonObject));
                    } else {
                        Toast.makeText(FavouriteList.this, "Nothing here yet", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                prgsdialog.setVisibility(View.GONE);
                Toast.makeText(FavouriteList.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The user id saved in shared preferences decides whose list comes back.
                params.put("user_id", sharedPreferenceClass.getValue_string("user_id"));
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /** Each object of the array as a map of its fields. */
    static ArrayList<HashMap<String, String>> rows(JSONArray array) throws JSONException {
        // For example, [{"id":7,"name":"A"}] gives one map {id=7, name=A}, and an empty array
        // gives an empty list.
        ArrayList<HashMap<String, String>> details = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            HashMap<String, String> hashMap = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString coerces non-string values to text, so the number 7 is stored as "7".
                hashMap.put(key, object.getString(key));
            }
            details.add(hashMap);
        }
        return details;
    }
}
