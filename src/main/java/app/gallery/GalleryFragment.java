/*
 * Shows the images of the first album from ThumbnailLoader in a three-column grid and opens
 * SaveAndShareActivity for a tapped image. onCreateView builds the grid once, and each onResume
 * reloads the albums, swaps in a new adapter and reapplies the scroll state saved just before the
 * swap. activity, set in onAttach, is the context for loading albums and for the launch intent.
 * Taps on one action view go through clickListener to an optional ActionCallback.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.AlbumAdapter;
import model.Album;
import sweet.face.mvp.task.delegate.SaveAndShareActivity;
import sweet.face.mvp.task.delegate.GridSpacingItemDecoration;
import util.ThumbnailLoader;

public class GalleryFragment extends Fragment {
    /**
     * Set through setActionListener; while it is null the action click does nothing.
     */
    ActionCallback callback;
    AlbumAdapter adapter;
    List<Album> albums;
    Activity activity;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private View emptyView;
    /**
     * Layout manager state captured at the start of onResume and applied by ScrollRestoreRunnable
     * after the new adapter is installed.
     */
    Parcelable listState;
    View.OnClickListener clickListener = new ActionClickListener();

    public interface ActionCallback {
        void onConfirm();
    }

    /**
     * Converts density-independent pixels to rounded physical pixels, e.g. 5 dp at density 2.0
     * gives 10 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131558496, container, false);
        this.recyclerView = (RecyclerView) v.findViewById(2131362816);
        this.emptyView = v.findViewById(2131362479);
        this.layoutManager = new GridLayoutManager(getActivity(), 3);
        int spacing = dpToPx(5);
        // The span count of 3 here matches the three columns of the GridLayoutManager above; the
        // two must change together.
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, true));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setLayoutManager(this.layoutManager);
        return v;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Position and state are read before the adapter is replaced below so the old scroll
        // offset can be reapplied afterwards.
        int fvisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
        LinearLayoutManager manager = this.layoutManager;
        if (manager != null) {
            try {
                this.listState = manager.onSaveInstanceState();
            } catch (Exception e) {
            }
        }
        this.albums = ThumbnailLoader.loadAlbums(this.activity);
        setupAdapter();
        if (this.albums != null && fvisiblePosition > 0 && this.recyclerView != null) {
            // Restoring is posted so it runs after the RecyclerView handles the new adapter; it is
            // skipped when the list was at position 0 or no albums loaded.
            this.recyclerView.post(new ScrollRestoreRunnable());
        }
        // The empty view is shown unless the first album exists and has at least one item; later
        // albums are never checked.
        if (this.albums != null && this.albums.size() > 0 && this.albums.get(0).items != null && this.albums.get(0).items.size() > 0) {
            this.emptyView.setVisibility(View.INVISIBLE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        this.adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {
        // With no albums the adapter gets an empty list; only the first album's items are ever
        // displayed.
        if (this.albums.size() <= 0) {
            this.adapter = new AlbumAdapter(getActivity(), new ArrayList());
        } else {
            this.adapter = new AlbumAdapter(getActivity(), this.albums.get(0).items);
        }
        this.adapter.setOnItemClickListener(new ItemClickListener());
        this.recyclerView.setAdapter(this.adapter);
    }

    class ItemClickListener implements AlbumAdapter.OnItemClickListener {
        ItemClickListener() {
        }

        @Override // adapter.AlbumAdapter.OnItemClickListener
        public void onItemClick(View view, int position) {
            GalleryFragment.this.openGroupItem(position);
        }
    }

    class ScrollRestoreRunnable implements Runnable {
        ScrollRestoreRunnable() {
        }

        @Override // java.lang.Runnable
        public void run() {
            if (GalleryFragment.this.listState != null) {
                GalleryFragment galleryFragment = GalleryFragment.this;
                GalleryFragment.this.layoutManager.onRestoreInstanceState(galleryFragment.listState);
            }
        }
    }

    /**
     * Maps the adapter position into the first album's paths, so paths must keep the same order as
     * items and be at least as long.
     */
    private void openGroupItem(int pos) {
        Album album = this.albums.get(0);
        openSaveAndShare(album.paths.get(pos));
    }

    /**
     * Starts SaveAndShareActivity with the chosen path in the KEY_CHOOSE extra and the integer
     * extra fromAct set to 1.
     */
    public void openSaveAndShare(String url) {
        Intent intent = new Intent(this.activity, SaveAndShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHOOSE", url);
        bundle.putInt("fromAct", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    class ActionClickListener implements View.OnClickListener {
        ActionClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            // Only the view with this one id triggers the action; clicks on any other view using
            // this listener are ignored.
            if (v.getId() == 2131362395) {
                GalleryFragment.this.onActionClicked();
            }
        }
    }

    /**
     * Returns true whether or not a callback is registered.
     */
    boolean onActionClicked() {
        ActionCallback actionCallback = this.callback;
        if (actionCallback != null) {
            actionCallback.onConfirm();
            return true;
        }
        return true;
    }

    public void setActionListener(ActionCallback listener) {
        this.callback = listener;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activity = getActivity();
    }
}
