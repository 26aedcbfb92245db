/*
 * Each refresh rebuilds a list of Pack objects, then mirrors it into tabs one to one, so a tab
 * index is a pack index. Choosing a tab gives the grid a new StickerAdapter for that pack. A tap
 * marks the cell and passes the item to the host; asset items are copied as type 0 first, so the
 * adapter's own items keep type 3. A host that does not implement ActivityCallbacks receives
 * nothing.
 */
package app.palette;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.activity.ActivityCallbacks;
import app.bitmap.BitmapRecycler;
import beauty.picshop.sweet.face.camera.R;
import paint.brush.BrushItem;
import ui.sticker.StickerAdapter;

/**
 * The sticker shop tab of an editor: one tab per sticker pack (assets/stickerDefault, the files or
 * the folders of assets/stickers, then the downloaded packs), each listing its stickers. A picked
 * sticker goes to the host activity's ActivityCallbacks.onItemSelected: an asset as an item of
 * type 0 with its assetPath, a downloaded file as type 2 with its filePath.
 */
public class PaletteHelper extends Fragment {

    /**
     * Argument key, added next to the caller's extras, that tells onCreateView to open the named
     * pack.
     */
    private static final String ARG_OPEN_PACKAGE = "open_package";

    static final class Pack {
        final String name;
        final List<BrushItem> items = new ArrayList<>();

        Pack(String name) {
            this.name = name;
        }
    }

    private final List<Pack> packs = new ArrayList<>();
    private TabLayout tabs;
    private RecyclerView list;
    private StickerAdapter adapter;
    /**
     * -1 until a pack has been shown; refresh reads it to keep the tab the user was on.
     */
    private int shownTab = -1;

    /** With openPackage, the pack named by the extra "package" is shown first. */
    public static PaletteHelper newInstance(Bundle extras, boolean openPackage) {
        PaletteHelper fragment = new PaletteHelper();
        // Copies the extras so that adding the flag does not change the caller's bundle.
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putBoolean(ARG_OPEN_PACKAGE, openPackage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_shop, container, false);
        tabs = view.findViewById(R.id.sticker_shop_tabs);
        list = view.findViewById(R.id.sticker_shop_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of selection shows a pack; tapping the selected tab again does
                // nothing, which is why selectTab shows the pack itself for a tab that is already
                // selected.
                showPack(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Must run before the package lookup, because packs and tabs are empty until it has run;
        // it also selects tab 0.
        refresh();
        Bundle args = getArguments();
        if (args != null && args.getBoolean(ARG_OPEN_PACKAGE)) {
            // An unknown or missing package name gives -1, which selectTab ignores, so tab 0 stays
            // shown.
            selectTab(indexOfPackage(args.getString("package")));
        }
        return view;
    }

    /** The tab of the pack with this name, or -1. */
    public int indexOfPackage(String name) {
        for (int i = 0; i < packs.size(); i++) {
            // A null name never matches, so it gives -1.
            if (packs.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Lists the packs again (a pack may have been downloaded) and keeps the shown tab. */
    public void refresh() {
        // Without a context, assets and folders can't be read; packs and tabs stay as they were.
        if (getContext() == null) {
            return;
        }
        packs.clear();
        try {
            addAssetPack("stickerDefault", "stickerDefault");
            String[] entries = getContext().getAssets().list("stickers");
            Pack flat = new Pack("stickers");
            // An entry that has files inside becomes a pack of its own; a plain file goes into the
            // shared "stickers" pack.
            for (String entry : entries == null ? new String[0] : entries) {
                String path = "stickers/" + entry;
                String[] inside = getContext().getAssets().list(path);
                if (inside != null && inside.length > 0) {
                    addAssetPack(entry, path);
                } else {
                    flat.items.add(assetItem(flat.items.size(), path));
                }
            }
            // Added after all folder packs, so the order is stickerDefault, then the folder packs
            // in listing order, then "stickers", then the downloaded packs.
            if (!flat.items.isEmpty()) {
                packs.add(flat);
            }
        } catch (IOException e) {
            // An IOException ends asset listing at that point. Packs added so far stay, and the
            // "stickers" pack is lost if it had not yet been added.
            e.printStackTrace();
        }
        // listFiles returns null when the folder is missing or is not a directory, so in that case
        // there are no downloaded packs.
        File[] downloaded = BitmapRecycler.getFolder(getContext(), "/s/", "").listFiles();
        if (downloaded != null) {
            // Sorted by path, so downloaded packs and their stickers appear in alphabetical order.
            Arrays.sort(downloaded);
            for (File folder : downloaded) {
                File[] files = folder.listFiles();
                // A folder needs at least two files to become a pack; a folder with only one file
                // is skipped.
                if (folder.isDirectory() && BitmapRecycler.isPackageFolder(folder.getName()) && files != null && files.length > 1) {
                    Arrays.sort(files);
                    Pack pack = new Pack(folder.getName());
                    for (File file : files) {
                        // Each item's id is its position within its own pack.
                        BrushItem item = new BrushItem(pack.items.size(), file.getPath());
                        item.filePath = file.getPath();
                        item.setType(2);
                        pack.items.add(item);
                    }
                    packs.add(pack);
                }
            }
        }
        if (tabs != null) {
            // Clamps the shown tab to the new pack count: tab 5 with 3 packs becomes 2, and -1
            // becomes 0; with no packs, selectTab(0) finds no tab and does nothing.
            int keep = Math.max(0, Math.min(shownTab, packs.size() - 1));
            tabs.removeAllTabs();
            // Cleared so that it is set again only when a tab is actually shown.
            shownTab = -1;
            for (Pack pack : packs) {
                // Added unselected, so no listener call fires until selectTab.
                tabs.addTab(tabs.newTab().setText(pack.name), false);
            }
            selectTab(keep);
        }
    }

    public void selectTab(int index) {
        if (tabs == null || index < 0 || index >= tabs.getTabCount()) {
            return;
        }
        TabLayout.Tab tab = tabs.getTabAt(index);
        // Selecting an already selected tab fires only onTabReselected, which does nothing here,
        // so the pack is shown directly.
        if (tab.isSelected()) {
            showPack(index);
        } else {
            tab.select();
        }
    }

    private void addAssetPack(String name, String folder) throws IOException {
        String[] files = getContext().getAssets().list(folder);
        // An empty or missing asset folder adds no pack.
        if (files == null || files.length == 0) {
            return;
        }
        Pack pack = new Pack(name);
        for (String file : files) {
            // Paths are relative to the assets root, for example stickerDefault/a.png.
            pack.items.add(assetItem(pack.items.size(), folder + "/" + file));
        }
        packs.add(pack);
    }

    /** Shown from the assets (type 3 in StickerAdapter). */
    private static BrushItem assetItem(int id, String path) {
        BrushItem item = new BrushItem(id, path);
        item.assetPath = path;
        item.setType(3);
        return item;
    }

    private void showPack(int index) {
        shownTab = index;
        // A new adapter for each tab change, so the selection in the previous pack is dropped.
        adapter = new StickerAdapter(packs.get(index).items, getContext(), R.layout.item_sticker);
        adapter.setListener(this::onStickerClick);
        list.setAdapter(adapter);
    }

    private void onStickerClick(BrushItem item, int position) {
        adapter.setSelectedPosition(position);
        BrushItem picked = item;
        // Gives the host a copy with type 0 and the same id, path and assetPath, and leaves the
        // listed item at type 3.
        if (item.getType() == 3) {
            picked = new BrushItem(item.id, item.path);
            picked.assetPath = item.assetPath;
            picked.setType(0);
        }
        // getActivity() is null once the fragment is detached; instanceof is false for null, so
        // the tap is dropped.
        if (getActivity() instanceof ActivityCallbacks) {
            ((ActivityCallbacks) getActivity()).onItemSelected(picked, position);
        }
    }
}
