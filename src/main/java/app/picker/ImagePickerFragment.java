/*
 * Lets the user browse device images grouped by folder, pick up to a limit, and hand the picked
 * ids and orientations to a SelectionListener. onResume reads MediaStore into albums, with one
 * entry per bucket and a trailing entry whose grid items are the folder tiles, then binds the grid
 * and folder-list adapters over that list. A grid click first opens a folder; later clicks add an
 * image to three parallel records: selectedIds, selectedOrientations and the thumbnail views in
 * selectedContainer, and raise a per-item selected count shown as a badge on the cell. Removing,
 * clearing and confirming read those records back in the same index order. A banner subscription
 * started in onCreateView is disposed on close and on view destruction.
 */
package app.picker;

import spinner.FolderSpinnerAdapter;

import folders.FolderListAdapter;

import model.Album;

import analytics.Analytics;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telriro.ads.config.PHAdSize;
import com.telriro.ads.q_2;
import com.telriro.premiumhelper.util.PHResult;

import beauty.picshop.sweet.face.camera.R;

import grid.ImageGridAdapter;

import util.ThumbnailLoader;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import com.garreza.picshop.model.GridViewItem;

public class ImagePickerFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Spinner albumSpinner;
    private LinearLayout albumHeader;
    private TextView albumTitle;
    private ImageView arrowIcon;
    private TextView titleText;
    private RelativeLayout adContainer;
    FolderListAdapter albumListAdapter;
    FolderSpinnerAdapter spinnerAdapter;
    private Disposable adDisposable;
    View.OnClickListener clickListener = new ControlClickListener();
    /**
     * Grid scroll state, saved at the start of onResume and restored after the open album's grid
     * is shown again.
     */
    Parcelable gridState;
    RecyclerView albumList;
    /**
     * Index into albums of the folder whose images the grid shows; it only has meaning once
     * showingAlbums is false.
     */
    int selectedAlbum;
    ImageButton confirmButton;
    TextView headerText;
    GridView imageGrid;
    List<Album> albums;
    Context context;
    Activity activity;
    /**
     * Upper bound on picks, checked against selectedContainer's child count in onItemClick;
     * setKeepOriginals lowers it to MIN_LIMIT.
     */
    int maxSelection = 15;
    /**
     * When true, the next image pick confirms at once and this flag is reset; setPendingConfirm
     * sets it.
     */
    boolean pendingConfirm = false;
    DialogInterface.OnClickListener clearListener = new ClearDialogListener();
    /**
     * True while the grid shows folder tiles, so a grid click opens a folder instead of picking an
     * image.
     */
    boolean showingAlbums =true;
    TextView countLabel;
    TextView limitText;
    Button doneButton;
    TextView editText;
    TextView clearButton;
    LinearLayout selectedContainer;
    Animation blinkAnimation;
    /**
     * confirmSelection needs strictly more picks than this; at 0 a single pick is enough.
     */
    int minCount = 0;
    View backButton;
    boolean keepOriginals = false;
    boolean allowCrop = false;
    /**
     * One-shot flag: onResume clears it and returns early, leaving albums, adapters and selection
     * counts untouched.
     */
    boolean skipNextRefresh = false;
    boolean showTips = false;
    /**
     * Read only in onCreateView, so it must be set before the view is created for a banner to
     * load.
     */
    boolean showAds = false;
    public static int DEFAULT_LIMIT = 15;
    /**
     * Public mutable statics; setKeepOriginals applies MIN_LIMIT as the new maxSelection.
     */
    public static int MIN_LIMIT = 9;
    ImageGridAdapter gridAdapter;

    public interface SelectionListener {
        /**
         * ids and orientations are parallel arrays in pick order; an id appears more than once
         * when the same image was picked repeatedly.
         */
        void onConfirm(long[] ids, int[] orientations, boolean keepOriginals, boolean allowCrop, boolean showTips);
        void onCancel();
    }


    /**
     * Starts the grid on the trailing album's folder tiles and routes every grid click to this
     * fragment. It needs getView() non-null and loadAlbums already run, as onResume ensures.
     */
    private void setupGrid() {
        imageGrid = getView().findViewById(R.id.grid_image_picker);
        gridAdapter = new ImageGridAdapter(context, albums.get(albums.size()-1).gridItems, imageGrid);
        imageGrid.setAdapter(gridAdapter);
        imageGrid.setOnItemClickListener(this);
    }

    /**
     * Rebuilds albums from MediaStore, newest-modified first, so each bucket's first row becomes
     * its cover and imageIds and orientations stay parallel in date order. Example: rows
     * id7/Camera, id5/Screenshots, id3/Camera give [Camera{7,3}, Screenshots{5}, trailing{tiles
     * Camera count 2 cover 7, Screenshots count 1 cover 5}]. Always returns true.
     */
    private boolean loadAlbums() {
        albums = new ArrayList<>();
        // bucketids[i] is the bucket of albums[i], so indexOf on it finds the album an existing
        // bucket belongs to.
        List<Integer> bucketids = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.ORIENTATION}, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if (cursor != null && cursor.moveToFirst()) {
            int bucketcolumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketidcolumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int idcolumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int orientationcolumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            do {
                Album album = new Album();
                album.bucketId = cursor.getInt(bucketidcolumn);
                // Only a bucket's first row goes through the name checks; a bucket whose first row
                // was skipped is never in bucketids, so its later rows are checked again.
                if (bucketids.contains(album.bucketId)) {
                    album = albums.get(bucketids.indexOf(album.bucketId));
                    album.imageIds.add(cursor.getLong(idcolumn));
                } else {
                    String bucketname = cursor.getString(bucketcolumn);
                    if(bucketname==null) {
                        // continue in a do-while jumps to the moveToNext test, so a skipped row
                        // adds neither an id nor an orientation.
                        continue;
                    }
                    if (bucketname.equalsIgnoreCase("0")) {
                        continue;
                    }
                    bucketids.add(album.bucketId);
                    album.name = bucketname;
                    album.coverId = cursor.getLong(idcolumn);
                    album.imageIds.add(album.coverId);
                    albums.add(album);
                }
                // Runs for both new and existing albums, keeping orientations index-aligned with
                // imageIds.
                album.orientations.add(cursor.getInt(orientationcolumn));
            } while (cursor.moveToNext());
            List<GridViewItem> items = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                // orientations.get(0) is the cover's orientation, since the cover is each album's
                // first id.
                GridViewItem item = new GridViewItem(activity, albums.get(i).name, albums.get(i).imageIds.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0));
                items.add(item);
            }
            // The extra last entry holds one grid item per folder
            albums.add(new Album());
            albums.get(albums.size() - 1).gridItems = items;
            // Stops before the trailing entry so its folder tiles are not replaced by image items.
            for (int i = 0; i < albums.size() - 1; i++) {
                albums.get(i).gridItems =  buildItems(i);
            }
        }else{
            // With no cursor or no rows albums is still empty, so the trailing entry gets an empty
            // tile list and albums ends with size 1.
            List<GridViewItem> items = new ArrayList<>();
            for(int i=0; i<albums.size(); i++){
                GridViewItem item = new GridViewItem(activity, albums.get(i).name, albums.get(i).imageIds.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0));
                items.add(item);
            }
            albums.add(new Album());
            albums.get(albums.size()-1).gridItems = items;
            for(int i=0;i<albums.size()-1;i++){
                albums.get(i).gridItems = buildItems(i);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return true;

    }

    /**
     * Whatever the argument, the limit becomes MIN_LIMIT and a selection already above it is
     * dropped. Example: 12 picks with MIN_LIMIT 9 gives 12 > 9, so clearSelection runs.
     */
    public void setKeepOriginals(boolean keepOriginals) {
        this.keepOriginals = keepOriginals;
        setMaxSelection(MIN_LIMIT);
        // && binds tighter than ||, so each side null-checks its own list or container before
        // comparing.
        if (selectedIds != null && selectedIds.size() > maxSelection || (selectedContainer != null && selectedContainer.getChildCount() > maxSelection)) {
            clearSelection();
        }
    }

    public void setAllowCrop(boolean allowCrop) {
        this.allowCrop = allowCrop;
    }

    public boolean isAllowCrop() {
        return allowCrop;
    }
    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }
    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
        // Before onCreateView limitText is null and only the field changes; onCreateView formats
        // the label from getMaxSelection later.
        if (limitText != null) {
            limitText.setText(String.format(getString(R.string.up_to), maxSelection));
        }
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    /**
     * Builds one grid item per image of album albumIndex, in imageIds order. Unlike the folder
     * items, these get an empty title, a count of 0 and false.
     */
    private List<GridViewItem> buildItems(int albumIndex) {
        List<GridViewItem> gridItems = new ArrayList<>();
        Album album = albums.get(albumIndex);
        List<Long> ids = album.imageIds;
        List<Integer> orientations = album.orientations;
        // Indexes orientations with j, relying on the parallel lists loadAlbums builds.
        for (int j = 0; j < ids.size(); j++) {
            gridItems.add(new GridViewItem(activity, "", 0, false, ids.get(j), orientations.get(j)));
        }
        return gridItems;
    }

    /**
     * Picked image ids in pick order, parallel to selectedOrientations and to the child views of
     * selectedContainer; the remove handler relies on all three sharing indexes.
     */
    List<Long> selectedIds=new ArrayList<>();
    List<Integer> selectedOrientations=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and wires clicks; album data and adapters are built later in onResume,
        // which runs the MediaStore query.
        View root = inflater.inflate(R.layout.fragment_image_picker, container, false);
        // titleText and headerText both refer to the header_text view.
        titleText=root.findViewById(R.id.header_text);
        backButton=root.findViewById(R.id.image_picker_back);
        backButton.setOnClickListener(clickListener);

        selectedContainer=root.findViewById(R.id.selected_container);
        headerText = root.findViewById(R.id.header_text);
        doneButton = root.findViewById(R.id.done_button);
        editText = root.findViewById(R.id.edit_button);
        clearButton = root.findViewById(R.id.clear_button);
        limitText = root.findViewById(R.id.limit_button);
        confirmButton = root.findViewById(R.id.done_button_icon);
        countLabel = root.findViewById(R.id.count_label);
        albumHeader = root.findViewById(R.id.album_header);
        albumTitle = root.findViewById(R.id.tvTitle);
        arrowIcon = root.findViewById(R.id.img_arrow);
        albumList = root.findViewById(R.id.lvAlbum);
        adContainer = root.findViewById(R.id.adLayoutBanner_2);
        // These controls share ControlClickListener, which branches on view id.
        doneButton.setOnClickListener(clickListener);
        editText.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        countLabel.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        albumSpinner = root.findViewById(R.id.album_spinner);
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink_animation);
        albumSpinner = root.findViewById(R.id.album_spinner);
        limitText.setText(String.format(getString(R.string.up_to), getMaxSelection()));

        // The banner is requested once per view creation, only if setShowAds(true) ran beforehand.
        if (showAds) {
            loadBanner();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The early return skips the reload for exactly one resume after the flag is set.
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        // Preserve grid scroll state before data refresh
        if (imageGrid != null) {
            try {
                // Saved before setupGrid replaces the adapter, which would otherwise lose the
                // scroll position.
                gridState = imageGrid.onSaveInstanceState();
            } catch (Exception ignored) {}
        }

        // Rebuild albums and adapters from the MediaStore
        loadAlbums();
        // Must run after loadAlbums and before binding, so the newly built items get the counts of
        // ids that are still picked.
        applySelectionCounts();
        setupGrid();
        // setupAdapters ends by showing the folder list and hiding the grid, so the block below
        // reopens the album that was open.
        setupAdapters();

        // Restore scroll position and ensure current album content persists
        if (!showingAlbums && albums != null && selectedAlbum >= 0 && selectedAlbum < albums.size()) {
            // Points the grid back at the open album's rebuilt items, since setupGrid bound it to
            // the folder tiles.
            gridAdapter.items = albums.get(selectedAlbum).gridItems;
            albumList.setVisibility(View.GONE);
            albumTitle.setText(albums.get(selectedAlbum).name);
            arrowIcon.setRotation(-90);
            imageGrid.setVisibility(View.VISIBLE);
            if (imageGrid != null) {
                // Posted so the scroll state is restored after the grid lays out the new items.
                imageGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gridState != null) {
                            imageGrid.onRestoreInstanceState(gridState);
                        }
                    }
                });
            }
        }

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Counts each pick once, so an id picked twice adds 2 to its item; ids no longer in MediaStore
     * are skipped because findPosition returns null.
     */
    void applySelectionCounts() {
        if (selectedIds != null && !selectedIds.isEmpty()) {
            for (int i = 0; i < selectedIds.size(); i++) {
                Point ids = findPosition(selectedIds.get(i));
                if (ids != null) {
                    GridViewItem item = albums.get(ids.x).gridItems.get(ids.y);
                    item.setSelectedCount(item.getSelectedCount() + 1);
                }
            }
        }
    }

    /**
     * The positive button does what clearSelection does to the lists, the item counts and the done
     * and edit labels, but leaves countLabel and the clear, limit and edit visibility as they are;
     * the negative button does nothing.
     */
    class ClearDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case Dialog.BUTTON_POSITIVE:
                    if (selectedContainer != null) {
                        selectedContainer.removeAllViews();
                        if (selectedIds != null && selectedIds.size() > 0) {
                            for (int i = 0; i < selectedIds.size(); i++) {
                                Point ids = findPosition(selectedIds.get(i));
                                if (ids != null) {
                                    GridViewItem item = albums.get(ids.x).gridItems.get(ids.y);
                                    item.setSelectedCount(item.getSelectedCount() - 1);
                                    int count = albums.get(ids.x).gridItems.get(ids.y).getSelectedCount();
                                    if (albums.get(ids.x).gridItems == gridAdapter.items) {
                                        // Only on-screen cells get their badge redrawn here;
                                        // off-screen items just keep their lowered stored count.
                                        if (!(imageGrid.getFirstVisiblePosition() <= ids.y && ids.y <= imageGrid.getLastVisiblePosition()))
                                            continue;
                                        // getChildAt takes an index relative to the first visible
                                        // position, so item y is child y minus that position.
                                        if (imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()) == null) continue;
                                        TextView countTextView = (TextView) imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()).findViewById(R.id.image_selected_count);

                                        countTextView.setText("" + count);
                                        if (count <= 0 && countTextView.getVisibility() == View.VISIBLE) {
                                            countTextView.setVisibility(View.INVISIBLE);
                                            imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()).findViewById(R.id.image_selected_count_bg).setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                        selectedIds.clear();
                        selectedOrientations.clear();
                        doneButton.setText(""+selectedContainer.getChildCount());
                        editText.setText("("+selectedContainer.getChildCount()+")");
                    }
                    break;
                case Dialog.BUTTON_NEGATIVE:
                    break;
            }
        }
    }

    /**
     * Dispatches by view id through independent if statements, one per control.
     */
    class ControlClickListener  implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int vId=view.getId();
            if(vId==R.id.image_picker_back)closePicker();



            // The remove icon sits inside a wrapper view added by onItemClick; the wrapper's index
            // in selectedContainer matches its entry in selectedIds and selectedOrientations.
            if(vId==R.id.remove_image){
                final View parent = (View) view.getParent();
                if(parent==null)return;
                if(parent.getParent()==null)return;
                int pos=((ViewGroup)parent.getParent()).indexOfChild(parent);
                // The wrapper is removed before the labels are set so they show the reduced count.
                selectedContainer.removeView(parent);
                doneButton.setText(""+selectedContainer.getChildCount());
                editText.setText("("+selectedContainer.getChildCount()+")");
                countLabel.setText("("+selectedContainer.getChildCount()+")");
                // remove(int) removes by index and returns the id, which is then located to lower
                // its item's badge count by one.
                long id = selectedIds.remove(pos);
                selectedOrientations.remove(pos);
                Point ids = findPosition(id);
                if (ids != null) {
                    GridViewItem item = albums.get(ids.x).gridItems.get(ids.y);
                    item.setSelectedCount(item.getSelectedCount() - 1);
                    int count = albums.get(ids.x).gridItems.get(ids.y).getSelectedCount();
                    if (albums.get(ids.x).gridItems == gridAdapter.items) {
                        if (imageGrid.getFirstVisiblePosition() <= ids.y && ids.y <= imageGrid.getLastVisiblePosition()) {
                            if (imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()) != null) {
                                TextView countTextView = (TextView) imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()).findViewById(R.id.image_selected_count);
                                countTextView.setText("" + count);
                                if (count <= 0 && countTextView.getVisibility() == View.VISIBLE) {
                                    countTextView.setVisibility(View.INVISIBLE);
                                    imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()).findViewById(R.id.image_selected_count_bg).setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                }
            }

            // Enters clear mode only when something is picked: the clear button replaces the limit
            // and edit labels and blinks until clearSelection swaps them back.
            if(vId==R.id.edit_button){
                if(selectedContainer!=null && selectedContainer.getChildCount()>0){
                    clearButton.setVisibility(View.VISIBLE);
                    limitText.setVisibility(View.INVISIBLE);
                    editText.setVisibility(View.INVISIBLE);
                    clearButton.startAnimation(blinkAnimation);

                }
            }
            if(vId==R.id.clear_button){
                clearSelection();

            }


            if(vId==R.id.done_button||vId==R.id.done_button_icon||vId==R.id.count_label){
                confirmSelection();
            }
        }
    }

    /**
     * Reports the cancel, stops the banner subscription and logs the close; it always returns
     * false, which handleBackPressed passes on.
     */
    boolean closePicker(){
        if(listener!=null)listener.onCancel();
        disposeAds();
        Analytics.onPickerClosed(activity);
        return false;
    }

    // Searches every album except the trailing folder list
    Point findPosition(long id) {
        Point p=null;
        for (int i=0;i<albums.size()-1;i++) {
            List<GridViewItem> os = albums.get(i).gridItems;
            for(int j=0;j<os.size();j++){
                if (os.get(j).getImageId() == id) {
                    p = new Point(i, j);
                    return p;
                }
            }
        }
        return p;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    /**
     * A grid click means one of two things: in folder mode the position picks an album, since tile
     * i of the trailing entry was built from albums[i]; otherwise it picks an image of
     * selectedAlbum.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if(showingAlbums){
            imageGrid.setNumColumns(3);
            gridAdapter.items=albums.get(position).gridItems;
            gridAdapter.notifyDataSetChanged();
            imageGrid.smoothScrollToPosition(0);
            showingAlbums =false;
            selectedAlbum=position;
            return;
        }
        // The limit counts wrapper views, one per pick; with maxSelection 15 the 16th pick shows a
        // toast and changes nothing.
        if(selectedContainer.getChildCount()>=maxSelection){
            Toast toast = Toast.makeText(context, String.format(getString(R.string.up_to_n_images),maxSelection), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }

        View selectedImage = LayoutInflater.from(context).inflate(R.layout.selected_image_wrap, null);
        ImageView remove = selectedImage.findViewById(R.id.remove_image);
        remove.setOnClickListener(clickListener);
        ImageView imageView = selectedImage.findViewById(R.id.selected_image);
        // Bounds are checked against selectedAlbum's imageIds, the list whose items the grid shows
        // once an album is open.
        if (selectedAlbum < 0 || selectedAlbum >= albums.size() || position < 0 || position >= albums.get(selectedAlbum).imageIds.size()) {
            return;
        }
        long value = albums.get(selectedAlbum).imageIds.get(position);
        // The id, the orientation and the wrapper view are appended together so their indexes stay
        // equal.
        selectedIds.add(value);
        selectedOrientations.add(albums.get(selectedAlbum).orientations.get(position));
        Bitmap bmp = ThumbnailLoader.loadThumbnail(context, value, albums.get(selectedAlbum).orientations.get(position));
        if(bmp!=null){
            imageView.setImageBitmap(bmp);
        }
        selectedContainer.addView(selectedImage);
        doneButton.setText(""+selectedContainer.getChildCount());
        editText.setText("("+selectedContainer.getChildCount()+")");
        countLabel.setText("("+selectedContainer.getChildCount()+")");
        GridViewItem gridItem = (GridViewItem)gridAdapter.items.get(position);
        gridItem.setSelectedCount(gridItem.getSelectedCount() + 1);

        // v is the clicked cell, so its badge is updated directly instead of through the adapter.
        TextView countTextView = v.findViewById(R.id.image_selected_count);
        View countTextViewBg = v.findViewById(R.id.image_selected_count_bg);

        countTextView.setText(""+gridAdapter.items.get(position).getSelectedCount());
        if(countTextView.getVisibility()==View.INVISIBLE){
            countTextView.setVisibility(View.VISIBLE);
            countTextViewBg.setVisibility(View.VISIBLE);
        }
        // setPendingConfirm(true) already emptied the selection, so with minCount 0 this first
        // pick is confirmed alone.
        if(pendingConfirm) {
            confirmSelection();
            pendingConfirm=false;
        }
    }

    public int getMinCount() {
        return minCount;
    }

    /**
     * Needs size > minCount; at minCount 0 zero picks show a toast formatted with minCount + 1,
     * which is 1. Arrays are built in pick order. Without a listener the fragment removes itself,
     * commitAllowingStateLoss lets that happen after state is saved, and any exception ends the
     * call quietly.
     */
    void confirmSelection() {
        int size = selectedIds.size();
        if (size > minCount) {
            long[] ids = new long[size];
            for (int i = 0; i < ids.length; i++)
                ids[i] = (long) selectedIds.get(i);
            int[] orientations = new int[size];
            for (int i = 0; i < orientations.length; i++)
                orientations[i] = (int) selectedOrientations.get(i);
            if(listener!=null) {
                listener.onConfirm(ids, orientations, keepOriginals, allowCrop, showTips);
            }else{
                try {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                }catch (Exception ignored){
                    return;
                }
            }
        }else{
            Toast toast = Toast.makeText(context, String.format(getString(R.string.more_than),getMinCount()+1), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * The spinner and the folder list both show the trailing entry's tiles, and a folder at
     * position i opens albums[i]. Must run after loadAlbums and setupGrid, since the callbacks use
     * imageGrid and gridAdapter.
     */
    public void setupAdapters() {
        List<GridViewItem> os;
        if(albums.size()>0) os=albums.get(albums.size()-1).gridItems;
        else os=new ArrayList<>();
        spinnerAdapter = new FolderSpinnerAdapter(context, os, null);
        albumListAdapter = new FolderListAdapter(context, albums.get(albums.size()-1).gridItems, null, new FolderListAdapter.FolderClickListener() {
            @Override
            public void onFolderClick(int position) {
                // Opens the folder and switches from the list to the grid, setting the title and
                // turning the arrow to the closed angle.
                imageGrid.setNumColumns(3);
                gridAdapter.items=albums.get(position).gridItems;
                gridAdapter.notifyDataSetChanged();
                imageGrid.smoothScrollToPosition(0);
                showingAlbums =false;
                selectedAlbum=position;
                albumList.setVisibility(View.GONE);
                albumTitle.setText(albums.get(position).name);
                arrowIcon.setRotation(-90);
                imageGrid.setVisibility(View.VISIBLE);
                // The callback sets skipNextRefresh, so the next onResume returns before reloading
                // and this album stays open.
                Analytics.showInterstitial(activity, new q_2() {
                    @Override
                    public void e() {
                        super.e();
                        skipNextRefresh = true;
                    }
                });

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        albumList.setLayoutManager(layoutManager);
        albumList.setHasFixedSize(true);
        albumList.setAdapter(albumListAdapter);
        albumSpinner.setAdapter(spinnerAdapter);
        // Opens the chosen album like a folder click but leaves the list visibility, the title and
        // the arrow unchanged.
        albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position).toString();
                imageGrid.setNumColumns(3);
                gridAdapter.items=albums.get(position).gridItems;
                gridAdapter.notifyDataSetChanged();
                imageGrid.smoothScrollToPosition(0);
                showingAlbums =false;
                selectedAlbum=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Toggles the folder list; the arrow at 0 means open and at -90 means closed, the same
        // angle the folder click sets.
        albumHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (albumList.getVisibility() == View.VISIBLE) {
                    albumList.setVisibility(View.GONE);
                    arrowIcon.setRotation(-90);
                } else {
                    albumList.setVisibility(View.VISIBLE);
                    arrowIcon.setRotation(0);
                }
            }
        });

        // Every rebuild starts on the folder list, which onResume overrides when an album was
        // open.
        albumList.setVisibility(View.VISIBLE);
        imageGrid.setVisibility(View.GONE);
    }

    public boolean handleBackPressed() {
        return closePicker();
    }
    /**
     * Undoes every pick: drops the thumbnails, lowers each picked item's count once per pick,
     * empties both lists, resets all three labels and leaves clear mode. Before the view exists it
     * returns at once.
     */
    void clearSelection() {
        if (selectedContainer == null) {
            return;
        }
        selectedContainer.removeAllViews();
        // Reads selectedIds before they are cleared below, since each id is needed to find its
        // item.
        if (selectedIds != null && selectedIds.size() > 0) {
            for (int i = 0; i < selectedIds.size(); i++) {
                Point ids = findPosition(selectedIds.get(i));
                if (ids != null) {
                    GridViewItem item = albums.get(ids.x).gridItems.get(ids.y);
                    item.setSelectedCount(item.getSelectedCount() - 1);
                    int count = albums.get(ids.x).gridItems.get(ids.y).getSelectedCount();
                    if (albums.get(ids.x).gridItems == gridAdapter.items) {
                        if (!(imageGrid.getFirstVisiblePosition() <= ids.y && ids.y <= imageGrid.getLastVisiblePosition()))
                            continue;
                        if (imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()) == null) continue;
                        TextView countTextView = (TextView) imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()).findViewById(R.id.image_selected_count);

                        countTextView.setText("" + count);
                        if (count <= 0 && countTextView.getVisibility() == View.VISIBLE) {
                            countTextView.setVisibility(View.INVISIBLE);
                            imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()).findViewById(R.id.image_selected_count_bg).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        selectedIds.clear();
        selectedOrientations.clear();
        doneButton.setText("" + selectedContainer.getChildCount());
        editText.setText("(" + selectedContainer.getChildCount() + ")");
        countLabel.setText("(" + selectedContainer.getChildCount() + ")");
        // Needs getView() non-null; leaving clear mode swaps the clear button back for the limit
        // label.
        getView().findViewById(R.id.clear_button).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.limit_button).setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
    }

    /**
     * true drops the current selection so the next pick is confirmed alone, as onItemClick does;
     * false only stores the flag.
     */
    public void setPendingConfirm(boolean pendingConfirm) {
        this.pendingConfirm=pendingConfirm;
        if(pendingConfirm){
            if(selectedIds!=null){
                // Walks from the end so remove(i) never shifts entries still to be visited.
                for(int i=selectedIds.size()-1;i>=0;i--){
                    long id = selectedIds.remove(i);
                    Point ids = findPosition(id);
                    if (ids != null) {
                        GridViewItem item = albums.get(ids.x).gridItems.get(ids.y);
                        item.setSelectedCount(item.getSelectedCount() - 1);
                        int count = albums.get(ids.x).gridItems.get(ids.y).getSelectedCount();
                        if (albums.get(ids.x).gridItems == gridAdapter.items) {
                            if (imageGrid.getFirstVisiblePosition() <= ids.y && ids.y <= imageGrid.getLastVisiblePosition()) {
                                if (imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()) != null) {
                                    TextView countTextView = imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()).findViewById(R.id.image_selected_count);
                                    countTextView.setText("" + count);
                                    if (count <= 0 && countTextView.getVisibility() == View.VISIBLE) {
                                        countTextView.setVisibility(View.INVISIBLE);
                                        imageGrid.getChildAt(ids.y - imageGrid.getFirstVisiblePosition()).findViewById(R.id.image_selected_count_bg).setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if(selectedOrientations!=null)
                selectedOrientations.clear();
            if(selectedContainer!=null)
                selectedContainer.removeAllViews();
            // editText being set also means the view exists, so countLabel is set with it.
            if(editText!=null){
                editText.setText("(0)");
                countLabel.setText("(0)");
            }

        }
    }

    @Override
    public void onDestroyView() {
        // Ends the banner subscription so no ad result touches adContainer after the views are
        // gone.
        disposeAds();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onAttach( Activity activity) {
        super.onAttach(activity);
        context=getActivity();
        this.activity=getActivity();
    }
    /**
     * When null, confirmSelection removes the fragment and closePicker only disposes the banner
     * and logs.
     */
    SelectionListener listener;
    public void setListener(SelectionListener listener){
        this.listener=listener;
    }

    /**
     * A PHResult.b_2 result supplies the view that replaces the container's content; any other
     * result leaves the container empty.
     */
    private void showBanner(PHResult adResult) throws Exception {
        if (adResult instanceof PHResult.b_2) {
            adContainer.removeAllViews();
            PHResult.b_2 success = (PHResult.b_2) adResult;
            View adView = (View) success.a();
            adContainer.addView(adView);
        } else {
            adContainer.removeAllViews();
        }
    }

    /**
     * On an error the banner area is emptied rather than keeping a previous ad.
     */
    private void hideBanner(Throwable throwable) throws Exception {
        adContainer.removeAllViews();
    }

    private void loadBanner() {
        // The subscription is kept so disposeAds can end it on close or view destruction.
        adDisposable = Analytics.loadBanner(PHAdSize.adaptiveAnchoredBanner(activity))
                .subscribe(
                        this::showBanner,
                        this::hideBanner
                );
    }

    private void disposeAds() {
        // May be called more than once; a subscription already disposed is left alone.
        if (adDisposable != null && !adDisposable.isDisposed()) {
            adDisposable.dispose();
        }
    }
}
