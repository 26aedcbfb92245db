package shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import callback.ShopPanelListener;

/**
 * The shop's list of sticker packs: one button a pack. No store server is part of this build, so
 * the packs are the ones the app carries: each folder under assets/stickers, and "stickers" itself
 * for the stickers lying there loose. Picking one tells the listener its position.
 */
public class ShopPanel extends LinearLayout {
    public static final String FOLDER = "stickers";
    private final List<String> packs = new ArrayList<>();
    private ShopPanelListener listener;

    public ShopPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        reset();
    }

    public void setListener(ShopPanelListener listener) {
        this.listener = listener;
    }

    /** The name of the pack at position. */
    public String getPack(int position) {
        return packs.get(position);
    }

    /** Hides the list. */
    public void close() {
        setVisibility(View.GONE);
    }

    /** Shows the list again, read afresh. */
    public void reset() {
        removeAllViews();
        packs.clear();
        try {
            String[] names = getContext().getAssets().list(FOLDER);
            boolean loose = false;
            for (String name : names == null ? new String[0] : names) {
                String[] inside = getContext().getAssets().list(FOLDER + "/" + name);
                if (inside != null && inside.length > 0) {
                    packs.add(name);
                } else {
                    loose = true;
                }
            }
            if (loose) {
                packs.add(FOLDER);
            }
        } catch (IOException e) {
            packs.clear();
        }
        for (int i = 0; i < packs.size(); i++) {
            final int position = i;
            Button button = new Button(getContext());
            button.setText(packs.get(i));
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPanelItemSelected(this, position);
                }
            });
            addView(button);
        }
        setVisibility(View.VISIBLE);
    }
}
