/*
 * Takes a typed address, rejects blank input with a toast, and asks the Geocoder for at most one
 * match through its listener callback. Both callbacks move to the UI thread. A match writes the
 * three preference keys and finishes the screen. No match or a geocoder error only shows a toast,
 * leaving the stored values and the screen unchanged.
 */
package quickfix.today.application;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

/**
 * Where the user sets the address the service is needed at. The typed address is turned into a
 * position by the Geocoder, and "address", "lat" and "lng" are stored in the preferences that
 * OrderService reads. No map is drawn.
 */
public class GoogleMapsActivity extends Activity {

    SharedPreferences sharedPreferences;
    Geocoder geocoder;
    EditText addressInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_maps);
        // Opened under the app name, the same preferences file ServiceSelection reads its token
        // from and the tests inspect.
        sharedPreferences = this.getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        geocoder = new Geocoder(this);
        addressInput = findViewById(R.id.address_input);

        Button setAddress = findViewById(R.id.set_address);
        setAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so input of only spaces is rejected like an empty field.
                String typedAddress = addressInput.getText().toString().trim();
                if (typedAddress.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please type an address.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The geocoder may answer on another thread, so the result is handled on the UI
                // thread.
                geocoder.getFromLocationName(typedAddress, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(final List<Address> addresses) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result stores nothing, and the user stays here to try
                                // another address.
                                if (addresses.isEmpty()) {
                                    addressNotFound();
                                } else {
                                    Address found = addresses.get(0);
                                    // Coordinates are kept as strings from Double.toString, so a
                                    // latitude of 12.97 is stored as "12.97". apply updates the
                                    // in-memory values at once and writes to disk later.
                                    sharedPreferences.edit()
                                            .putString("address", found.getAddressLine(0))
                                            .putString("lat", Double.toString(found.getLatitude()))
                                            .putString("lng", Double.toString(found.getLongitude()))
                                            .apply();
                                    // Finishing returns to the screen that opened this one, which
                                    // reads the stored address when it resumes.
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addressNotFound();
                            }
                        });
                    }
                });
            }
        });
    }

    void addressNotFound() {
        Toast.makeText(getApplicationContext(), "Address not found. Please try another.", Toast.LENGTH_SHORT).show();
    }
}
