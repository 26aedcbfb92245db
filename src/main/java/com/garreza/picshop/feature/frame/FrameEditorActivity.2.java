/*
 * Runs the photo editing screen, where one picture gets frames, backgrounds, overlays, stickers,
 * an eraser and blur, opacity and adjust panels. loadImage gets the source picture either by
 * decoding imagePath or, for source types -3 and -6, from a private temp file, and then always
 * calls setupEditor. A background pick marks the adapter row at once, decodes the bitmap on a new
 * thread and posts the result back to the main looper to apply it. Each sub panel sets its own
 * open flag and hides the main menu, and eraser size and hardness are saved in preferences and
 * restored each time the eraser opens. The static access methods let anonymous listeners and other
 * callers read and write the activity's fields.
 */
package com.garreza.picshop.feature.frame;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garreza.picshop.feature.watermark.WaterMarkView;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.customview.CircleSizePaint;
import com.photo.frame.ads.AdHelper;
import com.photo.frame.collageFunction.helper.Parameter;
import com.safedk.android.utils.Logger;

import blur.BlurFragment;
import collage.CollageView;
import dialog.LoadingDialog;
import effect.EffectFragment;
import helper.BitmapDecoder;
import y0.EditorConfig;
import helper.ExitHelper;
import helper.FileUtils;
import helper.PrefsHelper;
import image.BitmapSampler;
import layer.FilterFragment;
import layer.FullEffectFragment;
import pip.CollageItem;
import pip.EditorCallback;
import pip.EraserView;
import pip.StickerEditView;
import pip.StickerView;
import repository.StickerRepository;
import watermarklist.WatermarkAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all editor state in public fields shared by the panels, adapters and listeners; the
 * is...Open flags record which sub panel currently replaces the main menu.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements EditorCallback {
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public CollageView collageView;
    public boolean editorReady;
    public ImageView hintImageView;
    public StickerEditView stickerEditView;
    public FullEffectFragment fullEffectFragment;
    public jp.co.cyberagent.android.gpuimage.a_2 previewGpuImage;
    public FilterFragment filterFragment;
    public StickerRepository overlayRepository;
    public HorizontalScrollView toolsScrollView;
    public FrameImageFragment frameImageFragment;
    public StickerRepository frameRepository;
    public String imagePath;
    public EffectFragment effectFragment;
    public WaterMarkView waterMarkView;
    public BlurFragment blurFragment;
    public LoadingDialog loadingDialog;
    public boolean isModified;
    public EditorConfig editorConfig;
    public float imageRatio;
    public int selectedTool;
    public int sourceType;
    public Parameter parameter;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout bottomLayout;
    public SeekBar eraserHardnessSeekBar;
    public TextView titleTextView;
    public TextView eraserSizeText;
    public BackgroundAdapter backgroundAdapter;
    public TextView eraserHardnessText;
    public RecyclerView backgroundRecyclerView;
    public CircleSizePaint circleSizePaint;
    public Bitmap resultBitmap;
    public RecyclerView frameRecyclerView;
    public ImageButton eraserBackButton;
    public Bitmap originalBitmap;
    public FrameLayout frameContainer;
    public LinearLayout eraseModeLayout;
    public LinearLayout restoreModeLayout;
    public LinearLayout zoomModeLayout;
    public Bitmap overlayBitmap;
    public LinearLayout stickerEditLayout;
    public ImageButton eraseModeButton;
    public RelativeLayout eraserLayout;
    public ImageButton restoreModeButton;
    public LinearLayout opacityLayout;
    public ImageButton zoomModeButton;
    public LinearLayout adjustLayout;
    public int imageSize;
    public Matrix pipMatrix;
    public FrameColorAdapter frameColorAdapter;
    public Bundle extras;
    public Matrix frameMatrix;
    public SeekBar opacitySeekBar;
    public EraserView eraserView;
    public StickerView stickerView;
    public RecyclerView patternRecyclerView;
    public RelativeLayout toolbarLayout;
    public View coverView;
    public LinearLayout blurLayout;
    public PipView pipView;
    public RelativeLayout contentLayout;
    /**
     * Set at the start of loadImage from checkPipMode, and read only on the temp file path to
     * decide whether a picture-in-picture background is built.
     */
    public boolean pipMode;
    public SeekBar adjustSeekBar;
    public Animation slideAnimation;
    public SeekBar intensitySeekBar;
    public boolean fromTempFile;
    public SeekBar blurSeekBar;
    public SeekBar sizeSeekBar;
    public Bitmap backgroundBitmap;
    /**
     * Held so loadAssetBitmap can reach the AssetManager from the background loading thread.
     */
    public Context context = this;
    public Matrix matrix = new Matrix();
    /**
     * Reset to -1 by onBackgroundLoaded whenever an image background replaces a color.
     */
    public int colorIndex = -1;
    /**
     * Bitmap alpha in the 0 to 255 range, so the starting value is fully opaque; read and written
     * through the static accessors.
     */
    public int stickerAlpha = 255;
    /**
     * Parallel to the list loadBackgroundItems returns: entry i is the folder name behind item i,
     * and onBackgroundItemClick looks it up by adapter position.
     */
    public List<String> backgroundNames = new ArrayList<>();
    public boolean isFrameMenuOpen = false;
    public boolean isStickerEditOpen = false;
    public boolean isEraserOpen = false;
    public boolean isAdjustOpen = false;
    public boolean isOpacityOpen = false;
    public boolean isBlurOpen = false;
    /**
     * Cleared when the temp file path runs in pip mode; showEraser then also calls updatePipView.
     */
    public boolean isNormalMode = true;
    public List<CollageItem> backgroundItems = new ArrayList<>();
    public List<CollageItem> stickerItems = new ArrayList<>();
    public int selectedPosition = -1;
    public boolean isProcessing = false;
    public boolean hasChanged = false;
    public ArrayList<View> addedViews = new ArrayList<>();
    /**
     * Stays -1 until an overlay other than the first entry is picked.
     */
    public int selectedOverlayId = -1;
    public float blurRatio = 0.4F;
    /**
     * Set to true only when loadImage reads the temp file for source type -6.
     */
    public boolean loadedFromTemp = false;

    /**
     * The static access methods read a field straight from the activity; the setter forms store
     * the value and return it unchanged, so a call can be used inside an expression.
     */
    public static StickerView.OnStickerChangeListener accessStickerChangeListener(FrameEditorActivity activity) {
        return activity.stickerChangeListener;
    }

    public static jp.co.cyberagent.android.gpuimage.a_2 accessGpuImage(FrameEditorActivity activity) {
        return activity.gpuImage;
    }

    public static boolean accessIsNormalMode(FrameEditorActivity activity) {
        return activity.isNormalMode;
    }

    public static int accessStickerAlpha(FrameEditorActivity activity) {
        return activity.stickerAlpha;
    }

    public static int accessSetStickerAlpha(FrameEditorActivity activity, int alpha) {
        activity.stickerAlpha = alpha;
        return alpha;
    }

    public static Parameter accessParameter(FrameEditorActivity activity) {
        return activity.parameter;
    }

    public static Parameter accessSetParameter(FrameEditorActivity activity, Parameter parameter) {
        activity.parameter = parameter;
        return parameter;
    }

    public static FilterFragment accessFilterFragment(FrameEditorActivity activity) {
        return activity.filterFragment;
    }

    public static int accessSelectedPosition(FrameEditorActivity activity) {
        return activity.selectedPosition;
    }

    /**
     * Raises the pip effect fragment container above its siblings so a fragment shown there is
     * drawn on top.
     */
    private void bringPipContainerToFront() {
        findViewById(beauty.picshop.sweet.face.camera.R.id.pip_effect_fragment_container).bringToFront();
    }

    public static int accessSetSelectedPosition(FrameEditorActivity activity, int position) {
        activity.selectedPosition = position;
        return position;
    }

    /**
     * Runs the exit helper before finish so its work happens while the activity is still alive.
     */
    private void exitEditor() {
        ExitHelper.onExit(this);
        finish();
    }

    public static int accessSelectedOverlayId(FrameEditorActivity activity) {
        return activity.selectedOverlayId;
    }

    /**
     * Dialog button callback; the exit happens in the interstitial's completion callback, so
     * finish waits until the ad flow is done.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        FrameEditorActivity activity = this;
        AdHelper.showInterstitial(this, () -> activity.exitEditor());
    }

    public static WaterMarkView accessWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    /**
     * A folder entry replaces backgroundItems with that folder's contents, using the name at the
     * same position in backgroundNames, and shows them; any other entry is applied as a
     * background.
     */
    private void onBackgroundItemClick(boolean isFolder, CollageItem item, int position) {
        if (isFolder) {
            showBackgroundItems(backgroundItems = loadFolderItems(backgroundNames.get(position), item.getType()), false);
        } else {
            selectBackground(item, position);
        }
    }

    public static void accessSetBackgroundBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.setBackgroundBitmap(bitmap);
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
     * visible rows get their mark changed (INVISIBLE for the old row, VISIBLE for the new one).
     */
    private void updateSelectionMark(int oldPosition, int newPosition) {
        BackgroundAdapter.ViewHolder oldHolder =
                (BackgroundAdapter.ViewHolder) backgroundRecyclerView.findViewHolderForAdapterPosition(oldPosition);
        if (oldHolder != null) {
            oldHolder.selectedView.setVisibility(4);
        }
        BackgroundAdapter.ViewHolder newHolder =
                (BackgroundAdapter.ViewHolder) backgroundRecyclerView.findViewHolderForAdapterPosition(newPosition);
        if (newHolder != null) {
            newHolder.selectedView.setVisibility(0);
        }
    }

    public static int accessSelectedTool(FrameEditorActivity activity) {
        return activity.selectedTool;
    }

    /**
     * Clicking the entry that is already selected does nothing. Position 0 removes the overlay and
     * hides the given layout (GONE); any other position records the item id, passes it to the
     * filter fragment and shows the layout. The repository's selection is updated last in both
     * cases.
     */
    private void onOverlayItemClick(LinearLayout layout, CollageItem item, int position) {
        if (overlayRepository.getSelectedPosition() != position) {
            int visibility;
            if (position == 0) {
                // The first entry removes the overlay
                overlayBitmap = null;
                View view = this.pipView;
                if (view != null) {
                    view.postInvalidate();
                }
                visibility = 8;
            } else {
                int itemId = selectedOverlayId = item.id;
                filterFragment.setSelectedItem(true, itemId);
                filterFragment.refresh();
                visibility = 0;
            }
            layout.setVisibility(visibility);
            overlayRepository.setSelectedPosition(position);
        }
    }

    public static int accessSetSelectedTool(FrameEditorActivity activity, int tool) {
        activity.selectedTool = tool;
        return tool;
    }

    /**
     * Passing -1 clears the list selection before the watermark view is hidden.
     */
    private void onNoWatermarkClick(WatermarkAdapter adapter, View view) {
        adapter.setSelectedPosition(-1);
        waterMarkView.hide();
    }

    public static float accessImageRatio(FrameEditorActivity activity) {
        return activity.imageRatio;
    }

    /**
     * Called 50 ms after showEraser builds the EraserView; it restores the saved size and hardness
     * (50 if none) and selects erase mode.
     */
    private void initEraserSettings() {
        eraseModeButton.setSelected(true);
        zoomModeButton.setSelected(false);
        restoreModeButton.setSelected(false);
        int size = PrefsHelper.getInt(this, "sizeEraserSticker", 50);
        int hardness = PrefsHelper.getInt(this, "hardnessEraser", 50);
        eraserSizeSeekBar.setProgress(size);
        eraserHardnessSeekBar.setProgress(hardness);
        // Size goes through mapProgress with bounds 0 and one fifth of the sticker source width;
        // integer division is used, so a 1003 px wide bitmap gives an upper bound of 200.
        eraserView.setSizeEraser((int) mapProgress(size, 0.0F, stickerView.srcBitmap.getWidth() / 5));
        eraserView.setHardnessEraser(hardness);
    }

    public static SeekBar accessAdjustSeekBar(FrameEditorActivity activity) {
        return activity.adjustSeekBar;
    }

    /**
     * Always passes true as the second argument; loadImage posts this for the temp file path.
     */
    private void applySourceBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap, true);
    }

    public static boolean accessLoadedFromTemp(FrameEditorActivity activity) {
        return activity.loadedFromTemp;
    }

    private void onShopClick(View view) {
        openShop(2313);
    }

    public static boolean accessSetLoadedFromTemp(FrameEditorActivity activity, boolean loaded) {
        activity.loadedFromTemp = loaded;
        return loaded;
    }

    private void onBackgroundTabClick(View view) {
        showBackgroundItems(loadBackgroundItems(), true);
    }

    public static int accessSourceType(FrameEditorActivity activity) {
        return activity.sourceType;
    }

    private void onStickerTabClick(View view) {
        showStickerItems(loadStickerItems(), true);
    }

    public static EditorConfig accessEditorConfig(FrameEditorActivity activity) {
        return activity.editorConfig;
    }

    /**
     * The edit is applied before the panel closes, so the result is taken while the edit views
     * still exist.
     */
    private void saveAndClose() {
        applyEdit();
        closeEditPanel();
    }

    public static ArrayList accessAddedViews(FrameEditorActivity activity) {
        return activity.addedViews;
    }

    /**
     * Runs on the main thread once loadBackgroundBitmap has decoded the image. It clears any color
     * choice, applies the bitmap, and then updates and refreshes the background.
     */
    private void onBackgroundLoaded(int position) {
        colorIndex = -1;
        setBackgroundBitmap(backgroundBitmap);
        updateBackground(position, null, null);
        refreshBackground(true);
    }

    /**
     * Logs a fixed message, then starts the activity; a null intent is silently ignored.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as safeStartActivity but keeps the request code, so the result comes back to this
     * activity; a null intent is ignored.
     */
    public static void safeStartActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void accessRefreshLayout(FrameEditorActivity activity) {
        activity.refreshLayout();
    }

    /**
     * Runs on the worker thread started by selectBackground so that decoding stays off the UI
     * thread. Types other than 3 and 0 leave backgroundBitmap as it was, and the main thread
     * callback is still posted. A failed asset read stores null.
     */
    private void loadBackgroundBitmap(CollageItem item, int position) {
        Bitmap bitmap;
        // Type 3 is a bundled asset, type 0 a file on disk
        if (item.getType() == 3) {
            bitmap = loadAssetBitmap(item.getPath());
            backgroundBitmap = bitmap;
        } else if (item.getType() == 0) {
            bitmap = BitmapFactory.decodeFile(item.getPath());
            backgroundBitmap = bitmap;
        }
        FrameEditorActivity activity = this;
        new Handler(Looper.getMainLooper()).post(() -> activity.onBackgroundLoaded(position));
    }

    public static HorizontalScrollView accessToolsScrollView(FrameEditorActivity activity) {
        return activity.toolsScrollView;
    }

    private void onEraserBackClick(View view) {
        onBackPressed();
    }

    public static EraserView accessEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    /**
     * Erase, restore and zoom buttons behave as a radio group: each handler selects its own button
     * and clears the other two. This one sets mode 2 when an eraser exists.
     */
    private void onEraseModeClick(View view) {
        EraserView eraser = this.eraserView;
        if (eraser != null) {
            eraser.setMode(2);
        }
        eraseModeButton.setSelected(true);
        restoreModeButton.setSelected(false);
        zoomModeButton.setSelected(false);
    }

    public static TextView accessEraserSizeText(FrameEditorActivity activity) {
        return activity.eraserSizeText;
    }

    /**
     * Sets eraser mode 3, if an eraser exists.
     */
    private void onRestoreModeClick(View view) {
        EraserView eraser = this.eraserView;
        if (eraser != null) {
            eraser.setMode(3);
        }
        eraseModeButton.setSelected(false);
        zoomModeButton.setSelected(false);
        restoreModeButton.setSelected(true);
    }

    public static CircleSizePaint accessCircleSizePaint(FrameEditorActivity activity) {
        return activity.circleSizePaint;
    }

    /**
     * Sets eraser mode 4, if an eraser exists.
     */
    private void onZoomModeClick(View view) {
        eraseModeButton.setSelected(false);
        zoomModeButton.setSelected(true);
        restoreModeButton.setSelected(false);
        EraserView eraser = this.eraserView;
        if (eraser != null) {
            eraser.setMode(4);
        }
    }

    public static SeekBar accessIntensitySeekBar(FrameEditorActivity activity) {
        return activity.intensitySeekBar;
    }

    /**
     * Opens the package named in the launch extras and starts on its first category.
     */
    private void openPackageFromExtras() {
        openPackage(extras.getString("package"));
        selectCategory(0);
    }

    public static TextView accessEraserHardnessText(FrameEditorActivity activity) {
        return activity.eraserHardnessText;
    }

    /**
     * Refreshes the frame fragment only when it is attached and visible; otherwise only the field
     * is updated, and it may become null.
     */
    private void updateFrameImageFragment() {
        String packageName = extras.getString("package");
        FrameImageFragment fragment = (FrameImageFragment) getSupportFragmentManager()
                .findFragmentByTag("frameImageFragment");
        frameImageFragment = fragment;
        if (fragment != null && fragment.isVisible()) {
            frameImageFragment.loadPackage(packageName);
            frameImageFragment.selectCategory(0);
        }
    }

    /**
     * The slider starts from the sticker's current blur, converted to a progress value by
     * AppUtils.
     */
    public final void showBlurPanel() {
        isBlurOpen = true;
        mainMenuLayout.setVisibility(8);
        blurLayout.setVisibility(0);
        blurSeekBar.setProgress(AppUtils.blurToProgress(stickerView.getBlurSticker()));
    }

    public final void showAdjustPanel() {
        isAdjustOpen = true;
        mainMenuLayout.setVisibility(8);
        adjustLayout.setVisibility(0);
    }

    /**
     * Builds a new EraserView around the current sticker on every call, copying its alpha and the
     * pip matrix and view. Settings are loaded later in initEraserSettings. The main menu is made
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    public final void showEraser() {
        isEraserOpen = true;
        eraserView = null;
        (eraserView = new EraserView(this, stickerView)).setBitmapAlpha(stickerView.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(undoRedoListener);
        eraserView.setPipMatrix(pipMatrix);
        eraserView.setPipView(pipView);
        FrameEditorActivity activity = this;
        eraserView.postDelayed(() -> activity.initEraserSettings(), 50L);
        editContainer.addView(eraserView);
        setupEraserControls();
        eraserLayout.setVisibility(0);
        eraserLayout.bringToFront();
        mainMenuLayout.setVisibility(4);
        if (!isNormalMode) {
            updatePipView();
        }
    }

    /**
     * The sticker's own alpha drops to 0 so only the edit view, which draws the saved sticker
     * bitmap, is visible while editing.
     */
    public final void showStickerEdit() {
        isStickerEditOpen = true;
        StickerView sticker;
        stickerEditView = new StickerEditView(this, sticker = this.stickerView, sticker.getSavedStickerBitmap());
        this.stickerView.setBitmapAlpha(0);
        editContainer.addView(stickerEditView);
        stickerEditLayout.setVisibility(0);
        mainMenuLayout.setVisibility(4);
    }

    /**
     * Progress is taken straight from the sticker's bitmap alpha, so the slider works in the alpha
     * range.
     */
    public final void showOpacityPanel() {
        isOpacityOpen = true;
        mainMenuLayout.setVisibility(8);
        opacityLayout.setVisibility(0);
        opacitySeekBar.setProgress(stickerView.getBitmapAlpha());
    }

    /**
     * Returns a path relative to the "cut" asset folder. The first choice is a top-level image
     * whose name contains the given name; otherwise it is the first entry inside "cut/<name>", for
     * example "shapes/a.png" for name "shapes". It returns null when neither exists or listing
     * fails.
     */
    public final String findCutAsset(String name) {
        try {
            String[] names = getAssets().list("cut");
            for (int index = 0; index < names.length; index++) {
                if (AppUtils.isImageFile(names[index]) && names[index].contains(name)) {
                    return names[index];
                }
            }
            String[] folderNames = getAssets().list("cut/" + name);
            if (folderNames.length > 0) {
                return name + "/" + folderNames[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Collects the bundled "cut" folders and the downloaded backgrounds
    public final List<CollageItem> loadBackgroundItems() {
        hintImageView.setVisibility(8);
        // Cleared together with the new list so that names and items keep matching indices.
        backgroundNames.clear();
        List<CollageItem> list = new ArrayList<>();
        try {
            String[] names = getAssets().list("cut");
            if (names != null && names.length > 0) {
                for (int index = 0; index < names.length; index++) {
                    // Entries that are not image files are treated as folders of cut assets.
                    if (!AppUtils.isImageFile(names[index])) {
                        try {
                            if (getAssets().list("cut/" + names[index]) != null) {
                                String cutName = findCutAsset(names[index]);
                                // Asset items get id -1 and type 3, which loadBackgroundBitmap
                                // reads through the AssetManager.
                                CollageItem item = new CollageItem(-1, "cut/" + cutName);
                                item.setType(3);
                                list.add(item);
                                backgroundNames.add(names[index]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {}
        File file = new File("/data/data/beauty.picshop.sweet.face.camera/files/bg/");
        String[] names = file.list();
        if (names != null && names.length > 0) {
            for (int index = 0; index < names.length; index++) {
                // Only subdirectories count; each becomes a type 0 item whose path is the folder
                // path with ".dat" appended, decoded later as a file.
                if (new File(file, names[index]).list() != null) {
                    CollageItem item = new CollageItem(-1, file.getAbsolutePath() + "/" + names[index] + ".dat");
                    item.setType(0);
                    list.add(item);
                    backgroundNames.add(names[index]);
                }
            }
        }
        return list;
    }

    /**
     * The selection mark changes right away, while decoding happens on a new thread that later
     * posts back to the main looper.
     */
    public final void selectBackground(CollageItem item, int position) {
        backgroundAdapter.setSelectedPosition(position);
        FrameEditorActivity activity = this;
        new Thread(() -> activity.loadBackgroundBitmap(item, position)).start();
    }

    /**
     * The stream is closed by try-with-resources, and any IOException gives a null result.
     */
    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream stream = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {}
        return bitmap;
    }

    public final void setupEraserButtons() {
        FrameEditorActivity activity = this;
        eraserBackButton.setOnClickListener(view -> activity.onEraserBackClick(view));
        eraseModeLayout.setOnClickListener(view -> activity.onEraseModeClick(view));
        restoreModeLayout.setOnClickListener(view -> activity.onRestoreModeClick(view));
        zoomModeLayout.setOnClickListener(view -> activity.onZoomModeClick(view));
    }

    /**
     * Resolves the content URI to a file path and reads its rotation, falling back to 0 if that
     * read fails. It then decodes the file with a limit of 1000 and rotates it.
     */
    public final Bitmap loadBitmapFromIntent(Intent intent) {
        String path = FileUtils.getPath(this, intent.getData());
        int rotation;
        try {
            rotation = AppUtils.getRotation(path);
        } catch (IOException e) {
            e.printStackTrace();
            rotation = 0;
        }
        return AppUtils.rotateBitmap(BitmapSampler.decode(path, 1000), path, rotation);
    }

    /**
     * The eraser listeners check for a null eraserView because an eraser exists only after
     * showEraser. Each change is saved to preferences at once, so the next eraser starts from the
     * last values.
     */
    public final void setupSeekBars() {
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (FrameEditorActivity.accessEraserView(FrameEditorActivity.this) != null) {
                    EraserView eraser = FrameEditorActivity.accessEraserView(FrameEditorActivity.this);
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // Same mapping as initEraserSettings: progress goes through mapProgress with
                    // bounds 0 and one fifth of the sticker source width.
                    eraser.setSizeEraser((int) activity.mapProgress(progress, 0.0F,
                            FrameEditorActivity.accessStickerView(activity).srcBitmap.getWidth() / 5));
                    FrameEditorActivity.accessEraserSizeText(FrameEditorActivity.this).setText("" + progress);
                    // The preview circle gets the raw progress, while the eraser gets the mapped
                    // pixel size.
                    FrameEditorActivity.accessCircleSizePaint(FrameEditorActivity.this).setSize(progress);
                    PrefsHelper.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (FrameEditorActivity.accessEraserView(FrameEditorActivity.this) != null) {
                    // The size preview circle is shown only while the thumb is dragged, and starts
                    // from the eraser's current values.
                    FrameEditorActivity.accessCircleSizePaint(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.accessCircleSizePaint(FrameEditorActivity.this)
                            .setHardness(FrameEditorActivity.accessEraserView(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.accessCircleSizePaint(FrameEditorActivity.this)
                            .setSize(FrameEditorActivity.accessEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                FrameEditorActivity.accessCircleSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        eraserHardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (FrameEditorActivity.accessEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.accessEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
                    FrameEditorActivity.accessEraserHardnessText(FrameEditorActivity.this).setText("" + progress);
                    FrameEditorActivity.accessCircleSizePaint(FrameEditorActivity.this).setHardness(progress);
                    PrefsHelper.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (FrameEditorActivity.accessEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.accessCircleSizePaint(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.accessCircleSizePaint(FrameEditorActivity.this)
                            .setHardness(FrameEditorActivity.accessEraserView(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.accessCircleSizePaint(FrameEditorActivity.this)
                            .setSize(FrameEditorActivity.accessEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                FrameEditorActivity.accessCircleSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        // Opacity and blur share one listener, which must tell the two sliders apart by the
        // SeekBar it receives.
        opacitySeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        blurSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * Treats path as a file path or as a URI string; both decoders get the size and a fixed 1500.
     */
    public final Bitmap decodeImage(String path, int size, boolean fromFile) {
        if (fromFile) {
            return BitmapDecoder.decodeFile(path, size, 1500);
        }
        return BitmapDecoder.decodeUri(this, Uri.parse(path), size, 1500);
    }

    /**
     * A missing frame repository is skipped, and the frame is still decoded from the resource and
     * applied.
     */
    public final void selectFrame(int position, int resourceId) {
        StickerRepository repository = frameRepository;
        if (repository != null) {
            repository.setSelectedPosition(position);
        }
        applyFrame(BitmapFactory.decodeResource(getResources(), resourceId), position);
    }

    public final void loadImage() {
        pipMode = checkPipMode();
        boolean fromFile = getIntent().getExtras().getBoolean("fromFile");
        // Set to 1 only when the editor was opened from the shop for a background item; on the pip
        // path it picks a blank 500x500 ARGB_8888 bitmap over createPipBackground.
        int emptyBackground = extras.getBoolean("shop", false) && extras.getString("typeItem").equals("background") ? 1 : 0;
        int type = this.sourceType;
        if (type != -3 && type != -6) {
            try {
                new BitmapFactory.Options().inMutable = true;
                // Decoded images narrower than 500 px are passed through AppUtils.scaleUp; a
                // decode failure is only logged.
                if ((originalBitmap = decodeImage(imagePath, imageSize, fromFile)).getWidth() < 500) {
                    originalBitmap = AppUtils.scaleUp(originalBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (pipMode) {
                setPipBitmap(emptyBackground != 0 ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : createPipBackground());
                isNormalMode = false;
                // The pip button is shown only when pip mode is on.
                findViewById(beauty.picshop.sweet.face.camera.R.id.button_pip).setVisibility(0);
            } else {
                findViewById(beauty.picshop.sweet.face.camera.R.id.button_pip).setVisibility(8);
            }
            fromTempFile = true;
            // The image to edit was handed over through a private temp file
            try (InputStream stream = openFileInput("tmp191119")) {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                // Type -6 keeps the decoded bitmap as originalBitmap. Type -3 posts
                // applySourceBitmap to the current thread's looper, so it runs after loadImage
                // returns and setupEditor has run.
                if (this.sourceType == -6) {
                    originalBitmap = bitmap;
                    loadedFromTemp = true;
                } else {
                    FrameEditorActivity activity = this;
                    new Handler().post(() -> activity.applySourceBitmap(bitmap));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, including after a logged decode or temp file failure.
        setupEditor();
    }
}
