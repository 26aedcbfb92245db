package callback;

import shop.ShopPanel;

/** Told which item of the shop's panel was picked. */
public interface ShopPanelListener {
    void onPanelItemSelected(ShopPanel panel, int position);
}
