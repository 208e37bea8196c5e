/*
 * Lets the user pick a sub-category of one service and order it at the address kept in shared
 * preferences. onCreate reads the categories passed in the "services" intent extra and shows them
 * in a spinner and in a horizontal list. The spinner's selection sets selectedServiceCode, and
 * onCreate also wires the submit button. Submitting posts the auth token, the selected code, and
 * the stored address and coordinates to the host's requestService endpoint. The button is swapped
 * for a progress bar until a dialog reports the outcome. onResume refreshes the shown address and
 * asks for location permission when neither fine nor coarse location is granted.
 */
package quickfix.today.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import quickfix.today.application.RequestCreator.HttpRequestGenerator;
import quickfix.today.application.RequestCreator.ResponseHandler;

public class OrderService extends Activity {

    /**
     * Opened in onCreate on the private preferences file named after the app. It supplies the auth
     * token, address, lat and lng sent with each order.
     */
    SharedPreferences sharedPreferences;
    TextView address;
    /**
     * Code of the sub-category last chosen in the spinner; it is read at submit time, so the
     * request carries whatever was selected most recently.
     */
    String selectedServiceCode;
    Button ChangeLocation;
    ApplicationSetting appSetting;
    /**
     * Shown in place of the submit button while a request is pending; both error dialogs swap the
     * two back when dismissed with Ok.
     */
    ProgressBar requestInProgress;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_service);
        appSetting = new ApplicationSetting();
        sharedPreferences = this.getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);

        TypeFaceManager typeFaceManager = new TypeFaceManager(getApplicationContext());

        TextView extraText = findViewById(R.id.order_extratext);
        TextView orderInfo = findViewById(R.id.order_info);

        ImageView back = findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        address = findViewById(R.id.order_address);
        ChangeLocation = findViewById(R.id.change_location);
        // Opens the map screen; because onResume reloads the stored address, any address saved
        // while that screen was open shows up on return.
        ChangeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderService.this, GoogleMapsActivity.class);
                startActivity(intent);
            }
        });
        requestInProgress = findViewById(R.id.process_order_progress_bar);

        extraText.setTypeface(typeFaceManager.getRegular());
        address.setTypeface(typeFaceManager.getRegular());
        orderInfo.setTypeface(typeFaceManager.getLight());

        // The caller must pass an ArrayList of ServiceCategory under "services", as
        // ServiceRecyclerAdapter does; if the extra is absent, the loop below throws
        // NullPointerException.
        final ArrayList<ServiceCategory> service_data = (ArrayList<ServiceCategory>) getIntent().getSerializableExtra("services");

        List<String> mylist = new ArrayList<String>();
        for(ServiceCategory s : service_data){
            mylist.add(s.getName());
        }

        Spinner spinner = findViewById(R.id.service_category_spinner);
        // The spinner and the horizontal list share this one category list, so spinner position i
        // maps to service_data.get(i).
        ServiceDropDown dropDown = new ServiceDropDown(getApplicationContext(), service_data);
        spinner.setAdapter(dropDown);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes service_data directly because ServiceDropDown shows the
                // categories in list order with positions as IDs.
                OrderService.this.selectedServiceCode = service_data.get(i).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the first category; this expects service_data to hold at least one
                // entry, since get(0) on an empty list throws IndexOutOfBoundsException.
                OrderService.this.selectedServiceCode = service_data.get(0).getCode();
            }
        });


        recyclerView = findViewById(R.id.service_category_recyclerview);
        // The adapter gets the RecyclerView itself so its click listener can turn a clicked row
        // back into a position.
        ServiceCategoryRecyclerView serviceCategoryRecyclerView = new ServiceCategoryRecyclerView(getApplicationContext(),service_data,recyclerView);
        // Horizontal and not reversed, so categories scroll sideways in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(serviceCategoryRecyclerView);

        final Button submitButton = findViewById(R.id.order_button);
        submitButton.setTypeface(typeFaceManager.getBold());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing or empty latitude is taken to mean no address was chosen; only lat is
                // checked, while address and lng are sent as stored, defaulting to empty strings.
                String latitude = sharedPreferences.getString("lat","");

                if(latitude.equals("")){
                    Toast.makeText(getApplicationContext(),"Address is not set. Please select an address.",Toast.LENGTH_SHORT).show();
                }else {
                    appSetting = new ApplicationSetting();
                    // The endpoint is ApplicationSetting's host string with "requestService"
                    // appended directly, with no separator added here.
                    String url = appSetting.getHost()+"requestService";

                    // Form parameters for the order; a missing auth_token is sent as an empty
                    // string rather than left out.
                    HashMap<String, String> stringHashMap = new HashMap<>();
                    stringHashMap.put("auth_token",sharedPreferences.getString("auth_token",""));
                    stringHashMap.put("service_code",selectedServiceCode);
                    stringHashMap.put("address", sharedPreferences.getString("address",""));
                    stringHashMap.put("lat", sharedPreferences.getString("lat",""));
                    stringHashMap.put("lng", sharedPreferences.getString("lng",""));

                    HttpRequestGenerator httpRequestGenerator = new HttpRequestGenerator(getApplicationContext(),url,stringHashMap, null);
                    // The three callbacks drive the button state: beforeSendingRequest hides it,
                    // the error paths restore it on Ok, and success closes the activity instead.
                    httpRequestGenerator.execute(new ResponseHandler() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                // Any reply object with an "error" key counts as a rejection and
                                // its text is shown as-is; an object without that key counts as
                                // success whatever else it holds.
                                if (responseObject.has("error")) {
                                    final String errorText = responseObject.getString("error");
                                    // runOnUiThread posts the dialog to the main thread, so it can
                                    // be built whichever thread delivers the response.
                                    OrderService.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AlertDialog.Builder(OrderService.this)
                                                    .setMessage(errorText)
                                                    .setTitle("Oops! Something Went Wrong")
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            requestInProgress.setVisibility(View.GONE);
                                                            submitButton.setVisibility(View.VISIBLE);
                                                        }
                                                    })
                                                    .create().show();
                                        }
                                    });
                                } else {
                                    OrderService.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AlertDialog.Builder(OrderService.this)
                                                    .setTitle("Success!")
                                                    .setMessage("Your order is successfully placed.\nYou will receive a call back from our team soon.")
                                                    .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // The button is not restored on this path because
                                                            // the activity closes once the success dialog is
                                                            // acknowledged.
                                                            finish();
                                                        }
                                                    })
                                                    .create().show();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // A response that is not a JSON object gets the same dialog as a
                                // transport failure, which gives the submit button back.
                                e.printStackTrace();
                                onErrorResponse(new VolleyError(e));
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Shows a fixed message, not the VolleyError's details; the progress
                            // bar stays visible until Ok is pressed.
                            new AlertDialog.Builder(OrderService.this)
                                    .setTitle("Something went wrong")
                                    .setMessage("This happens to the best of us.\n\nWe are already working to fix this." )
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            requestInProgress.setVisibility(View.GONE);
                                            submitButton.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .create().show();
                        }

                        @Override
                        public void beforeSendingRequest() {
                            // Runs before the request goes out; hiding the button means it cannot
                            // be pressed again while this request is pending.
                            submitButton.setVisibility(View.GONE);
                            requestInProgress.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning from the map screen shows the latest stored
        // address, or empty text if none is stored.
        address.setText(sharedPreferences.getString("address",""));
        // The request is made only when neither fine nor coarse location is granted; holding
        // either one skips it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.LOCATION_HARDWARE},
                        1110);
            }else{
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.LOCATION_HARDWARE},
                        1110);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to request code 1110, the code onResume uses, reach the case below.
        switch (requestCode) {
            case 1110: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
            }
        }
    }
}
