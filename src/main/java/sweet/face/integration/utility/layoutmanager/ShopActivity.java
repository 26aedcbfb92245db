/*
 * Shows a shop panel and returns the pack the user picks to the calling activity. Selecting an
 * item stores the pack from the panel, closes and resets the panel, then finishes with RESULT_OK
 * carrying that pack. The system back key does nothing, so the on-screen back control is the only
 * other exit, and it finishes with no result set.
 */
package sweet.face.integration.utility.layoutmanager;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import beauty.picshop.sweet.face.camera.R;

import callback.ShopPanelListener;
import shop.ShopPanel;

public class ShopActivity extends AppCompatActivity implements ShopPanelListener {
    /**
     * Set only in onPanelItemSelected, just before onActionDone reads it.
     */
    private String pickedPack;

    @Override
    public void onPanelItemSelected(ShopPanel panel, int position) {
        pickedPack = panel.getPack(position);
        panel.close();
        panel.reset();
        onActionDone();
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zactivity_shop);
        screen.ScreenConfigurator.configure(this);

        Intent i = getIntent();
        int requestCode = i.getIntExtra("request", 0);

        ((ShopPanel) findViewById(R.id.shop_panel)).setListener(this);
        // The way back: leaves without a pick.
        findViewById(R.id.shop_back).setOnClickListener(v -> finish());
    }



    /** Hands the picked pack back to the caller (is_use_sticker); nothing is downloaded. */
    private void onActionDone() {
        setResult(RESULT_OK, new Intent().putExtra("is_use_sticker", pickedPack).putExtra("is_download_completed", false));
        finish();
    }
}
