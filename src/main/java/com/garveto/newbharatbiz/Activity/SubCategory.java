/*
 * Shows all categories in a horizontal list and one category's services in a vertical list beneath
 * it. On create it checks the connection, then fetches the categories. The answer is turned into
 * rows, the tapped category's position is recorded in the shared preferences for the adapter, and
 * the adapter is attached. The adapter is then asked to load the services for the category id
 * passed in the intent. It is handed the vertical list, the post layout and the progress card so
 * that it can fill them itself.
 */
package com.garveto.newbharatbiz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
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
import com.garveto.newbharatbiz.adapter.Allcategoryadapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories in a row, the one tapped on the home screen (extras "id" and "position") marked,
 * and that category's services below; tapping another category loads its own.
 */
public class SubCategory extends AppCompatActivity {
    /**
     * The horizontal list holds the categories; the adapter fills the vertical one with a
     * category's services.
     */
    RecyclerView recycler_view, recycler_view_vertical;
    LinearLayout post_layout;
    CardView prgsdialog;
    SharedPreferenceClass sharedPreferenceClass;
    /**
     * Set only once the categories arrive, and null until then.
     */
    ArrayList<HashMap<String, String>> details;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_category);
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
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_view_vertical = findViewById(R.id.recycler_view_vertical);
        recycler_view_vertical.setLayoutManager(new LinearLayoutManager(this));
        post_layout = findViewById(R.id.post_layout);
        prgsdialog = findViewById(R.id.prgsdialog);
        // Offline, nothing is fetched and both lists stay empty while the no-connection screen
        // opens over this one.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            categories();
        } else {
            Toast.makeText(this, "Check your network connection", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, NoInternetConnevtionActivity.class));
        }
    }

    private void categories() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ServerLinks.categories, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    details = FavouriteList.rows(new JSONObject(response).getJSONArray("categories"));
                    // Defaults to 0, so without the extra the first category is marked and
                    // scrolled to.
                    int position = getIntent().getIntExtra("position", 0);
                    // Allcategoryadapter marks the row whose position reads "true".
                    for (int i = 0; i < details.size(); i++) {
                        // Every row's key is rewritten, not just the marked one, because
                        // preferences outlive this screen. For 4 categories and position 2, keys
                        // "0" to "3" become false, false, true, false, which clears a mark left
                        // from an earlier visit.
                        sharedPreferenceClass.setValue_string(String.valueOf(i), String.valueOf(i == position));
                    }
                    Allcategoryadapter allcategoryadapter = new Allcategoryadapter(SubCategory.this, details, recycler_view_vertical, post_layout, prgsdialog);
                    recycler_view.setAdapter(allcategoryadapter);
                    // Scrolling to the marked row keeps it visible when it lies past the first
                    // screenful.
                    recycler_view.scrollToPosition(position);
                    // Services are loaded by the intent's id, not by the id in the row at that
                    // position, so the two extras have to agree.
                    allcategoryadapter.sub_cat_list(getIntent().getStringExtra("id"), recycler_view_vertical, prgsdialog, post_layout);
                } catch (JSONException e) {
                    // A malformed answer leaves both lists empty and shows no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SubCategory.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
