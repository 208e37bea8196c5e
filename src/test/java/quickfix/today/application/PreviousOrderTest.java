/*
 * Checks PreviousOrder against the stub: orders placed straight through HttpRequestGenerator come
 * back newest first, and an error reply shows its text. It also checks that OrderHistoryParser
 * drops a malformed entry while keeping the rest.
 */
package quickfix.today.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import quickfix.today.application.RequestCreator.HttpRequestGenerator;
import quickfix.today.application.RequestCreator.ResponseHandler;

@RunWith(RobolectricTestRunner.class)
public class PreviousOrderTest extends StubBackendTest {

    /**
     * Sends requestService directly, skipping the order screen, with a fixed token and
     * coordinates. The one-element array lets the anonymous handler hand its result back to this
     * method.
     */
    static void placeOrder(String serviceCode, String address) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("auth_token", "history-test");
        params.put("service_code", serviceCode);
        params.put("address", address);
        params.put("lat", "12.97");
        params.put("lng", "77.6");
        final String[] answer = new String[1];
        new HttpRequestGenerator(RuntimeEnvironment.getApplication(), host + "requestService", params, null).execute(new ResponseHandler() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is kept as text, so the assertion below prints it when no success
                // arrives.
                answer[0] = error.toString();
            }

            @Override
            public void beforeSendingRequest() {
            }
        });
        // Volley delivers on the main looper, which waitFor keeps idling until a result is
        // written.
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("success"));
    }

    @Test
    public void listsThePlacedOrdersNewestFirst() throws Exception {
        // The screen is opened with the same token that placeOrder uses.
        preferences().edit().putString("auth_token", "history-test").apply();
        placeOrder("PLB-LEAK", "12 MG Road");
        placeOrder("CLN-SOFA", "4 Park Street");

        PreviousOrder activity = Robolectric.setupActivity(PreviousOrder.class);
        RecyclerView list = activity.findViewById(R.id.all_order_recycler);
        waitFor(() -> list.getChildCount() == 2);
        // Sofa cleaning was placed second yet is listed first, and the stub supplies each name
        // from its service code.
        assertEquals("Sofa cleaning", text(list.getChildAt(0), R.id.order_name));
        assertEquals("4 Park Street", text(list.getChildAt(0), R.id.order_address_text));
        assertEquals("Leak repair", text(list.getChildAt(1), R.id.order_name));

        activity.findViewById(R.id.cancel_previous_orders).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEntryWithAMissingKeyIsDroppedAndTheRestKept() throws Exception {
        // The middle entry lacks "address", so getString throws for it alone, and the third entry
        // moves up to index 1.
        ArrayList<OrderDataSet> orders = new OrderHistoryParser(new JSONArray(
                "[{\"name\":\"Leak repair\",\"address\":\"a\",\"date\":\"d1\"},"
                        + "{\"name\":\"Tap fitting\",\"date\":\"d2\"},"
                        + "{\"name\":\"Sofa cleaning\",\"address\":\"c\",\"date\":\"d3\"}]")).getOrderDataSets();
        assertEquals(2, orders.size());
        assertEquals("Sofa cleaning", orders.get(1).getName());
        assertEquals("d3", orders.get(1).getDate());
    }

    @Test
    public void anErrorAnswerIsShownInTheDialog() throws Exception {
        // The stub answers a request name it does not serve with an "error".
        System.setProperty("quickfix.host", host + "unknown/");
        try {
            // PreviousOrder appends getServiceHistory to this host, so the stub sees the unknown/
            // prefix and names the whole path in its error.
            Robolectric.setupActivity(PreviousOrder.class);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Unknown request: unknown/getServiceHistory", shadowOf(dialog).getMessage());
        } finally {
            // Restored so that later tests in the class reach the stub again.
            System.setProperty("quickfix.host", host);
        }
    }
}
