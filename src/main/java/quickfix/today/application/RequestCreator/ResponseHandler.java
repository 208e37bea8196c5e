package quickfix.today.application.RequestCreator;

import com.android.volley.VolleyError;

/**
 * What a screen does with one request sent by HttpRequestGenerator.
 */
public interface ResponseHandler {

    void onResponse(String response);

    void onErrorResponse(VolleyError error);

    void beforeSendingRequest();
}
