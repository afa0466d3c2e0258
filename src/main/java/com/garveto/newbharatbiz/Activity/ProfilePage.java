/*
 * Displays the profile fields kept in shared preferences as labelled lines. Each value is read
 * once in onCreate, so a value saved while the screen is open appears only after the screen is
 * created again.
 */
package com.garveto.newbharatbiz.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;

/**
 * The provider's profile, as RegisterOTP stored it after registration.
 */
public class ProfilePage extends AppCompatActivity {
    SharedPreferenceClass sharedPreferenceClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each line is a fixed label followed by the value stored under its key, so these keys
        // must match the ones written when the profile is saved.
        sharedPreferenceClass = new SharedPreferenceClass(this);
        ((TextView) findViewById(R.id.name)).setText("Name : " + sharedPreferenceClass.getValue_string("name"));
        ((TextView) findViewById(R.id.business_name)).setText("Business Name : " + sharedPreferenceClass.getValue_string("business_name"));
        ((TextView) findViewById(R.id.phone)).setText("Phone No : " + sharedPreferenceClass.getValue_string("phone"));
        ((TextView) findViewById(R.id.email)).setText("Email : " + sharedPreferenceClass.getValue_string("email"));
        ((TextView) findViewById(R.id.adhaar_no)).setText("Adhar No. : " + sharedPreferenceClass.getValue_string("adhaar_no"));
        ((TextView) findViewById(R.id.landmark)).setText("Landmark : " + sharedPreferenceClass.getValue_string("landmark"));
        ((TextView) findViewById(R.id.description)).setText("Description : " + sharedPreferenceClass.getValue_string("description"));
    }
}
