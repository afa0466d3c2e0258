/*
 * Sends a report about a listing. The send button refuses a blank reason; otherwise report posts
 * the user id from shared preferences, the listing id from the intent and the trimmed reason.
 * Status 1 confirms the report and closes the screen. Any other status asks the user to try again
 * and keeps the text, and network errors only show a toast.
 */
package com.garveto.newbharatbiz.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the listing given as the "id" extra, with the reason the user writes.
 */
public class ReportListingActivity extends AppCompatActivity {
    EditText reason;
    Button send;
    SharedPreferenceClass sharedPreferenceClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_listing);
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
        reason = findViewById(R.id.reason);
        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A whitespace-only reason counts as empty, so no request is sent.
                if (reason.getText().toString().trim().equals("")) {
                    Toast.makeText(ReportListingActivity.this, "Enter the reason", Toast.LENGTH_SHORT).show();
                } else {
                    report();
                }
            }
        });
    }

    private void report() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.report, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Status 1 is the only success; an unparsable answer is only logged, and the
                    // screen stays open.
                    if (new JSONObject(response).getInt("status") == 1) {
                        Toast.makeText(ReportListingActivity.this, "Reported successfully", Toast.LENGTH_SHORT).show();
                        // Finishing returns to the screen that started this one.
                        finish();
                    } else {
                        Toast.makeText(ReportListingActivity.this, "Try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ReportListingActivity.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sharedPreferenceClass.getValue_string("user_id"));
                // The listing id is read from the "id" extra and sent under the
                // service_provider_id field.
                params.put("service_provider_id", getIntent().getStringExtra("id"));
                params.put("reason", reason.getText().toString().trim());
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
