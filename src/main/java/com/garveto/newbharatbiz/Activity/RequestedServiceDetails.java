/*
 * Fills a read-only detail screen from intent extras alone: labelled text lines, the review count
 * in brackets, a star rating and a round profile picture. The total_rating extra is parsed as a
 * float, so "3.5" shows three and a half stars. Only the picture is loaded over the network, and
 * the placeholder drawable shows while it loads and if it fails.
 */
package com.garveto.newbharatbiz.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garveto.newbharatbiz.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Details of a requested (poked) provider, filled from the extras RequestedServiceAdapter passes.
 */
public class RequestedServiceDetails extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requested_service_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the previous screen.
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.name)).setText("Name : " + getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.service_name)).setText("Service Name : " + getIntent().getStringExtra("service_name"));
        ((TextView) findViewById(R.id.email)).setText("Email : " + getIntent().getStringExtra("email"));
        ((TextView) findViewById(R.id.address)).setText(getIntent().getStringExtra("address"));
        ((TextView) findViewById(R.id.phone)).setText("Phone No : " + getIntent().getStringExtra("phone"));
        ((TextView) findViewById(R.id.total_review)).setText("[" + getIntent().getStringExtra("total_review") + "]");
        ((RatingBar) findViewById(R.id.total_rating)).setRating(Float.parseFloat(getIntent().getStringExtra("total_rating")));
        // The same picture address RequestedServiceAdapter loads.
        Picasso.with(this).load("https://shop.example/admin/upload/services/profile_img/" + getIntent().getStringExtra("image"))
                .placeholder(R.drawable.dummyprofile).error(R.drawable.dummyprofile).into((CircleImageView) findViewById(R.id.image));
    }
}
