package quickfix.today.application;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON array of previous orders into OrderDataSet objects, in the server's
 * order.
 */
public class OrderHistoryParser {

    ArrayList<OrderDataSet> orderDataSets;

    public OrderHistoryParser(JSONArray jsonArrayOfOrders) {
        orderDataSets = new ArrayList<>();
        for (int i = 0; i < jsonArrayOfOrders.length(); i++) {
            // A missing key or wrong type drops that order, and the rest are still parsed.
            try {
                JSONObject orderJsonObject = jsonArrayOfOrders.getJSONObject(i);
                orderDataSets.add(new OrderDataSet(
                        orderJsonObject.getString("name"),
                        orderJsonObject.getString("address"),
                        orderJsonObject.getString("date")
                ));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<OrderDataSet> getOrderDataSets() {
        return orderDataSets;
    }
}
