/*
 * Starts ShopActivity through Robolectric's setup(), so the panel is filled before any click. The
 * tests then read the finishing flag, and the result intent and code that the Robolectric shadow
 * records. The pick test expects a single pack that answers with a name; the back test separates
 * the system back call from the on-screen back view.
 */
package sweet.face.integration.utility.layoutmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import beauty.picshop.sweet.face.camera.R;
import shop.ShopPanel;

/** The sticker shop opened by the collage (request 2311): a pack goes back by name; back is ignored, Back leaves without a pick. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    @Test
    public void pickedPackGoesBackByName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("request", 2311);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        ShopPanel panel = shop.findViewById(R.id.shop_panel);
        // The panel is expected to hold exactly one pack view, which the next line picks.
        assertEquals(1, panel.getChildCount());
        panel.getChildAt(0).performClick();
        assertTrue(shop.isFinishing());
        Intent result = Shadows.shadowOf(shop).getResultIntent();
        assertEquals("stickers", result.getStringExtra("is_use_sticker"));
        // The default here is true, so this passes only if the extra is present and set to false.
        assertFalse(result.getBooleanExtra("is_download_completed", true));
    }

    @Test
    public void backButtonLeavesWithoutAPick() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("request", 2311);
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class, intent).setup();
        ShopActivity shop = controller.get();
        // The system back call must leave the activity running; only the shop_back view finishes
        // it.
        shop.onBackPressed();
        assertFalse(shop.isFinishing());
        shop.findViewById(R.id.shop_back).performClick();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(shop).getResultCode());
    }
}
