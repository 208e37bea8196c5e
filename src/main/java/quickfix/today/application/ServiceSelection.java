/*
 * Fetches the service list on creation with a POST to getServices carrying the stored auth token,
 * and fills the list from the reply. A JSON reply with an "error" key shows that text in a dialog,
 * and a transport failure shows a generic dialog. A reply that is not JSON is only printed,
 * leaving the list empty. The previous-orders button works before any reply arrives.
 */
package quickfix.today.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import quickfix.today.application.RequestCreator.HttpRequestGenerator;
import quickfix.today.application.RequestCreator.ResponseHandler;

/**
 * Launcher screen: lists the services the backend offers. Tapping one opens OrderService, and the
 * "Previous orders" button opens PreviousOrder.
 */
public class ServiceSelection extends Activity {

    /**
     * The list showing the services; ServiceRecyclerAdapter maps a tapped row to its position
     * through it.
     */
    public static RecyclerView ServiceRecyclerMenu;
    SharedPreferences sharedPreferences;
    ApplicationSetting appSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_selection);
        // The same preferences file that GoogleMapsActivity writes the address into.
        sharedPreferences = this.getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        appSetting = new ApplicationSetting();

        // Assigned to the static field on every creation, so it points at the list of the most
        // recently created instance.
        ServiceRecyclerMenu = findViewById(R.id.service_recycler_menu);
        ServiceRecyclerMenu.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.previous_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ServiceSelection.this, PreviousOrder.class));
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("auth_token", sharedPreferences.getString("auth_token", ""));
        // The host ends in "/", so the URL is the base followed by the request name with no extra
        // separator.
        HttpRequestGenerator httpRequestGenerator = new HttpRequestGenerator(getApplicationContext(), appSetting.getHost() + "getServices", params, null);
        httpRequestGenerator.execute(new ResponseHandler() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseBody = new JSONObject(response);
                    // The server reports a failure inside a normal reply, so the key is checked
                    // before "services" is read.
                    if (responseBody.has("error")) {
                        showError(responseBody.getString("error"));
                    } else {
                        // The activity itself is the adapter's context, so that it can start
                        // OrderService.
                        ServiceParser serviceParser = new ServiceParser(responseBody.getJSONArray("services"));
                        ServiceRecyclerMenu.setAdapter(new ServiceRecyclerAdapter(ServiceSelection.this, serviceParser.getServiceList()));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks "services", ends here without a
                    // dialog or an adapter.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showError("Something went wrong. Please try again.");
            }

            @Override
            public void beforeSendingRequest() {

            }
        });
    }

    /**
     * Builds a titled alert whose Ok button only dismisses it, and the screen stays open.
     */
    void showError(String errorText) {
        new AlertDialog.Builder(this)
                .setMessage(errorText)
                .setTitle("Oops! Something Went Wrong")
                .setPositiveButton("Ok", null)
                .create().show();
    }
}
