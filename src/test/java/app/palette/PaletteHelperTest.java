/*
 * Robolectric tests that add PaletteHelper to a host activity implementing ActivityCallbacks and
 * click sticker thumbnails in its list. Setup writes two 8 by 8 PNGs under files/s/summer, which
 * the fragment shows as a pack after its asset folders. Picks come back through onItemSelected
 * into the host's fields.
 */
package app.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.activity.ActivityCallbacks;
import beauty.picshop.sweet.face.camera.R;
import paint.brush.BrushItem;

@RunWith(RobolectricTestRunner.class)
public class PaletteHelperTest {

    public static class ShopHost extends AppCompatActivity implements ActivityCallbacks {
        BrushItem picked;
        /**
         * Stays -1 until a sticker is picked.
         */
        int pickedIndex = -1;

        @Override
        public void onItemSelected(BrushItem item, int index) {
            picked = item;
            pickedIndex = index;
        }
    }

    private ShopHost host;
    private PaletteHelper shop;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(ShopHost.class).setup().get();
        try {
            // Picasso allows one singleton per process, so each test after the first lands in the
            // catch.
            Picasso.setSingletonInstance(new Picasso.Builder(host).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso per test process
        }
        File pack = new File(host.getFilesDir(), "/s/summer");
        pack.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pack, name))) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        FrameLayout container = new FrameLayout(host);
        // The fragment is added by container id, so the layout needs a generated one.
        container.setId(View.generateViewId());
        host.setContentView(container);
        shop = PaletteHelper.newInstance(new Bundle(), false);
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), shop, "ShopFragmentTab").commitNow();
    }

    private View item(int position) {
        // Laid out again on each call so the list has holders for the tab shown now, including
        // after a tab switch.
        RecyclerView list = shop.getView().findViewById(R.id.sticker_shop_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView.findViewById(R.id.gif_thumbnail);
    }

    @Test
    public void pickingAShopStickerCallsBackWithThatItem() {
        // Position 1 on the first tab is an asset sticker, so it comes back as type 0 with the
        // path sticker_02.
        item(1).performClick();
        assertEquals(1, host.pickedIndex);
        assertEquals(0, host.picked.getType());
        assertEquals("stickerDefault/sticker_02.png", host.picked.assetPath);
    }

    @Test
    public void packsAreTheAssetFoldersThenTheDownloadedPacks() {
        TabLayout tabs = shop.getView().findViewById(R.id.sticker_shop_tabs);
        assertEquals(3, tabs.getTabCount());
        // Pack indices follow the tabs: stickers at 1, the downloaded summer at 2, and an unknown
        // name gives -1.
        assertEquals(1, shop.indexOfPackage("stickers"));
        assertEquals(2, shop.indexOfPackage("summer"));
        assertEquals(-1, shop.indexOfPackage("winter"));

        shop.selectTab(2);
        // Runs the main-looper work posted by the tab change before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        item(0).performClick();
        // A downloaded sticker comes back as type 2 with the path of its file.
        assertEquals(2, host.picked.getType());
        assertTrue(host.picked.filePath.endsWith("/s/summer/a.png"));

        // A refresh keeps the shown pack.
        shop.refresh();
        assertEquals(2, tabs.getSelectedTabPosition());
    }
}
