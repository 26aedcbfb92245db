/*
 * Builds a layered image editor in which an EraserView combines a foreground source, a background
 * source, a container bitmap and a mark bitmap taken from the same list index. onCreateView loads
 * the container and mark assets, finds the views and sets up the tabs, then binds listeners and
 * builds the recyclers, which selects the first container and creates the first editor. Choosing
 * another container, or replacing a source image, removes the current EraserView and builds a new
 * one through setupEditor. The bounds of the white area in each mark are computed once per index
 * and cached as JSON in the "coordinate" preferences. Effects chosen from the preview lists run in
 * a background task on the foreground or background layer, and the finished image goes to a
 * ResultListener.
 */
package app.alvavik;

import dialog.LoadingDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.image.ImageUtils;
import image.PickerHelper;

import paint.brush.BrushItem;
import matrix.BitmapMatrix;
import app.bitmap.BitmapRecycler;
import effectlist.EffectAdapter;
import previewclick.PreviewClickListener;
import previews.PreviewStore;
import previewmodel.PreviewItem;
import app.result.ResultListener;
import ui.sticker.StickerAdapter;
import effects.EffectRegistry;
import effectmodel.Effect;
import effectoption.EffectOption;

import sweet.face.R;
import sweet.face.mvp.task.delegate.EraserView;

/**
 * The fields hold two kinds of bitmaps: the raw sources that are passed into each new EraserView,
 * and the layer bitmaps that are read back from the editor after it is built.
 */
public class AlvaVikFragment extends Fragment {
    RecyclerView containerRecycler;            // рамки ảnh
    RecyclerView markRecycler;                 // danh sách hiệu ứng
    RecyclerView secondaryMarkRecycler;        // danh sách hiệu ứng (dùng chung adapter)
    StickerAdapter containerAdapter;
    EraserView editorView;                     // view xử lý ảnh
    /**
     * Filled by loadContainerItems from the same asset folder that fills containerBitmaps.
     */
    private String[] containerNames;
    /**
     * Both lists are indexed by the container adapter's selected position, and setupEditor reads
     * both at that one index. The mark folder therefore needs at least as many files as the
     * container folder.
     */
    List<Bitmap> containerBitmaps = new ArrayList<>();
    List<Bitmap> markBitmaps = new ArrayList<>();
    ResultListener listener;                   // báo kết quả về host
    /**
     * Constructor inputs for the next EraserView. Changing them has no visible effect until
     * setupEditor runs again.
     */
    Bitmap backgroundSource;
    Bitmap foregroundSource;
    /**
     * Read back from editorView after every build or source change. ApplyMaskTask uses them as its
     * effect input.
     */
    Bitmap backgroundBitmap;
    Bitmap foregroundBitmap;
    RelativeLayout editorContainer;            // nơi chứa editorView
    LinearLayout markTab, panelToggleTab, foregroundTab;
    ImageButton backgroundButton, applyButton, doneButton, toggleButton;
    TabLayout tabLayout;
    ConstraintLayout backgroundPanel, foregroundPanel, markPanel, panelLayout;
    /**
     * Set by the three tab buttons before picking an image, and read in onPicked to decide which
     * source the picked file replaces.
     */
    int currentTab = 0;                       // loại ảnh đang chọn (0, 1, 2)
    private boolean panelShown = false;
    int selectedTab = 0;                      // tab hiện tại
    /**
     * Updated at the end of onTabSelected so that the next selection knows which direction to
     * slide.
     */
    int previousTab = 0;                      // tab trước đó
    private long animDuration = 200;          // thời gian hiệu ứng trượt

    /**
     * Set in onCreateView before setupRecyclers, because the first fit matrix built in setupEditor
     * needs this height and screenWidth.
     */
    private int editorHeight;
    private int screenWidth;
    /**
     * The loading dialog shown around the picker, the mark-bounds scan and effect application.
     */
    private LoadingDialog callback;

    EraserView.EraserTouchListener touchListener;
    SeekBar blurSeekBar;
    PickerHelper pickerHelper;

    // Trả ảnh kết quả về host
    private void onSaveClick(View view) {
        listener.onResult(editorView.getBitmap());
    }

    /**
     * Each tab handler stores its target in currentTab and uses the same number as the request
     * code.
     */
    private void onBackgroundTabClick(View view) {
        currentTab = 0;
        pickImage(0);
    }

    private void onForegroundTabClick(View view) {
        currentTab = 1;
        pickImage(1);
    }

    private void onMarkTabClick(View view) {
        currentTab = 2;
        pickImage(2);
    }

    private void onPanelToggleClick(View view) {
        togglePanel();
    }

    /**
     * Ẩn panel điều khiển
     */
    private void hidePanel() {
        // Called from the editor's touch listener, so touching the image closes the control panel.
        panelLayout.setVisibility(View.GONE);
        panelShown = false;
    }

    /**
     * Load ảnh frame và mark từ assets
     */
    private void loadAssetImages() {
        // Any exception, such as a missing folder, ends loading silently. The lists then keep only
        // the bitmaps added before the failure.
        try {
            // Load images container
            String[] imgNames = getActivity().getAssets().list("pip/container");
            for (int i = 0; i < imgNames.length; i++) {
                Bitmap bm = ImageUtils.loadAssetBitmap(getContext(), "pip/container/" + imgNames[i], Color.WHITE);
                containerBitmaps.add(bm);
            }

            // Load images mark
            String[] marks = getActivity().getAssets().list("pip/mark");
            for (int i = 0; i < marks.length; i++) {
                Bitmap bm = ImageUtils.loadAssetBitmap(getContext(), "pip/mark/" + marks[i], Color.WHITE);
                markBitmaps.add(bm);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Gán sự kiện đầy đủ
     */
    private void bindListeners() {
        // Must run before setupRecyclers, because setupEditor attaches touchListener, which is
        // created at the end of this method.
        doneButton.setOnClickListener(this::onConfirmClick);
        applyButton.setOnClickListener(this::onSaveClick);
        backgroundButton.setOnClickListener(this::onBackgroundTabClick);
        foregroundTab.setOnClickListener(this::onForegroundTabClick);
        markTab.setOnClickListener(this::onMarkTabClick);
        panelToggleTab.setOnClickListener(this::onPanelToggleClick);

        // Attached after onCreateView sets the initial progress of 50. That earlier change is
        // therefore not forwarded, which matters because editorView does not exist yet at that
        // point.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Set lại độ blur cho editor
                editorView.setBlur(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The helper reports through three callbacks: onStarted shows the dialog, and onPicked and
        // onCancelled close it.
        pickerHelper = new PickerHelper(getContext());
        pickerHelper.setCallback(new PickerHelper.Callback() {
            @Override
            public void onPicked() {
                // The picker's loading dialog ends here; setupEditor shows it again while it scans a mark.
                callback.dismiss();
                // Sau khi chọn xong thì cập nhật ảnh theo loại đang chọn
                switch (currentTab) {
                    case 0:
                        // ảnh nguồn
                        Bitmap pickedBitmap = BitmapFactory.decodeFile(pickerHelper.filePath);
                        setBitmap(pickedBitmap);
                        editorView.setSourceBitmap(pickedBitmap);
                        backgroundBitmap = editorView.getBackgroundBitmap();
                        foregroundBitmap = editorView.getForegroundBitmap();
                        break;
                    case 1:
                        // Replaces only the foreground source, then rebuilds the editor so that
                        // the constructor receives the new image.
                        foregroundSource = BitmapFactory.decodeFile(pickerHelper.filePath);
                        editorContainer.removeView(editorView);
                        editorView = null;
                        setupEditor();
                        break;
                    case 2:
                        // Replaces only the background source, then rebuilds the editor the same
                        // way.
                        backgroundSource = BitmapFactory.decodeFile(pickerHelper.filePath);
                        editorContainer.removeView(editorView);
                        editorView = null;
                        setupEditor();
                        break;
                }
            }

            @Override
            public void onCancelled() {
                callback.dismiss();
            }

            @Override
            public void onStarted() {
                callback.show();
            }
        });

        // Assigned here but used only when setupEditor attaches it to each new EraserView.
        touchListener = new EraserView.EraserTouchListener() {
            @Override
            public void onTouched() {
                // Ẩn panel khi touch
                hidePanel();
            }
        };
    }

    /**
     * Opens the system content chooser for any image type. The result arrives in onActivityResult,
     * which passes every successful request other than 999 to pickerHelper.
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Hiệu ứng chuyển tab với animation trượt
     */
    private void animateTabSlide(int newTab) {
        // Callers pass the tab being left (previousTab). If it lies left of selectedTab, its panel
        // slides out to the left; otherwise it slides out to the right. For example, moving from
        // tab 0 to tab 2 slides the background panel out left while onTabSelected brings the mark
        // panel in from the right. Values outside 0 to 2 return without animating.
        View animateTarget;
        if (newTab < selectedTab) {
            if (newTab == 0) animateTarget = backgroundPanel;
            else if (newTab == 1) animateTarget = foregroundPanel;
            else if (newTab == 2) animateTarget = markPanel;
            else return;
            slideOutLeft(animateTarget);
        } else {
            if (newTab == 0) animateTarget = backgroundPanel;
            else if (newTab == 1) animateTarget = foregroundPanel;
            else if (newTab == 2) animateTarget = markPanel;
            else return;
            slideOutRight(animateTarget);
        }
    }

    /**
     * Scans every pixel of the mark at this index, column by column, and finds the bounding box of
     * pixels whose red, green and blue are all 255 (alpha is ignored). Example: with white pixels
     * only at (3,5) and (10,2), the first hit sets the box to 3..3 by 5..5, and the second raises
     * xMax to 10 and lowers yMin to 2, giving [3,2,10,5]. This takes width × height getPixel
     * calls, so loadCoordinates runs it off the main thread.
     */
    private void saveCoordinates(int position) {
        Bitmap originTemp = markBitmaps.get(position);
        boolean firstPixel = true;   // check xem đã gặp pixel mark trắng (255) chưa

        float xMin = 0;
        float xMax = 0;
        float yMin = 100;
        float yMax = 11;
        // cực trị:
        //      xmin ở bên trái, xmax ở bên phải, ymin ở trên cùng, ymax ở dưới cùng
        for (int i = 0; i < originTemp.getWidth(); i++) {
            for (int j = 0; j < originTemp.getHeight(); j++) {
                int rgb = originTemp.getPixel(i, j);
                int red = Color.red(rgb);
                int blue = Color.blue(rgb);
                int green = Color.green(rgb);

                if ((red == 255) && (green == 255) && blue == 255) {
                    if (firstPixel) {
                        xMin = i;
                        xMax = i;
                        yMin = j;
                        yMax = j;
                        firstPixel = false;
                    }
                    if (i < xMin) xMin = i;
                    else if (i > xMax) xMax = i;

                    if (j < yMin) yMin = j;
                    else if (j > yMax) yMax = j;

                }
            }
        }

        // Order is xMin, yMin, xMax, yMax. loadCoordinates passes the parsed array to the editor
        // in this order.
        float[] coor = new float[4]; // xmin, ymin, xmax, ymax (toạ độ của mask)

        coor[0] = xMin;
        coor[1] = yMin;
        coor[2] = xMax;
        coor[3] = yMax;

        SharedPreferences sharePreferencesSave = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharePreferencesSave.edit();


        Gson gson = new Gson();

        String coors = gson.toJson(coor);

        // One key per mark index ("coor0", "coor1", …). A stored value makes later loads skip the
        // scan.
        edit.putString("coor" + position, coors);

        // commit writes synchronously, so the value can be read back in the same background call
        // straight afterwards.
        edit.commit();

    }

    /**
     * Chọn lại khung đầu tiên
     */
    private void resetMarkSelection() {
        // Selects the first container and builds the first editor. setupRecyclers calls this
        // before creating the effect previews, which read bitmaps from editorView.
        containerAdapter.setSelectedPosition(0);
        setupEditor();
    }

    private void initTabLayout() {
        BitmapRecycler.setupTabs(tabLayout, getActivity());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the leftmost tab, so its panel always slides in from the left.
                // Tabs 1 and 2 compare previousTab with selectedTab to choose a side.
                int position = tab.getPosition();

                // Gán giá trị selectedTab
                selectedTab = position;

                if (position == 0) {
                    // background
                    backgroundPanel.setVisibility(View.VISIBLE);
                    View to = backgroundPanel;
                    // Trượt panel của tab trước ra ngoài
                    animateTabSlide(previousTab);
                    slideInFromLeft(to);

                    // ẩn panel control
                    panelLayout.setVisibility(View.GONE);
                    panelShown = false;

                } else if (position == 1) {
                    // foreground
                    foregroundPanel.setVisibility(View.VISIBLE);

                    // Slides the old panel out before the new one slides in. When the same tab is
                    // passed, the panel first moves right and then back in.
                    animateTabSlide(previousTab);


                    if (previousTab < selectedTab) {
                        slideInFromRight(foregroundPanel);
                    } else {
                        slideInFromLeft(foregroundPanel);
                    }

                    // ẩn panel control
                    panelLayout.setVisibility(View.GONE);
                    panelShown = false;


                } else if (position == 2) {
                    // mark
                    markPanel.setVisibility(View.VISIBLE);

                    animateTabSlide(previousTab);


                    if (previousTab < selectedTab) {
                        slideInFromRight(markPanel);
                    } else {
                        slideInFromLeft(markPanel);
                    }

                }

                previousTab = selectedTab;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each slide helper issues two translationX animations: a zero-duration one to the start
     * offset and one lasting animDuration to the end offset. The offsets are one screen width,
     * which stays 0 until onCreateView measures the screen.
     */
    private void slideOutRight(View panel) {
        panel.animate().translationX(0).setDuration(0).start();
        panel.animate().translationX(screenWidth).setDuration(animDuration).start();
    }

    private void slideOutLeft(View panel) {
        panel.animate().translationX(0).setDuration(0).start();
        panel.animate().translationX(-screenWidth).setDuration(animDuration).start();
    }

    private void slideInFromLeft(View panel) {
        panel.animate().translationX(-screenWidth).setDuration(0).start();
        panel.animate().translationX(0).setDuration(animDuration).start();
    }

    private void slideInFromRight(View panel) {
        panel.animate().translationX(screenWidth).setDuration(0).start();
        panel.animate().translationX(0).setDuration(animDuration).start();
    }

    /**
     * Flips the panel's visibility and keeps panelShown in step with it. hidePanel and the tab
     * handler also set both values together.
     */
    private void togglePanel() {
        if (panelShown) {
            panelLayout.setVisibility(View.GONE);
            panelShown = false;
        } else {
            panelLayout.setVisibility(View.VISIBLE);
            panelShown = true;
        }
    }

    /**
     * Tạo editor view theo khung đang chọn
     */
    private void setupEditor() {
        // Callers remove the old EraserView from editorContainer before calling this, because the
        // new view is added without removing anything.
        int position = containerAdapter.getSelectedPosition();
        editorView = new EraserView(getContext(), foregroundSource, backgroundSource,
                containerBitmaps.get(position), markBitmaps.get(position));
        editorContainer.addView(editorView);
        // fill frame
        editorView.setMatrix(BitmapMatrix.createFitMatrix(containerBitmaps.get(position), screenWidth, editorHeight));
        editorView.setOnTouchListener(touchListener);

        // Mark bounds may arrive later from a background task. The layer bitmaps below are read
        // straight away, without waiting for them.
        loadCoordinates(position);

        backgroundBitmap = editorView.getBackgroundBitmap();
        foregroundBitmap = editorView.getForegroundBitmap();
    }

    // function : khoi tao cac recycler view
    private void setupRecyclers() {
        // Each container asset becomes one list item, and its position is the index used into
        // containerBitmaps and markBitmaps.
        List<BrushItem> fremeItems = loadContainerItems(getContext());

        containerAdapter = new StickerAdapter(fremeItems, getContext(), R.layout.layout_selector3);
        containerAdapter.setShowBackground(false);
        containerAdapter.setListener(new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(BrushItem item, int position) {
                // Records the new selection first, because setupEditor reads the selected position
                // from the adapter.
                containerAdapter.setSelectedPosition(position);
                editorContainer.removeView(editorView);

                setupEditor();
            }
        });
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(getContext());
        frameLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        containerRecycler.setLayoutManager(frameLayoutManager);
        containerRecycler.setAdapter(containerAdapter);
        resetMarkSelection();

        List<Effect> effects = EffectRegistry.getEffects(getContext());
        // A "None" entry with option 0 is put at the start, so the first preview shows the
        // unchanged image.
        Effect empty = new Effect();
        empty.setName("None");
        empty.addOption(new EffectOption(0));
        effects.add(0, empty);
        EffectAdapter mainEffectAdapter = null;
        // The shared preview store is emptied and then given one item per effect, in list order.
        PreviewStore.clear();

        if (effects.size() > 0) {
            for (Effect effect : new ArrayList<>(effects)) {
                PreviewItem item = new PreviewItem();
                // The condition is true for every tab except 2. For example, tab 0 or tab 1
                // previews the foreground layer, and tab 2 previews the background layer.
                item.bitmap = tabLayout.getSelectedTabPosition() == 1 || tabLayout.getSelectedTabPosition() != 2
                        ? editorView.getForegroundBitmap() : editorView.getBackgroundBitmap();
                item.effect = effect;
                PreviewStore.add(item);
            }

            List<PreviewItem> previewItems = PreviewStore.getItems(getContext());

            LinearLayoutManager count3layoutManager = new LinearLayoutManager(getContext());
            count3layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            markRecycler.setLayoutManager(count3layoutManager);

            PreviewClickListener listener = new PreviewClickListener() {
                @Override
                public void onPreviewClicked(PreviewItem item, Effect effect, int position) {
                    // Each click starts a new task with the clicked effect. The task picks the
                    // target layer from the tab selected at that moment.
                    ApplyMaskTask task = new ApplyMaskTask();
                    task.execute(effect);
                }
            };

            RecyclerView.Adapter adapter;

            mainEffectAdapter = new EffectAdapter(previewItems, getContext(), listener);


            adapter = mainEffectAdapter;
            markRecycler.setAdapter(adapter);
            markRecycler.setItemAnimator(new DefaultItemAnimator());
            adapter.notifyDataSetChanged();


            // dùng chung adapter cho danh sách thứ hai
            LinearLayoutManager menuLayoutManager = new LinearLayoutManager(getContext());
            menuLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            secondaryMarkRecycler.setLayoutManager(menuLayoutManager);

            // Both recyclers share one adapter instance, so a data change in the adapter updates
            // both lists.
            secondaryMarkRecycler.setAdapter(adapter);
            secondaryMarkRecycler.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Each asset name becomes a BrushItem built with -1 and mode 3. A failure on one item is
     * printed and that item is skipped. If the folder listing fails, an empty list is returned.
     */
    private List<BrushItem> loadContainerItems(Context context) {
        List<BrushItem> brushs = new ArrayList<>();

        try {
            containerNames = context.getAssets().list("pip/container");
            if (containerNames != null) {
                if (containerNames.length > 0) {
                    for (int i = 0; i < containerNames.length; i++) {
                        try {
                            BrushItem brushItem = new BrushItem(-1, "pip/container/" + containerNames[i]);
                            brushItem.setMode(3);
                            brushs.add(brushItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        } catch (Exception e) {
        }
        return brushs;
    }

    /**
     * Converts density-independent pixels using the display density. For example, 136 dp on a
     * screen with density 3.0 becomes 408 px.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void onConfirmClick(View view) {
        cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the assets are loaded and the views found before listeners are bound
        // and the recyclers are built, since setupRecyclers immediately creates an editor from
        // those bitmaps and views.
        View view = inflater.inflate(R.layout.activity_pip, container, false);

        loadAssetImages();

        callback = new LoadingDialog(getActivity());

        containerRecycler = view.findViewById(R.id.rcv_main_container);
        markRecycler = view.findViewById(R.id.rcv_background_container);
        secondaryMarkRecycler = view.findViewById(R.id.rc_special_container);
        editorContainer = view.findViewById(R.id.editor_main);
        applyButton = view.findViewById(R.id.apply_button);
        doneButton = view.findViewById(R.id.confirm_button);
        toggleButton = view.findViewById(R.id.toggle_button);
        panelToggleTab = view.findViewById(R.id.toggle_panel_tab);
        backgroundButton = view.findViewById(R.id.background_tab);
        foregroundTab = view.findViewById(R.id.foreground_tab);
        markTab = view.findViewById(R.id.mark_tab);
        backgroundPanel = view.findViewById(R.id.background_panel);
        foregroundPanel = view.findViewById(R.id.foreground_panel);
        markPanel = view.findViewById(R.id.mark_panel);
        panelLayout = view.findViewById(R.id.control_panel);
        tabLayout = view.findViewById(R.id.tab);
        blurSeekBar = view.findViewById(R.id.seek_bar_blur);
        blurSeekBar.setProgress(50);
        initTabLayout();
        // The editor area is the screen height minus 136 dp. For example, 2400 px − 408 px gives
        // 1992 px on a density 3.0 screen.
        editorHeight = (int) (getActivity().getResources().getDisplayMetrics().heightPixels - dpToPx(136));
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;

        bindListeners();
        setupRecyclers();

        return view;

    }

    /**
     * This reports finish with false. setResultListener must have been called before the buttons are
     * used.
     */
    public void cancel() {
        // Reached from the confirm button through onConfirmClick.
        listener.onFinish(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the editor's bitmaps. This relies on onCreateView having built an editor.
        editorView.recycleBitmaps();
    }

    /**
     * Sets both sources from one input without rebuilding the editor. Callers either rebuild it or
     * give the image to the current editor, as onPicked does.
     */
    public void setBitmap(Bitmap input) {
        backgroundSource = Bitmap.createBitmap(input);
        foregroundSource = Bitmap.createBitmap(input);
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * An empty cached string means this index has never been scanned. In that case the task shows
     * the dialog, scans and stores the bounds, reads them back, and applies them in onPostExecute.
     * Otherwise the cached JSON is parsed and applied at once, with no dialog.
     */
    public void loadCoordinates(int position) {
        // Load coordinates
        AsyncTask<Integer, Void, float[]> coordinateTask = new AsyncTask<Integer, Void, float[]>() {

            @Override
            protected float[] doInBackground(Integer... poss) {
                saveCoordinates(poss[0]);
                // Lay toa do cua mark hien tai
                Gson gson = new Gson();
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
                String coor = sharedPreferences.getString(("coor" + position), "");

                float[] coors = gson.fromJson(coor, float[].class);
                return coors;
            }

            @Override
            protected void onPostExecute(float[] coors) {
                super.onPostExecute(coors);
                // Applies the bounds to whatever editorView refers to when the task finishes.
                editorView.setCoorOfRecthCover(coors);
                callback.dismiss();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                callback.show();
            }
        };

        Gson gson = new Gson();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        String coor = sharedPreferences.getString(("coor" + position), "");
        if (coor.equals("")) {
            coordinateTask.execute(position);
        } else {
            float[] coors = gson.fromJson(coor, float[].class);
            editorView.setCoorOfRecthCover(coors);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // With request code 999, the position extra (default 0) selects the container. A fixed
            // internal file becomes both sources, and the editor is rebuilt.
            if (requestCode == 999) {
                try {
                    containerAdapter.setSelectedPosition(data.getIntExtra("position", 0));
                    FileInputStream fis = getActivity().openFileInput("tmp191119");
                    Bitmap bmp = BitmapFactory.decodeStream(fis);
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    backgroundSource = Bitmap.createBitmap(bmp);
                    foregroundSource = Bitmap.createBitmap(bmp);
                    editorContainer.removeView(editorView);
                    setupEditor();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other successful result goes to pickerHelper. Its callback then decodes the
                // file and updates the source chosen by currentTab.
                pickerHelper.handleResult(data, 0);
            }
        }
    }

    /**
     * Applies one effect to a mutable ARGB_8888 copy of a layer: the foreground for tab 1 and the
     * background for tab 2. Any other tab produces null and applies nothing.
     */
    class ApplyMaskTask extends AsyncTask<Effect, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Effect... effects) {
            // Áp dụng effect lên ảnh
            Bitmap input;
            Bitmap output;
            if (tabLayout.getSelectedTabPosition() == 1) {
                input = foregroundBitmap;
                output = input.copy(Bitmap.Config.ARGB_8888, true);
            } else if (tabLayout.getSelectedTabPosition() != 2) {
                output = null;
            } else {
                input = backgroundBitmap;
                output = input.copy(Bitmap.Config.ARGB_8888, true);
            }
            Bitmap result = output == null ? null : effects[0].apply(output);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The tab is read again on the main thread. For example, tab 1 replaces the
            // foreground, tab 2 replaces the background, and on tab 0 the result is dropped and
            // only the dialog is closed.
            if (tabLayout.getSelectedTabPosition() == 1) {
                editorView.setForeground(result);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                editorView.setBackground(result);
            }
            callback.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            callback.show();
        }
    }
}
