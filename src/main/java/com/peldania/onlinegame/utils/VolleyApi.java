package com.peldania.onlinegame.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs params as a form to url and hands the body to the listener. The logged-in user's id is
 * added as "userid". When the system property "onlinegame.server" is set (e.g.
 * "http://127.0.0.1:12345"), it replaces the scheme, host and port of url; the path is kept.
 */
public class VolleyApi {

    // One queue for the app, on HurlStack alone (Volley.newRequestQueue also links the Apache client).
    static RequestQueue requestQueue;

    Context context;
    String url;
    HashMap<String, String> params;
    VolleyResultListner volleyResultListner;

    public VolleyApi(Context context, String url, HashMap<String, String> params, VolleyResultListner volleyResultListner) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.volleyResultListner = volleyResultListner;
    }

    public void getResponse() {
        SessionManager sessionManager = new SessionManager(context);
        if (sessionManager.isLoggedIn()) {
            params.put("userid", sessionManager.getUserDetails().get("id"));
        }

        String requestUrl = url;
        String server = System.getProperty("onlinegame.server");
        if (server != null && !server.isEmpty()) {
            requestUrl = server + url.substring(url.indexOf("/", url.indexOf("://") + 3));
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                volleyResultListner.Success(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = error.getMessage();
                if (message == null || message.isEmpty()) {
                    message = "Something went wrong.";
                }
                volleyResultListner.Error(message);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        requestQueue.add(stringRequest);
    }
}
