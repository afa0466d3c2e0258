/*
 * Verifies the user's phone with a one-time code before showing search results, and registers the
 * user on success. The ok button validates the typed number and calls accessotp, which posts it,
 * keeps the returned code and echoed number in OTP and mobile, and starts a 60-second countdown
 * that brings back resend. submit compares the typed code with OTP locally. On a match it calls
 * usercreate, which registers the user with mobile and saves user_id and phone in preferences.
 * usercreate then queues user_interest to record the search and opens SearchListPage with the
 * extras this activity received.
 */
package com.garveto.newbharatbiz.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.AppSingleton;
import com.garveto.newbharatbiz.Util.ConnectionDetector;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOtpPage extends AppCompatActivity {
    EditText phone,otp;
    /**
     * OTP and mobile stay null until accessotp gets a success response. service_id, latitude,
     * longitude, place_id, address and service_name are copies of the launching intent's extras.
     */
    String OTP,mobile,device_id,service_id,service_name,latitude,longitude,place_id,address;
    TextView Note,counter;
    Button ok,submit,resend;
    /**
     * Counts user_interest retries. It is never reset, so the limit covers every user_interest
     * call made by this activity instance.
     */
    private  int retryCount = 0;
    ProgressDialog progressDialog;
ConnectionDetector cd;
SharedPreferenceClass sharedPreferenceClass;
String nNote;
    /**
     * Request code passed to requestPermissions for the SMS permission request.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    LinearLayout otp_layout;
    /**
     * country, state and city come from preferences in onCreate and are sent only by
     * user_interest.
     */
    String country,state,city,description,name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_otp);
        progressDialog = new ProgressDialog(this);
        sharedPreferenceClass = new SharedPreferenceClass(this);
        phone = findViewById(R.id.phone);
        otp = findViewById(R.id.otp);
        ok = findViewById(R.id.ok);
        submit = findViewById(R.id.submit);
        resend = findViewById(R.id.resend);
        otp_layout = findViewById(R.id.otp_layout);
        counter = findViewById(R.id.counter);
        // Shows the keyboard on entry and resizes the window so the input fields stay visible
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
         Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        cd = new ConnectionDetector(this);
        // The device's ANDROID_ID, sent as deviceId in the usercreate request.
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        service_id = getIntent().getStringExtra("service_id");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        place_id = getIntent().getStringExtra("place_id");
        address = getIntent().getStringExtra("address");
        service_name = getIntent().getStringExtra("service_name");
        country = sharedPreferenceClass.getValue_string("COUNTRY_NAME");
        state = sharedPreferenceClass.getValue_string("STATE");
        city = sharedPreferenceClass.getValue_string("DISTRICT");
        Note = findViewById(R.id.note);
        // Html.fromHtml renders this markup, so "Note:-" appears bold and the br tag starts a
        // second line.
        nNote="<b>Note:-</b> New user ! Enter your mobile number.<br> Existing user ! Enter your registered mobile number.";
        Note.setText(Html.fromHtml(nNote));
        // Permissions are requested at start. The flow below does not wait for the user's answer.
        checkAndRequestPermissions();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected first, then fewer than 10 characters. Longer input
                // passes, e.g. 11 characters are accepted and sent as typed.
                if (phone.getText().toString().equals("")) {
                    Toast.makeText(SearchOtpPage.this, "Enter phone no", Toast.LENGTH_SHORT).show();
                } else if (phone.length() < 10) {
                    Toast.makeText(SearchOtpPage.this, "Enter 10 digit phone no", Toast.LENGTH_SHORT).show();
                } else {
                    if (cd.isConnectingToInternet()) {
                        accessotp();
                    } else {
                        Toast.makeText(SearchOtpPage.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SearchOtpPage.this,NoInternetConnevtionActivity.class));
                    }
                }
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resend skips the length check because accessotp has already locked the phone
                // field after the first send.
                if (cd.isConnectingToInternet()) {
                    accessotp();
                } else {
                    Toast.makeText(SearchOtpPage.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SearchOtpPage.this,NoInternetConnevtionActivity.class));
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otp.getText().toString().equals("")) {
                    Toast.makeText(SearchOtpPage.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    // The comparison is local against the code returned by the server. If no
                    // success response has arrived, OTP is null, equals(null) is false, and any
                    // input is reported as wrong.
                    if (!otp.getText().toString().equals(OTP)) {
                        Toast.makeText(SearchOtpPage.this, "You have entered wrong OTP", Toast.LENGTH_SHORT).show();
                    } else if (otp.getText().toString().equals(OTP)) {
                        if (cd.isConnectingToInternet()) {
                            usercreate();
                        } else {
                            Toast.makeText(SearchOtpPage.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(SearchOtpPage.this,NoInternetConnevtionActivity.class));
                        }
                    } else {
                        Toast.makeText(SearchOtpPage.this, "You have entered wrong OTP", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Switches the screen to code entry before the request is sent, and the toast announces the
     * code before any response arrives. On failure only resend is shown again, and the phone field
     * stays locked.
     */
    private void accessotp() {
        // Locking the field keeps the number stable, because getParams reads it when Volley sends
        // the request, not when this method runs.
        phone.setKeyListener(null);
        phone.setFocusable(false);
        otp_layout.setVisibility(View.VISIBLE);
        ok.setVisibility(View.GONE);
        submit.setVisibility(View.VISIBLE);
        resend.setVisibility(View.GONE);
        counter.setVisibility(View.VISIBLE);
        Toast.makeText(SearchOtpPage.this, "A 4 digit OTP has been sent to your phone no.", Toast.LENGTH_SHORT).show();
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        StringRequest postRequest = new StringRequest(Request.Method.POST, ServerLinks.otp,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Success is the string "1" in "response". Any other value, or a
                            // missing key (JSONException), shows resend again without starting a
                            // countdown.
                            if (jsonObj.getString("response").equals("1")) {
                                OTP = jsonObj.getString("otp");
                                mobile = jsonObj.getString("mobile");
                                // Counts down 60000 ms in 1000 ms ticks. Each accepted send or
                                // resend starts a new timer.
                                new CountDownTimer(60000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        // Integer division drops the fraction, e.g. 59400 ms
                                        // remaining displays 59.
                                        int progress = (int) (millisUntilFinished / 1000);
                                        // When the value reaches 1 (between 1000 and 1999 ms
                                        // left), the counter is hidden instead of showing 1. Only
                                        // the next accessotp call makes it visible again.
                                        if (progress != 1) {
                                            counter.setText("Remaining time : " + progress);
                                        } else {
                                            counter.setVisibility(View.GONE);
                                        }
                                    }

                                    // After the full minute, resend becomes available, since
                                    // accessotp hid it when the send started.
                                    public void onFinish() {
                                        resend.setVisibility(View.VISIBLE);
                                        resend.setFocusable(true);
                                    }
                                }.start();
                            } else {
                                Toast.makeText(SearchOtpPage.this, "Try again.", Toast.LENGTH_SHORT).show();
                                resend.setVisibility(View.VISIBLE);
                            }
                        }
                         catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SearchOtpPage.this, "Try again.", Toast.LENGTH_SHORT).show();
                            resend.setVisibility(View.VISIBLE);
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(SearchOtpPage.this, "Check your network connection.", Toast.LENGTH_LONG).show();
                        resend.setVisibility(View.VISIBLE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Sends the typed number; the server's echo of it is kept in mobile for
                // registration.
                Map<String, String>  params = new HashMap();
                params.put("mobile", phone.getText().toString());
                return params;
            }

        };
        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(postRequest, "StringRequest");
    }
    /**
     * Posts the registration and, on status 1, saves the ids and navigates to results. Any other
     * status or a parse failure shows an "error" toast and keeps the user on this screen to submit
     * again.
     */
    private void usercreate() {
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        StringRequest postRequest = new StringRequest(Request.Method.POST, ServerLinks.user_detsils,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        try {
                            Log.d("login response is ", response);
                            JSONObject jsonObj = new JSONObject(response);
                            // Unlike accessotp's string check, success here is the integer 1 in
                            // "status".
                            if (jsonObj.getInt("status")==1) {
                                String user_id = jsonObj.getString("user_last_id");
                                String user_phone = jsonObj.getString("user_phone");
                                String user_address = jsonObj.getString("user_address");
                                sharedPreferenceClass.setValue_string("user_id", user_id);
                                // Saving phone makes SearchModulePage skip this screen on later
                                // searches.
                                sharedPreferenceClass.setValue_string("phone", user_phone);
                                // user_interest is only queued; navigation and finish happen right
                                // away, so its outcome never affects where the user goes.
                                user_interest(user_id);
                                Intent intent = new Intent(SearchOtpPage.this, SearchListPage.class);
                                // The extras are re-read from the intent; they match the copies
                                // taken in onCreate.
                                intent.putExtra("service_id",getIntent().getStringExtra("service_id"));
                                intent.putExtra("address",getIntent().getStringExtra("address"));
                                intent.putExtra("service_name",service_name);
                                intent.putExtra("place_id",getIntent().getStringExtra("place_id"));
                                intent.putExtra("latitude",getIntent().getStringExtra("latitude"));
                                intent.putExtra("longitude",getIntent().getStringExtra("longitude"));
                                startActivity(intent);
                                finish();
                            }
                            else {
                                Toast.makeText(SearchOtpPage.this, "error", Toast.LENGTH_SHORT).show();

                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SearchOtpPage.this, "error", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(SearchOtpPage.this, "Check your network connection.", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap();
                // Uses the number echoed by the OTP response rather than the field text.
                params.put("user_phone", mobile);
                params.put("user_address", getIntent().getStringExtra("address"));
                params.put("user_tandc","1");
                // version_id and regId come from preferences; their absence is handled by
                // SharedPreferenceClass.
                params.put("tnc_versn", sharedPreferenceClass.getValue_string("version_id"));
                params.put("deviceType", "android");
                params.put("deviceId", device_id);
                params.put("token", sharedPreferenceClass.getValue_string("regId"));
                return params;
            }

        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(postRequest, "StringRequest");
    }

    /**
     * Records the search for the new user. The response is only parsed, and failures with no error
     * message are retried.
     */
    private void user_interest(final String user_id) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, ServerLinks.user_interest,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            // The values are read into locals only, so nothing here changes state.
                            // A missing key raises a JSONException that is just printed.
                            String search_id=jsonObj.getString("search_id");
                            String message=jsonObj.getString("message");
                            JSONObject search_data=jsonObj.getJSONObject("search_data");
                            String service_id=search_data.getString("service_id");
                            String user_id=search_data.getString("user_id");
                            String place_id=search_data.getString("place_id");
                            String latitude=search_data.getString("latitude");
                            String longitude=search_data.getString("longitude");
                            String address=search_data.getString("address");
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only errors whose message is null are retried, up to 3 times. For
                        // example, a failure with retryCount 0 sets it to 1 and calls again, and
                        // the fourth such failure, at 3, shows a toast instead. Errors that carry
                        // a message are dropped without notice.
                        if (error.getMessage() == null) {
                            if (retryCount < 3) {
                                Log.e("Retry due to error ", "for time : " + retryCount);
                                retryCount++;
                                user_interest(user_id);
                            } else {
                                Toast.makeText(SearchOtpPage.this, "Check your network connection.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap();
                // These are read from the intent when Volley sends the request, and the user_id
                // argument is passed along on each retry.
                params.put("service_id", getIntent().getStringExtra("service_id"));
                params.put("user_id", user_id);
                params.put("place_id", getIntent().getStringExtra("place_id"));
                params.put("latitude", getIntent().getStringExtra("latitude"));
                params.put("longitude", getIntent().getStringExtra("longitude"));
                params.put("address",  getIntent().getStringExtra("address"));
                params.put("country",  country);
                params.put("state",  state);
                params.put("city",  city);
                return params;
            }

        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(postRequest, "StringRequest");
    }

    /**
     * Collects whichever of RECEIVE_SMS, READ_SMS and SEND_SMS are not granted and requests them
     * in one dialog. Returns true only when all three were already granted.
     */
    private boolean checkAndRequestPermissions() {
        int SendPermission = ContextCompat.checkSelfPermission(SearchOtpPage.this, Manifest.permission.SEND_SMS);
        int receivePermission = ContextCompat.checkSelfPermission(SearchOtpPage.this,
                Manifest.permission.RECEIVE_SMS);
        int ReadPermission = ContextCompat.checkSelfPermission(SearchOtpPage.this, Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (receivePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (ReadPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (SendPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        // Nothing is requested when the list is empty, for example on a later visit after all
        // three were granted.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(SearchOtpPage.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

}
