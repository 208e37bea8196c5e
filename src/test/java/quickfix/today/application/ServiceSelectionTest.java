/*
 * Opens the launcher against the stub and checks the three service names in server order. It then
 * taps the second service and checks the intent that it starts.
 */
package quickfix.today.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceSelectionTest extends StubBackendTest {

    @Test
    public void listsTheServedServicesAndOpensTheTappedOne() throws Exception {
        ServiceSelection activity = Robolectric.setupActivity(ServiceSelection.class);
        RecyclerView list = activity.findViewById(R.id.service_recycler_menu);
        // Rows are bound once the getServices reply arrives, so this waits for all three.
        waitFor(() -> list.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.service_name));
        }
        assertEquals(Arrays.asList("Plumbing", "Electrical", "Cleaning"), names);

        // Row 1 is Electrical, the second name above.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderService.class.getName(), intent.getComponent().getClassName());
        List<String> codes = new ArrayList<>();
        // The extra carries the tapped service's sub-categories, and Electrical's codes come back
        // in the stub's order.
        for (ServiceCategory category : (ArrayList<ServiceCategory>) intent.getSerializableExtra("services")) {
            codes.add(category.getCode());
        }
        assertEquals(Arrays.asList("ELC-WIRE", "ELC-FAN", "ELC-SWITCH"), codes);
    }
}
