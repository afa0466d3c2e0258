/*
 * Posts the place's country, state and district to the custom ad endpoint through the app-wide
 * request queue, and the answer decides whether anything shows. Only a status of 1 leads to show,
 * which builds a title-less dialog with a close button and the ad image loaded by Picasso. The
 * context given to the constructor is used for the dialog, the image load and starting the link,
 * so it needs to be a screen that can host a dialog.
 */
package com.garveto.newbharatbiz.CustomAd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.garveto.newbharatbiz.R;
import com.garveto.newbharatbiz.Util.AppSingleton;
import com.garveto.newbharatbiz.Util.ServerLinks;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The custom ad for a place: asks the server for the ad of that country, state and district and,
 * when there is one, shows its image in a dialog. A tap on the image opens its link.
 */
public class LocationBasedAdd {
    Context context;

    public LocationBasedAdd(Context context) {
        this.context = context;
    }

    public void adMob(final String country, final String state, final String district) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerLinks.custom_ad, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other status shows nothing. A missing status, image or link throws, and
                    // the error is only printed.
                    if (jsonObject.getInt("status") == 1) {
                        show(jsonObject.getString("image"), jsonObject.getString("link"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged only, so a missing ad never interrupts the user.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("country", country);
                params.put("state", state);
                params.put("district", district);
                return params;
            }
        };
        // Tagged with the class name so that the shared queue can cancel these requests by that
        // tag.
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "LocationBasedAdd");
    }

    private void show(String image, final String link) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_ad);
        ImageView adImage = dialog.findViewById(R.id.ad_image);
        // The placeholder shows while the image loads, and the same drawable stands in if loading
        // fails, so the dialog never opens empty.
        Picasso.with(context).load(image).placeholder(R.drawable.notimage).error(R.drawable.notimage).into(adImage);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before leaving so that it is not left open behind the
                // opened link.
                dialog.dismiss();
                // The link is handed as a view intent to whatever app handles it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
