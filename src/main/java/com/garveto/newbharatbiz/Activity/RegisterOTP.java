/*
 * Collects a phone number, asks the server to send a one-time code to it, and sends the
 * registration details from the Intent extras once the user types a code equal to the one the
 * server returned. The OK and resend buttons call accessotp. Its Volley reply stores OTP and
 * mobile and starts a 60 second countdown. The submit button compares the typed code with OTP and
 * then calls register, which sends mobile as the phone, so it depends on an earlier successful OTP
 * reply. A successful registration saves profile fields through SharedPreferenceClass, then opens
 * ProfilePage.
 */
package com.garveto.newbharatbiz.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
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

public class RegisterOTP extends AppCompatActivity implements Animation.AnimationListener {
    ProgressDialog progressDialog;
    EditText phone, otp;
    Button ok, submit, resend;
    TextView counter;
    ConnectionDetector cd;
    /**
     * Code returned by the OTP endpoint. It stays null until a reply with response "1" arrives, so
     * before that the submit handler reports any non-empty entry as wrong.
     */
    String OTP;
    /**
     * Mobile number as echoed back by the OTP endpoint; register sends this value, not the text
     * field, as the phone parameter.
     */
    String mobile;
    LinearLayout otp_layout;
    TextView OTPAUTO;
    SharedPreferenceClass sharedPreferenceClass;
    /**
     * Count of automatic retries of the OTP request. The OK and resend handlers reset it to 0
     * before each request the user starts, and the error listener allows at most three retries per
     * reset.
     */
    private int retryCount = 0;
    /**
     * Registration details copied from the Intent extras in onCreate and passed unchanged to
     * register's parameters; device_id holds the ANDROID_ID value sent as deviceId.
     */
    String device_id, service_id, name, business_name,Phone, email, latitude, longitude, adhaar_no, place_id, description, category_id, address, landmark;
    ImageView imageView;
    /**
     * Card holding the rotating image, shown in place of linearlayout while a request is waiting
     * for its reply.
     */
    CardView prgsdialog;
    Animation animRotate;
    LinearLayout linearlayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_otp);
        progressDialog = new ProgressDialog(this);
        sharedPreferenceClass = new SharedPreferenceClass(RegisterOTP.this);
        phone = findViewById(R.id.phone);
        otp = findViewById(R.id.otp);
        ok = findViewById(R.id.ok);
        submit = findViewById(R.id.submit);
        resend = findViewById(R.id.resend);
        counter = findViewById(R.id.counter);
        otp_layout = findViewById(R.id.otp_layout);
        cd = new ConnectionDetector(RegisterOTP.this);
        prgsdialog = findViewById(R.id.prgsdialog);
        imageView = findViewById(R.id.imageView);
        linearlayout = findViewById(R.id.linearlayout);
        // The rotation on the progress image starts as soon as the screen is created, and this
        // activity is registered as its listener.
        animRotate = AnimationUtils.loadAnimation(this, R.anim.rotate_dialog);
        animRotate.setAnimationListener(this);
        imageView.startAnimation(animRotate);
        device_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Shows the keyboard on entry and resizes the layout so the fields stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // getStringExtra returns null for any key the caller did not put, and these values reach
        // the registration request as they are.
        service_id = getIntent().getStringExtra("service_id");
        name = getIntent().getStringExtra("user_name");
        business_name = getIntent().getStringExtra("business_name");
        Phone = getIntent().getStringExtra("phone");
        email = getIntent().getStringExtra("email");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        place_id = getIntent().getStringExtra("place_id");
        adhaar_no = getIntent().getStringExtra("adhaar_no");
        description = getIntent().getStringExtra("description");
        address = getIntent().getStringExtra("address");
        landmark = getIntent().getStringExtra("landmark");
        category_id = getIntent().getStringExtra("category_id");

        // A non-empty phone extra makes the field read-only, because removing the key listener and
        // focus blocks edits, so the code goes to the number given earlier. An empty extra leaves
        // the field editable.
        phone.setText(Phone);
        if (!Phone.equals("")){
            phone.setKeyListener(null);
            phone.setFocusable(false);
        }
        else {
            phone.setFocusable(true);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the typed text goes to the server as it is,
                // through accessotp's getParams.
                if (phone.getText().toString().equals("")) {
                    Snackbar.make(findViewById(android.R.id.content), "Enter valid mobile number", Snackbar.LENGTH_LONG).show();
                } else if (cd.isConnectingToInternet()){
                    // Reset so each new user request gets the full three automatic retries.
                    retryCount = 0;
                    accessotp();
                } else {
                    Toast.makeText(RegisterOTP.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RegisterOTP.this, NoInternetConnevtionActivity.class));
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. An empty entry is rejected first, then any mismatch with
                // OTP, which includes the case where OTP is still null because no code came back.
                // Only an exact string match reaches register.
                if (otp.getText().toString().equals("")) {
                    Toast.makeText(RegisterOTP.this, "Enter valid OTP", Toast.LENGTH_SHORT).show();
                } else if (!otp.getText().toString().equals(OTP)) {
                    Toast.makeText(RegisterOTP.this, "You have entered wrong OTP", Toast.LENGTH_SHORT).show();
                } else if (otp.getText().toString().equals(OTP)) {
                    // A matching code still needs a live connection; otherwise the no-internet
                    // screen opens and the typed code stays in the field.
                    if (cd.isConnectingToInternet())
                        register();
                    else {
                        Toast.makeText(RegisterOTP.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(RegisterOTP.this, NoInternetConnevtionActivity.class));
                    }
                }
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // Resend repeats the same request with a fresh retry budget. The button is
                    // visible only after the countdown ends or after a request fails.
                    retryCount = 0;
                    accessotp();
                } else {
                    Toast.makeText(RegisterOTP.this, "Check your network connection", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RegisterOTP.this, NoInternetConnevtionActivity.class));
                }
            }
        });
    }
    private void accessotp() {
        // Switches the screen to the code-entry state before the reply arrives: OK and resend
        // hide, while submit, the code field and the counter show. The toast appears on every
        // call, including automatic retries.
        ok.setVisibility(View.GONE);
        submit.setVisibility(View.VISIBLE);
        resend.setVisibility(View.GONE);
        otp_layout.setVisibility(View.VISIBLE);
        counter.setVisibility(View.VISIBLE);
        Toast.makeText(RegisterOTP.this, "A 4 digit OTP has been sent to your mobile no.", Toast.LENGTH_LONG).show();
        // Swaps the form for the progress card. Only the response listener or the final error
        // branch swaps them back, so the card stays up across automatic retries.
        prgsdialog.setVisibility(View.VISIBLE);
        linearlayout.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.otp, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                prgsdialog.setVisibility(View.GONE);
                linearlayout.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A "response" of "1" means a code was issued. Any other value, or a reply
                    // that is not JSON or lacks these keys (getString throws JSONException), shows
                    // resend with a retry prompt.
                    if (jsonObject.getString("response").equals("1")) {
                        // OTP and mobile are overwritten on each successful reply, so after a
                        // resend only the newest code matches in the submit handler.
                        OTP = jsonObject.getString("otp");
                        mobile = jsonObject.getString("mobile");
                        // Shows a 60 second countdown, then allows resending the OTP
                        CountDownTimer timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Whole seconds left, rounded down: 59,999 ms gives 59 and 1,500
                                // ms gives 1. At 1 the counter is hidden instead of updated, so it
                                // never shows 1 or 0; accessotp makes it visible again on the next
                                // request.
                                int progress = (int) (millisUntilFinished / 1000);
                                if (progress != 1) {
                                    counter.setText("Remaining time : " + progress);
                                } else
                                    counter.setVisibility(View.GONE);
                            }
                            @Override
                            public void onFinish() {
                                // Resend reappears only when the full 60 seconds have run or a
                                // request has failed, which spaces out the user's requests for a
                                // new code.
                                resend.setVisibility(View.VISIBLE);
                                resend.setFocusable(true);
                            }
                        };
                        timer.start();
                    } else {
                        resend.setVisibility(View.VISIBLE);
                        Toast.makeText(RegisterOTP.this, "Try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resend.setVisibility(View.VISIBLE);
                    Toast.makeText(RegisterOTP.this, "Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error message counts as retryable. Starting from retryCount 0, the
                // request is sent again up to three times (counts 1, 2, 3), so each click makes at
                // most four attempts. An error with a message, or a fourth failure, restores the
                // form and shows resend.
                if (error.getMessage() == null && retryCount < 3) {
                    Log.e("Retry due to error ", "for time : " + retryCount);
                    retryCount++;
                    accessotp();
                } else {
                    prgsdialog.setVisibility(View.GONE);
                    linearlayout.setVisibility(View.VISIBLE);
                    resend.setVisibility(View.VISIBLE);
                    Toast.makeText(RegisterOTP.this, "Check your network connection.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The field is read when Volley builds the body, so the current text is sent,
                // including on automatic retries.
                params.put("mobile", phone.getText().toString());
                return params;
            }
        };
        // Volley delivers both listeners on the main thread, which is why they change views
        // directly.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "StringRequest");
    }

    private void register() {
        // Uses the same progress swap as accessotp, but with no automatic retry; a single failure
        // restores the form.
        prgsdialog.setVisibility(View.VISIBLE);
        linearlayout.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.Registration, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                prgsdialog.setVisibility(View.GONE);
                linearlayout.setVisibility(View.VISIBLE);
                try {
                    Log.d("login response is ", response);
                    JSONObject jsonObject1 = new JSONObject(response);
                    // Checks run in order. A limit_status of "2" is tested first and blocks
                    // registration with a message. Otherwise Action picks between a new
                    // registration, an update, or Present. A missing key at any getString or
                    // getInt throws JSONException and ends in the generic retry toast.
                    if (jsonObject1.getString("limit_status").equals("2")) {
                        Toast.makeText(RegisterOTP.this, "You have already registered 5 services." + "If you want to register this service, then you have to deactivate one service.", Toast.LENGTH_SHORT).show();
                    }else if (jsonObject1.getString("Action").equals("Registration")) {
                        // Success needs both Regstn_status 1 and an empty limit_status; only then
                        // are the returned profile values stored and the confirmation dialog
                        // shown.
                        if (jsonObject1.getInt("Regstn_status") == 1 && jsonObject1.getString("limit_status").equals("")) {
                            String service_provider_id = jsonObject1.getString("service_provider_id");
                            String user_name = jsonObject1.getString("user_name");
                            String business_name = jsonObject1.getString("business_name");
                            String phone = jsonObject1.getString("phone");
                            String email = jsonObject1.getString("email");
                            String adhaar_no = jsonObject1.getString("adhaar_no");
                            String landmark = jsonObject1.getString("landmark");
                            String description = jsonObject1.getString("description");
                            String service_id = jsonObject1.getString("service_id");
                            String place_id = jsonObject1.getString("place_id");
                            String profile_pic = jsonObject1.getString("profile_pic");
                            String latitude = jsonObject1.getString("latitude");
                            String longitude = jsonObject1.getString("longitude");
                            String address = jsonObject1.getString("address");
                            String tandc = jsonObject1.getString("t_and_c");
                            String user_id = jsonObject1.getString("user_id");
                            String user_phone = jsonObject1.getString("user_phone");
                            // The stored values come from the server reply rather than the Intent
                            // extras, so later screens read what the server returned.
                            sharedPreferenceClass.setValue_string("service_provider_id", service_provider_id);
                            sharedPreferenceClass.setValue_string("user_id", user_id);
                            sharedPreferenceClass.setValue_string("phone", phone);
                            sharedPreferenceClass.setValue_string("name", user_name);
                            sharedPreferenceClass.setValue_string("business_name", business_name);
                            sharedPreferenceClass.setValue_string("phone",phone );
                            sharedPreferenceClass.setValue_string("email", email);
                            sharedPreferenceClass.setValue_string("adhaar_no", adhaar_no);
                            sharedPreferenceClass.setValue_string("landmark", landmark);
                            sharedPreferenceClass.setValue_string("service_id", service_id);
                            sharedPreferenceClass.setValue_string("description", description);
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterOTP.this);
                            // The dialog cannot be cancelled, so the only way out is its ok view,
                            // which leaves for ProfilePage.
                            builder.setCancelable(false);
                            LayoutInflater inflater = getLayoutInflater();
                            View alertdialog = inflater.inflate(R.layout.register_alart, null);
                            builder.setView(alertdialog);
                            TextView agree = alertdialog.findViewById(R.id.ok);
                            agree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(RegisterOTP.this, "Service added successfully", Toast.LENGTH_SHORT).show();
                                    Intent dashboard_intent = new Intent(RegisterOTP.this, ProfilePage.class);
                                    // CLEAR_TOP with NEW_TASK closes activities above an existing
                                    // ProfilePage in its task. finish() then drops this screen, so
                                    // back does not return to the code form.
                                    dashboard_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(dashboard_intent);
                                    finish();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else if (jsonObject1.getInt("limit_status") == 2) {
                            Toast.makeText(RegisterOTP.this, "You have already registered 5 services." + "If you want to register this service, then you have to deactivate one service.", Toast.LENGTH_SHORT).show();
                        }
                    }else if (jsonObject1.getString("limit_status").equals("2")) {
                        Toast.makeText(RegisterOTP.this, "You have already registered 5 services." + "If you want to register this service, then you have to deactivate one service.", Toast.LENGTH_SHORT).show();
                    }else if (jsonObject1.getString("Action").equals("Update")){
                            Toast.makeText(RegisterOTP.this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                            String service_provider_id = jsonObject1.getString("service_provider_id");
                            String user_name = jsonObject1.getString("user_name");
                            String business_name = jsonObject1.getString("business_name");
                            String phone = jsonObject1.getString("user_phone");
                            String email = jsonObject1.getString("email");
                            String adhaar_no = jsonObject1.getString("adhaar_no");
                            String landmark = jsonObject1.getString("landmark");
                            String description = jsonObject1.getString("description");
                            String service_id = jsonObject1.getString("service_id");
                            String place_id = jsonObject1.getString("place_id");
                            String profile_pic = jsonObject1.getString("profile_pic");
                            String latitude = jsonObject1.getString("latitude");
                            String longitude = jsonObject1.getString("longitude");
                            String address = jsonObject1.getString("address");
                            String tandc = jsonObject1.getString("t_and_c");
                            String user_id = jsonObject1.getString("user_id");
                            String user_phone = jsonObject1.getString("user_phone");
                            sharedPreferenceClass.setValue_string("service_provider_id", service_provider_id);
                            sharedPreferenceClass.setValue_string("user_id", user_id);
                            sharedPreferenceClass.setValue_string("phone", phone);
                            sharedPreferenceClass.setValue_string("name", user_name);
                            sharedPreferenceClass.setValue_string("business_name", business_name);
                            sharedPreferenceClass.setValue_string("phone",phone );
                            sharedPreferenceClass.setValue_string("email", email);
                            sharedPreferenceClass.setValue_string("adhaar_no", adhaar_no);
                            sharedPreferenceClass.setValue_string("landmark", landmark);
                            sharedPreferenceClass.setValue_string("service_id", service_id);
                            sharedPreferenceClass.setValue_string("description", description);
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterOTP.this);
                            builder.setCancelable(false);
                            LayoutInflater inflater = getLayoutInflater();
                            View alertdialog = inflater.inflate(R.layout.register_alart, null);
                            builder.setView(alertdialog);
                            TextView agree = alertdialog.findViewById(R.id.ok);
                            agree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Unlike the registration branch, ProfilePage starts here
                                    // without clearing flags; finish() still removes this screen.
                                    Intent dashboard_intent = new Intent(RegisterOTP.this, ProfilePage.class);
                                    startActivity(dashboard_intent);
                                    finish();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                    } else if(jsonObject1.getString("Action").equals("Present")){
                        Toast.makeText(RegisterOTP.this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterOTP.this, "Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error restores the form and shows resend. OTP and the
                // typed code are kept, so submit can be pressed again without asking for a new
                // code.
                prgsdialog.setVisibility(View.GONE);
                linearlayout.setVisibility(View.VISIBLE);
                resend.setVisibility(View.VISIBLE);
                Toast.makeText(RegisterOTP.this, "Check your network connection.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Most values come from the extras read in onCreate. Phone is the mobile echoed by
                // the OTP reply, tandc is fixed at "1", and tnc_versn and token are read from
                // preferences under version_id and regId.
                params.put("service_id", service_id);
                params.put("user_name", name);
                params.put("business_name", business_name);
                params.put("phone", mobile);
                params.put("email", email);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.put("place_id", place_id);
                params.put("adhaar_no", adhaar_no);
                params.put("description", description);
                params.put("address", address);
                params.put("landmark", landmark);
                params.put("tandc", "1");
                params.put("tnc_versn", sharedPreferenceClass.getValue_string("version_id"));
                params.put("cat_id", category_id);
                // Country, state and city are read from the Intent each time the body is built,
                // not stored in fields in onCreate.
                params.put("country", getIntent().getStringExtra("country"));
                params.put("state", getIntent().getStringExtra("state"));
                params.put("city", getIntent().getStringExtra("city"));
                params.put("deviceType", "android");
                params.put("deviceId", device_id);
                params.put("token", sharedPreferenceClass.getValue_string("regId"));
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "StringRequest");
    }
    /**
     * All three animation callbacks are empty, so animation events never change the screen.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {

    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    /**
     * Request code passed to requestPermissions; the permission result delivered later carries the
     * same code.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    /**
     * Returns true only when SEND_SMS, RECEIVE_SMS and READ_SMS are all granted. Otherwise it asks
     * for just the missing ones in one system request and returns false at once, since the user's
     * answer arrives later through the activity's permission result callback.
     */
    private boolean checkAndRequestPermissions() {
        int sendPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int receivePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (receivePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (sendPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
}
