/*
 * Builds the launcher under Robolectric and waits until every service row is laid out and the last
 * icon has loaded. It then prints the title with the host, the button label and one line per row.
 */
package quickfix.today.application;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the launcher ServiceSelection against the backend that
 * -Dquickfix.host names (the stub of stubs/) and prints what the screen shows. Kept out of the
 * plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualLaunchTest {

    @Test
    public void showServiceSelection() throws Exception {
        ServiceSelection activity = Robolectric.setupActivity(ServiceSelection.class);
        RecyclerView list = activity.findViewById(R.id.service_recycler_menu);
        // Only the last row's image is the readiness check, so other icons may still be missing
        // and print as "no icon".
        StubBackendTest.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount()
                && ((ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.service_image)).getDrawable() != null);
        System.out.println("== " + activity.getString(R.string.app_name) + " (" + new ApplicationSetting().getHost() + ")");
        System.out.println("[" + ((Button) activity.findViewById(R.id.previous_orders)).getText() + "]");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.service_name);
            ImageView icon = list.getChildAt(i).findViewById(R.id.service_image);
            // The top-left pixel's colour, with alpha masked off, identifies each icon. A pixel of
            // 0xFF3366CC prints as icon #3366CC.
            String shown = icon.getDrawable() == null ? "no icon"
                    : String.format("icon #%06X", ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) & 0xFFFFFF);
            System.out.println("  " + name.getText() + "  (" + shown + ")");
        }
    }
}
