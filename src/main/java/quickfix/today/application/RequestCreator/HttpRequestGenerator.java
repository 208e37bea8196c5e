/*
 * Wraps a Volley StringRequest whose body comes from the params map and whose headers come from
 * the headers map, and adds it to one queue shared by every instance. The handler's
 * beforeSendingRequest runs first, on the caller's thread, before the request is queued.
 */
package quickfix.today.application.RequestCreator;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one POST request with form parameters to the backend and hands the answer to a
 * ResponseHandler, on the main thread.
 */
public class HttpRequestGenerator {

    /**
     * Static, so it is built on the first execute and reused by all later ones for the life of the
     * process.
     */
    private static RequestQueue requestQueue;

    Context context;
    String url;
    HashMap<String, String> params;
    /**
     * Extra request headers; null adds none.
     */
    HashMap<String, String> headers;

    public HttpRequestGenerator(Context context, String url, HashMap<String, String> params, HashMap<String, String> headers) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.headers = headers;
    }

    public void execute(final ResponseHandler responseHandler) {
        responseHandler.beforeSendingRequest();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                responseHandler.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseHandler.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Without extra headers, Volley's own defaults apply.
                return headers == null ? super.getHeaders() : headers;
            }
        };
        // One queue serves the whole app.
        if (requestQueue == null) {
            // Built from the application context, since the static queue outlives whichever
            // activity first called execute.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }
}
