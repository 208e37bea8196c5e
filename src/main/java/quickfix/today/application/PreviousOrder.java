/*
 * Shows past orders for the stored auth token, fetched from the host's getServiceHistory endpoint
 * each time the activity resumes. onCreate prepares the window, the close button, the preferences
 * and the app setting. onResume posts the token and hands the reply to a ResponseHandler. A reply
 * without an "error" key has its "history" array parsed by OrderHistoryParser and bound to the
 * recycler. An "error" reply or a failed request shows a dialog instead.
 */
package quickfix.today.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quickfix.today.application.RequestCreator.HttpRequestGenerator;
import quickfix.today.application.RequestCreator.ResponseHandler;

public class PreviousOrder extends Activity {

    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    ApplicationSetting appSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen's usual bounds, such as
        // under the system bars; it is set before setContentView inflates the layout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_previous_order);
        ImageView closeActivity = findViewById(R.id.cancel_previous_orders);
        closeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Same preferences file name as OrderService, so both screens read the same stored auth
        // token.
        sharedPreferences = this.getSharedPreferences(this.getString(R.string.app_name), MODE_PRIVATE);
        appSetting = new ApplicationSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built in onResume so the history is fetched again whenever the screen returns to the
        // front; it relies on onCreate having set appSetting and sharedPreferences first.
        String getServiceHistoryLink = appSetting.getHost() + "getServiceHistory";
        HashMap<String, String> serviceHistoryParams = new HashMap<>();
        serviceHistoryParams.put("auth_token", sharedPreferences.getString("auth_token", ""));
        HttpRequestGenerator httpRequestGenerator = new HttpRequestGenerator(this.getApplicationContext(),getServiceHistoryLink, serviceHistoryParams,null);
        httpRequestGenerator.execute(new ResponseHandler() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject responseBody = new JSONObject(response);
                    // Any "error" key marks a rejection; otherwise the reply is expected to carry
                    // a "history" array.
                    if (!responseBody.has("error")) {
                        PreviousOrder.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view is looked up inside the UI runnable. A new adapter and
                                // layout manager replace any set by an earlier resume.
                                recyclerView = findViewById(R.id.all_order_recycler);
                                try {
                                    recyclerView.setHasFixedSize(false);
                                    JSONArray jsonServiceHistory = responseBody.getJSONArray("history");
                                    MyOrdersRecyclerAdapter adapter = new MyOrdersRecyclerAdapter(getApplicationContext(), new OrderHistoryParser(jsonServiceHistory).getOrderDataSets());
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplication());
                                    recyclerView.setLayoutManager(linearLayoutManager);
                                    recyclerView.setAdapter(adapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // The server's error text is shown verbatim as the dialog message.
                        final String errorText = responseBody.getString("error");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(PreviousOrder.this)
                                        .setMessage(errorText)
                                        .setTitle("Oops! Something Went Wrong")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        })
                                        .create().show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onErrorResponse(new VolleyError(e));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure, or a reply that is not a JSON object, shows a generic
                // message. Dismissing it does nothing, and the next resume tries again.
                new AlertDialog.Builder(PreviousOrder.this)
                        .setMessage("Something went wrong. Please try again.")
                        .setTitle("Oops! Something Went Wrong")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .create().show();
            }

            // Nothing changes before sending, since this screen has no button or progress bar to
            // toggle.
            @Override
            public void beforeSendingRequest() {

            }
        });
    }
}
