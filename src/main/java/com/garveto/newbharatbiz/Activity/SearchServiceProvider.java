/*
 * Searches services by name as the user types. Each edit to the search box either clears the list,
 * posts the trimmed text to the search endpoint, or, when offline, warns and opens the
 * no-connection screen. The activity owns one list that the adapter was built on, so each answer
 * clears and refills that same list in place and then notifies the adapter. Answers can arrive out
 * of order, so each one is checked against the box's current text before it touches the list.
 */
package com.garveto.newbharatbiz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garveto.newbharatbiz.Pojo.SearchServiceProviderUtil;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.ConnectionDetector;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.adapter.SearchServiceProviderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds services by the name typed; a name in the list opens SearchModulePage for it.
 */
public class SearchServiceProvider extends AppCompatActivity {
    EditText search;
    ListView list;
    /**
     * The adapter holds this list from onCreate onward. It must be cleared and refilled, never
     * replaced, or the adapter would keep showing the old rows.
     */
    ArrayList<SearchServiceProviderUtil> arrayList = new ArrayList<>();
    SearchServiceProviderAdapter searchServiceProviderAdapter;
    ConnectionDetector cd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_service_provider);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cd = new ConnectionDetector(this);
        search = findViewById(R.id.search);
        list = findViewById(R.id.list);
        searchServiceProviderAdapter = new SearchServiceProviderAdapter(this, arrayList);
        list.setAdapter(searchServiceProviderAdapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text empties the list without a request, so deleting
                // the query clears old results at once.
                if (s.toString().trim().equals("")) {
                    arrayList.clear();
                    searchServiceProviderAdapter.notifyDataSetChanged();
                } else if (cd.isConnectingToInternet()) {
                    // The trimmed text is both sent and captured so the answer can be matched
                    // against the box later. For example, typing "pl" then "plu" sends two
                    // requests, and an answer for "pl" that arrives last is dropped.
                    searchServices(s.toString().trim());
                } else {
                    Toast.makeText(SearchServiceProvider.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SearchServiceProvider.this, NoInternetConnevtionActivity.class));
                }
            }
        });
    }

    private void searchServices(final String name) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.search_services, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the answer for the text that is still typed is shown.
                if (!name.equals(search.getText().toString().trim())) {
                    return;
                }
                // The list is cleared only after the staleness check, so a dropped answer leaves
                // the current results untouched.
                arrayList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each row's image is img_path joined directly with the row's image field,
                    // with no separator added, so img_path must carry any separator itself.
                    String image_path = jsonObject.getString("img_path");
                    JSONArray services = jsonObject.getJSONArray("services");
                    for (int i = 0; i < services.length(); i++) {
                        JSONObject object = services.getJSONObject(i);
                        arrayList.add(new SearchServiceProviderUtil(object.getString("id"), object.getString("service_name"), image_path + object.getString("image")));
                    }
                } catch (JSONException e) {
                    // A missing key or a malformed body stops the loop. Rows added before the
                    // error stay in the list and are still shown by the notify below.
                    e.printStackTrace();
                }
                searchServiceProviderAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only shows a toast; the list keeps whatever it held.
                Toast.makeText(SearchServiceProvider.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as a form field called name in the POST body.
                params.put("name", name);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
