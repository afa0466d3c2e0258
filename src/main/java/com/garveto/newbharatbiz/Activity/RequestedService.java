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
import com.garveto.newbharatbiz.adapter.RequestedServiceAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The providers the user poked from the search list, with remove, review and view.
 */
public class RequestedService extends AppCompatActivity {
    RecyclerView recyclerView;
    CardView prgsdialog;
    SharedPreferenceClass sharedPreferenceClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requested_service);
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
        prgsdialog = findViewById(R.id.prgsdialog);
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            requested();
        } else {
            Toast.makeText(this, "Check your network connection", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, NoInternetConnevtionActivity.class));
        }
    }

    private void requested() {
        prgsdialog.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.Requested_List, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                prgsdialog.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        recyclerView.setAdapter(new RequestedServiceAdapter(RequestedService.this, FavouriteList.rows(jsonObject.getJSONArray("requested")),
                                jsonObject.getString("total_review"), recyclerView, prgsdialog));
                    } else {
                        Toast.makeText(RequestedService.this, "No requested services yet", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                prgsdialog.setVisibility(View.GONE);
                Toast.makeText(RequestedService.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sharedPreferenceClass.getValue_string("user_id"));
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
