/*
 * Drives OrderService and GoogleMapsActivity against the stub backend: picking a sub-category,
 * setting an address through the geocoder, placing an order and reading it back in PreviousOrder,
 * and each way an order attempt can fail. An activity reads the preferences written before it is
 * opened. Tests that repoint quickfix.host restore the stub's host in finally, so later tests
 * still reach it.
 */
package quickfix.today.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest extends StubBackendTest {

    /**
     * Passes two sub-categories as the "services" extra, the shape ServiceSelection sends, with
     * icon URLs on the stub. setup runs the activity through create, start and resume.
     */
    static ActivityController<OrderService> openWithTwoSubCategories() {
        ArrayList<ServiceCategory> categories = new ArrayList<>();
        categories.add(new ServiceCategory("Leak repair", "PLB-LEAK", "Rs 200 - 500", "Pipes and joints", host + "icons/leak.png"));
        categories.add(new ServiceCategory("Tap fitting", "PLB-TAP", "\u20b9150 - 300", "Parts extra", host + "icons/tap.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderService.class).putExtra("services", categories);
        return Robolectric.buildActivity(OrderService.class, intent).setup();
    }

    /**
     * Clicks the order button and waits, idling the main looper, until an alert dialog has been
     * shown, then returns the latest one.
     */
    static AlertDialog answerDialog(OrderService activity) throws Exception {
        activity.findViewById(R.id.order_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsTheSubCategoriesInTheSpinnerAndTheList() throws Exception {
        OrderService activity = openWithTwoSubCategories().get();
        Spinner spinner = activity.findViewById(R.id.service_category_spinner);
        assertEquals(2, spinner.getCount());
        // Position 1 is the second category, so the spinner is expected to show its name and
        // price.
        assertEquals("Tap fitting", text(spinner.getAdapter().getView(1, null, spinner), R.id.item_name));
        assertEquals("\u20b9150 - 300", text(spinner.getAdapter().getView(1, null, spinner), R.id.item_price));

        RecyclerView list = activity.findViewById(R.id.service_category_recyclerview);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Leak repair", text(list.getChildAt(0), R.id.sc_name));
        assertEquals("Parts extra", text(list.getChildAt(1), R.id.sc_note));
        // Tapping the second list row is expected to toast its index.
        list.getChildAt(1).performClick();
        assertEquals("1 is clicked", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAddressSetInGoogleMapsActivityShowsOnResume() {
        ActivityController<OrderService> order = openWithTwoSubCategories();
        // OrderService is expected to ask for a permission on start with this request code.
        assertEquals(1110, shadowOf(order.get()).getLastRequestedPermission().requestCode);
        order.get().findViewById(R.id.change_location).performClick();
        Intent next = shadowOf(order.get()).getNextStartedActivity();
        GoogleMapsActivity maps = Robolectric.buildActivity(GoogleMapsActivity.class, next).setup().get();
        Address found = new Address(Locale.US);
        found.setAddressLine(0, "12 MG Road, Bengaluru");
        found.setLatitude(12.97);
        found.setLongitude(77.6);
        // The shadow geocoder is primed with one match, so the click reaches the success branch
        // without a real lookup.
        shadowOf(maps.geocoder).setFromLocation(Collections.singletonList(found));
        maps.addressInput.setText("12 MG Road");
        maps.findViewById(R.id.set_address).performClick();
        // Runs the runOnUiThread task the geocode callback posted, which stores the match and
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(maps.isFinishing());
        // Double.toString of 12.97 and 77.6 gives "12.97" and "77.6", as stored.
        assertEquals("12.97,77.6", preferences().getString("lat", "") + "," + preferences().getString("lng", ""));

        // Pausing and resuming makes OrderService reread the stored address.
        order.pause().resume();
        assertEquals("12 MG Road, Bengaluru", text(order.get().getWindow().getDecorView(), R.id.order_address));
    }

    @Test
    public void anEmptyOrUnknownAddressStoresNothing() {
        GoogleMapsActivity maps = Robolectric.setupActivity(GoogleMapsActivity.class);
        // The field is still empty here, so the blank check answers before the geocoder is used.
        maps.findViewById(R.id.set_address).performClick();
        assertEquals("Please type an address.", ShadowToast.getTextOfLatestToast());

        // An empty match list takes the not-found branch: a toast is shown, the screen stays open
        // and no coordinates are written.
        shadowOf(maps.geocoder).setFromLocation(Collections.emptyList());
        maps.addressInput.setText("Nowhere at all");
        maps.findViewById(R.id.set_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Address not found. Please try another.", ShadowToast.getTextOfLatestToast());
        assertFalse(maps.isFinishing());
        assertFalse(preferences().contains("lat"));
    }

    @Test
    public void placesTheChosenSubCategoryAtTheSetAddress() throws Exception {
        // Token, address and coordinates are stored before the activity opens, so it has
        // everything it needs to send.
        preferences().edit().putString("auth_token", "order-test").putString("address", "12 MG Road")
                .putString("lat", "12.97").putString("lng", "77.6").apply();
        OrderService activity = openWithTwoSubCategories().get();
        ((Spinner) activity.findViewById(R.id.service_category_spinner)).setSelection(1);
        // Lets the spinner's selection reach OrderService before the order is sent, so the second
        // category is the one ordered.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = answerDialog(activity);
        assertEquals("Success!", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The history should hold exactly this order, since no other test in this class places one
        // on the stub this class started.
        PreviousOrder history = Robolectric.setupActivity(PreviousOrder.class);
        RecyclerView list = history.findViewById(R.id.all_order_recycler);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Tap fitting", text(list.getChildAt(0), R.id.order_name));
        assertEquals("12 MG Road", text(list.getChildAt(0), R.id.order_address_text));
    }

    @Test
    public void noAddressGivesTheToastAndSendsNothing() {
        OrderService activity = openWithTwoSubCategories().get();
        activity.findViewById(R.id.order_button).performClick();
        // Without a stored address the order is refused locally: the toast shows, the button stays
        // visible and the progress bar stays hidden.
        assertEquals("Address is not set. Please select an address.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.process_order_progress_bar).getVisibility());
    }

    @Test
    public void anErrorAnswerShowsTheServerText() throws Exception {
        // With coordinates stored but no address, the order still goes out, and the stub's error
        // text becomes the dialog message.
        preferences().edit().putString("lat", "12.97").putString("lng", "77.6").apply();
        OrderService activity = openWithTwoSubCategories().get();
        AlertDialog dialog = answerDialog(activity);
        assertEquals("The address is missing. Please set an address.", shadowOf(dialog).getMessage());
        // After Ok the button is back and the activity stays open, so the user can retry.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_button).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTransportFailureShowsTheGenericDialog() throws Exception {
        preferences().edit().putString("address", "12 MG Road").putString("lat", "12.97").putString("lng", "77.6").apply();
        OrderService activity = openWithTwoSubCategories().get();
        // Set after the activity is open, so the order request itself picks up the new host. The
        // test expects nothing to answer on this port.
        System.setProperty("quickfix.host", "http://localhost:1/");
        try {
            AlertDialog dialog = answerDialog(activity);
            assertEquals("Something went wrong", shadowOf(dialog).getTitle());
        } finally {
            // Restored even when the assertion fails, so the rest of the class still reaches the
            // stub.
            System.setProperty("quickfix.host", host);
        }
    }

    @Test
    public void aReplyThatIsNotJsonShowsTheGenericDialogAndGivesTheButtonBack() throws Exception {
        preferences().edit().putString("address", "12 MG Road").putString("lat", "12.97").putString("lng", "77.6").apply();
        OrderService activity = openWithTwoSubCategories().get();
        // Port 0 lets the system pick a free port. The server answers every path with status 200
        // and a plain-text body.
        HttpServer plainText = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        plainText.createContext("/", exchange -> {
            byte[] body = "Service unavailable".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plainText.start();
        System.setProperty("quickfix.host", "http://localhost:" + plainText.getAddress().getPort() + "/");
        try {
            AlertDialog dialog = answerDialog(activity);
            assertEquals("Something went wrong", shadowOf(dialog).getTitle());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A reply that fails to parse must still give the order button back.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.order_button).getVisibility());
        } finally {
            System.setProperty("quickfix.host", host);
            plainText.stop(0);
        }
    }
}
