/*
 * Shows the provider named in the intent extras (name, service name, picture) and lets the user
 * post a star rating with a written review. The submit button refuses blank text and otherwise
 * calls addReview. addReview posts the user_id and service_provider_id extras together with the
 * rating and the trimmed text. When the answer's status is 1, the text field is cleared and the
 * list below gets a ReviewAdapter built from the review and entry_time that the server sends back.
 * Network failures only show a toast, and any other status or an unparsable answer leaves the
 * screen unchanged.
 */
package com.garveto.newbharatbiz.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.adapter.ReviewAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rates and reviews a requested provider; the posted review shows below through ReviewAdapter.
 */
public class AddReviewActivity extends AppCompatActivity {
    /**
     * These views are read inside getParams, which Volley calls when it builds the request body,
     * not when addReview runs.
     */
    RatingBar rating;
    EditText review;
    Button submit;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_review);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rating = findViewById(R.id.rating);
        review = findViewById(R.id.review);
        submit = findViewById(R.id.submit);
        recyclerView = findViewById(R.id.recycler_view);
        // The list stays empty until a review is posted, because no adapter is set here.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.service_name)).setText(getIntent().getStringExtra("service_name"));
        // The same picture address RequestedServiceAdapter loads.
        Picasso.with(this).load("https://shop.example/admin/upload/services/profile_img/" + getIntent().getStringExtra("image"))
                .placeholder(R.drawable.dummyprofile).error(R.drawable.dummyprofile).into((CircleImageView) findViewById(R.id.image));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text such as "  " counts as blank, so a rating on its own is
                // never sent.
                if (review.getText().toString().trim().equals("")) {
                    Toast.makeText(AddReviewActivity.this, "Write your review", Toast.LENGTH_SHORT).show();
                } else {
                    addReview();
                }
            }
        });
    }

    private void addReview() {
        // Posts to the add_review address; the answer is parsed as JSON with an integer status
        // field.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.add_review, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 1 counts as success; any other value keeps the typed text so the
                    // user can send again.
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(AddReviewActivity.this, "Review added", Toast.LENGTH_SHORT).show();
                        review.setText("");
                        // Each success replaces the adapter with a new one holding this answer's
                        // review and entry_time, and the previous adapter is dropped.
                        recyclerView.setAdapter(new ReviewAdapter(AddReviewActivity.this, jsonObject.getString("review"), jsonObject.getString("entry_time")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddReviewActivity.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Both ids come from the launching intent, so whoever starts this screen must put
                // them in as extras.
                params.put("user_id", getIntent().getStringExtra("user_id"));
                params.put("service_provider_id", getIntent().getStringExtra("service_provider_id"));
                // getRating returns a float, so a three-star pick is sent as "3.0".
                params.put("rating", String.valueOf(rating.getRating()));
                params.put("review", review.getText().toString().trim());
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
