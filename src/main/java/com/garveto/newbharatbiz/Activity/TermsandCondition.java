/*
 * Fetches the current terms once on create and shows them as a list. The answer's version_id is
 * saved to the shared preferences before the list is built. The terms array is then turned into
 * rows for the adapter.
 */
package com.garveto.newbharatbiz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.garveto.newbharatbiz.adapter.TermsandconditionAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The terms and conditions. Their version is stored as "version_id", which the sign-in and the
 * registration send as the accepted version.
 */
public class TermsandCondition extends AppCompatActivity {
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_condition);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Offline, no request is made, so the stored version_id stays whatever an earlier fetch
        // saved.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            terms();
        } else {
            Toast.makeText(this, "Check your network connection", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, NoInternetConnevtionActivity.class));
        }
    }

    private void terms() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ServerLinks.terms, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The version is read first. A missing version_id throws before anything is
                    // saved or shown. A missing terms array still leaves the new version saved,
                    // but no list is shown.
                    new SharedPreferenceClass(TermsandCondition.this).setValue_string("version_id", jsonObject.getString("version_id"));
                    recyclerView.setAdapter(new TermsandconditionAdapter(TermsandCondition.this, FavouriteList.rows(jsonObject.getJSONArray("terms"))));
                } catch (JSONException e) {
                    // Parse errors are only printed and the screen stays blank.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is saved, so the previous version_id remains.
                Toast.makeText(TermsandCondition.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
