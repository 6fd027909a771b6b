/*
 * Queues a JSON request on one shared Volley queue, which is built lazily on the first call and
 * reused by every later call.
 */
package app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import br.com.galbenix.escrevendocomoescritor.R;

import org.json.JSONObject;

/**
 * Sends JSON requests to the app's server, whose base address is the string resource api_base_url.
 */
public class ApiClient
{
    private static RequestQueue requestQueue;

    public static void sendRequest(Context context, int method, String path, JSONObject body,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        if (requestQueue == null) {
            // The application context is used so the static queue does not keep the calling
            // activity alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // The path is joined with no separator added, so any slash must come from the resource or
        // the path.
        String url = context.getString(R.string.api_base_url) + path;
        requestQueue.add(new JsonObjectRequest(method, url, body, listener, errorListener));
    }
}
