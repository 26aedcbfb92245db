/*
 * Drives a photo frame editor screen. It keeps the editor's state in public fields, highlights the
 * chosen tool button, shows or hides the sticker tool depending on whether any sticker sources
 * exist, and sets up the header and an ad banner. A new source image goes through
 * applySourceBitmap, which reapplies the saved filter settings and rebuilds the CanvasView, while
 * setFrameBitmaps swaps the frame's blur and mask bitmaps and redraws that view. Saving renders
 * the canvas off the main thread and then, by a mode code, finishes, shares or opens the image.
 */
package com.garreza.picshop.feature.frame;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import b0.EditorCallback;
import b0.EraserView;
import b0.OverlayView;
import b0.StickerView;
import b1.RotationGestureDetector;
import beauty.picshop.sweet.face.camera.R;
import c0.FilterFragment;
import c0.FullEffectFragment;
import com.garreza.picshop.feature.watermark.WaterMarkView;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.customview.CircleSizePaint;
import com.garreza.picshop.widgets.textsticker.TextStickerView;
import com.garreza.picshop.widgets.textview.TextViewMainFont;
import com.google.android.gms.ads.AdSize;
import com.photo.frame.ads.AdHelper;
import com.photo.frame.collageFunction.helper.Parameter;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import n3.BackgroundTask;
import y0.AdsConfig;
import y0.EditorConfig;
import y0.PremiumManager;

/**
 * The nested tasks and CanvasView read and write this activity's fields directly, so those fields
 * act as shared editor state.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements EditorCallback {
    /**
     * Indexed in step with toolButtons: the icon shown for a slot when it is not the active tool.
     */
    public static final int[] normalIconIds;
    /**
     * Indexed in step with toolButtons: the highlighted icon; its length also bounds which index
     * setSelectedButton will highlight.
     */
    public static final int[] selectedIconIds;
    public View addBackgroundButton;
    public Animation slideInAnimation2;
    public float adBannerHeight;
    public Bitmap blendBitmap;
    public Bitmap blurBitmap;
    public FrameLayout blurContainer;
    public LinearLayout blurPanel;
    public FullEffectFragment bottomFragment;
    public LinearLayout bottomPanel;
    public LinearLayout headerLayout;
    /**
     * Also the share mode code that SaveImageTask.onPostExecute compares against (5 by default).
     */
    public int blurTabIndex = 5;
    public CanvasView canvasView;
    public FilterFragment filterApplier;
    public ViewFlipper viewFlipper;
    public FrameColorAdapter colorStickerController;
    public RelativeLayout rootLayout;
    public RecyclerView colorList;
    public LinearLayoutManager horizontalLayoutManager,
            secondaryLayoutManager;
    public Bitmap maskBitmap, resultBitmap, originalBitmap;
    // Flags
    public boolean
            blurMode = false,
            drawing = false,
            decorPanelShown = false,
            watermarkLocked = true,
            bottomBarShown = false;
    public int currentMenu, blurStrength;
    public Parameter frameParameter;
    public Matrix imageMatrix;
    public LinearLayout decorPanel;
    /**
     * frameId -1 means no frame blur and mask bitmaps are held (see setFrameBitmaps); activeIndex
     * -1 means no tool button is highlighted.
     */
    public int frameId = -1, activeIndex = -1;
    /**
     * Also the mode code (3 by default) that makes SaveImageTask open the saved image.
     */
    public int defaultSpacing = 3;
    public FrameLayout frameContainer;
    public TextView titleView;
    public EditorConfig imageProcessor;
    public OverlayView itemAdapter;
    public boolean hideFrame;
    public EraserView bitmapSticker;
    /**
     * Passed to the filter as is, while filterLevel is applied only when above 0.
     */
    public int filterIndex = -1;
    public int filterLevel = -1;
    public RelativeLayout pipPanel;
    public LinearLayout actionBar;
    public StickerView selectedSticker;
    public CircleSizePaint circleSizePaint;
    public ImageButton undoButton;
    public boolean eraserActive;
    public Bundle savedState;
    public View noneWatermarkView;
    public Animation slideOutAnimation;
    public boolean blurActive;
    public boolean textEditing;
    public WaterMarkView waterMarkView;
    public boolean watermarkShown;
    public TextStickerView textSticker;
    public LinearLayout bottomBar2;
    public String tag = "Editor";
    public RelativeLayout pipImagePanel;

    /**
     * Resets the previously active button to its normal icon and text color, highlights
     * activeButton if it lies within selectedIconIds, then records it; e.g. with activeIndex 2,
     * calling with -1 leaves button 2 normal and activeIndex -1.
     */
    public final void setSelectedButton(int activeButton) {
        // Buttons are looked up on first use.
        if (this.toolButtons == null) {
            this.findButtons();
        }

        Button index1;
        if (this.activeIndex >= 0) {
            index1 = this.toolButtons[this.activeIndex];
            index1.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, normalIconIds[this.activeIndex]), null, null);
            index1.setTextColor(ContextCompat.getColor(this, R.color.main_title_text));
        }

        if (activeButton >= 0 && activeButton < selectedIconIds.length) {
            index1 = this.toolButtons[activeButton];
            index1.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, selectedIconIds[activeButton]), null, null);
            index1.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

        this.activeIndex = activeButton;
    }

    /**
     * Shows the sticker tool button when either asset folder lists any entry, or else when a
     * custom sticker subfolder holds more than one file; otherwise hides it.
     */
    public final void updateStickerButtonVisibility() {
        try {
            boolean hasAssetStickers = false;
            boolean hasDefaultStickers = false;
            boolean hasCustomStickers = false;

            // Check asset/stickers folder
            String[] stickerAssets = getAssets().list("stickers");
            if (stickerAssets != null && stickerAssets.length > 0) {
                hasAssetStickers = true;
            }

            // Check asset/stickerDefault folder
            String[] defaultAssets = getAssets().list("stickerDefault");
            if (defaultAssets != null && defaultAssets.length > 0) {
                hasDefaultStickers = true;
            }

            // Check custom /s/ folder
            File customDir = AppUtils.getDirectory(this, "/s/", "");
            File[] customSubFolders = customDir.listFiles();
            // The custom directory is scanned only when both asset folders are empty, and the loop
            // stops at the first qualifying subfolder.
            if (!hasAssetStickers && !hasDefaultStickers
                    && customSubFolders != null && customSubFolders.length > 0) {
                for (int i = 0; i < customSubFolders.length; i++) {
                    if (customSubFolders[i].isDirectory()) {
                        String folderName = customSubFolders[i].getName();
                        if (AppUtils.isStickerFolder(folderName)) {
                            File[] files = customSubFolders[i].listFiles();
                            // A sticker subfolder counts only with at least two files, e.g. a
                            // folder holding one file leaves the button hidden.
                            if (files.length > 1) {
                                hasCustomStickers = true;
                                break;
                            }
                        }
                    }
                }
            }

            View stickerButton = findViewById(R.id.button_pip_sticker);
            if (hasAssetStickers || hasDefaultStickers || hasCustomStickers) {
                stickerButton.setVisibility(View.VISIBLE);
            } else {
                stickerButton.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Alpha given to each new CanvasView's image paint in applySourceBitmap; 255 is fully opaque.
     */
    public int maxAlpha = 255;

    /**
     * Commits a show or hide only when the fragment's current state differs;
     * commitAllowingStateLoss lets the transaction go through even after the activity state has
     * been saved.
     */
    public void setEffectFragmentVisible(boolean visible) {
        if (visible && bottomFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(bottomFragment).commitAllowingStateLoss();
        }

        if (!visible && bottomFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(bottomFragment).commitAllowingStateLoss();
        }

        // Raised on every call so the fragment container draws above its siblings.
        findViewById(R.id.pip_effect_fragment_container).bringToFront();

    }


    public FragmentActivity activity = this;
    public Context context = this;

    public int layoutIdx = 2;
    public Matrix transformMatrix = new Matrix();
    /**
     * setupLayout stores the screen height here.
     */
    public int activeMode = 0;
    /**
     * Screen width in pixels, set by setupLayout.
     */
    public int viewWidth = 0;
    /**
     * Also the mode code (4 by default) that makes SaveImageTask confirm the save and close the
     * editor.
     */
    public int defaultTabIndex = 4;

    /**
     * Returns a new ARGB_8888 bitmap the size of sourceBitmap, filled with opaque black; the
     * source's pixels are not read.
     */
    public Bitmap createBlankBitmap(Bitmap sourceBitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.BLACK);
        return newBitmap;
    }

    /**
     * onPreExecute swaps the save button for a progress bar and records startTime, doInBackground
     * writes the canvas out and keeps its Uri, and onPostExecute restores the button and acts on
     * mode.
     */
    public class SaveImageTask extends BackgroundTask<Object, Object, Object> {
        public long startTime;
        /**
         * Stays 0 when execute gets no arguments; 0 matches none of the mode codes, so then only
         * the button is restored.
         */
        public int mode = 0;
        public Uri uri = null;

        public SaveImageTask() {
        }

        /**
         * Runs from a delayed post, so it checks isFinishing and swallows view lookup failures in
         * case the activity is going away.
         */
        private void restoreSaveButton() {
            if (!isFinishing()) {
                try {
                    findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                    findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }

        /**
         * Logs a fixed trace line, then starts the intent; a null intent is ignored without error.
         */
        public static void startActivitySafely(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // The first argument must be an Integer; any further arguments are ignored.
                this.mode = ((Integer) params[0]);
            }
            // Runs off the main thread; the returned Uri is what onPostExecute shares or opens.
            this.uri = CanvasView.callSaveImage(canvasView);
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            long elapsed = System.currentTimeMillis() - startTime;
            // Keeps the progress bar up a while on fast saves: a save that took 300 ms restores
            // the button 1000 ms after completion, about 1300 ms after it began.
            if (elapsed < 1000) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> restoreSaveButton(), 1000);
            } else {
                findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
            }

            // Mode equal to defaultTabIndex: confirm the save with a centered toast naming the
            // directory, then close the editor.
            if (mode == defaultTabIndex) {
                super.onPostExecute(obj);
                Toast toastObj = Toast.makeText(FrameEditorActivity.this.context, String.format(getString(R.string.save_image_message), getString(R.string.directory)), Toast.LENGTH_LONG);
                toastObj.setGravity(Gravity.CENTER, toastObj.getXOffset() / 2, toastObj.getYOffset() / 2);
                toastObj.show();
                finish();
            } else if (mode == blurTabIndex) {
                try {
                    // Mode equal to blurTabIndex: share the image through a send intent limited to
                    // one fixed app package, granting read access to the Uri on API 24 and up.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hashtag_twitter) + " ");
                    intent.setPackage("com.instagram.android");
                    startActivitySafely(FrameEditorActivity.this, intent);
                } catch (Exception e) {
                    Toast toastObj = Toast.makeText(FrameEditorActivity.this.context, getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    toastObj.setGravity(Gravity.CENTER, toastObj.getXOffset() / 2, toastObj.getYOffset() / 2);
                    toastObj.show();
                    openImageUri(uri);
                }
            } else if (mode == defaultSpacing) {
                // Mode equal to defaultSpacing: open the saved image directly.
                openImageUri(uri);
            }
        }

        @Override
        public void onPreExecute() {
            findViewById(R.id.pgb_frame_save).setVisibility(View.VISIBLE);
            findViewById(R.id.button_save_pip_image).setVisibility(View.GONE);
            startTime = System.currentTimeMillis();
        }
    }

    public Button[] toolButtons;

    /**
     * Fills toolButtons in the fixed order that setSelectedButton's indices and both icon arrays
     * follow; slot 3 is the sticker button that updateStickerButtonVisibility may hide.
     */
    public final void findButtons() {
        this.toolButtons = new Button[10];
        this.toolButtons[0] = this.findViewById(R.id.button_frame_overlay);
        this.toolButtons[1] = this.findViewById(R.id.button_pip);
        this.toolButtons[2] = this.findViewById(R.id.button_pip_layout);
        this.toolButtons[3] = this.findViewById(R.id.button_pip_sticker);
        this.toolButtons[4] = this.findViewById(R.id.button_pip_blender);
        this.toolButtons[5] = this.findViewById(R.id.button_pip_blur);
        this.toolButtons[6] = this.findViewById(R.id.button_pip_watermark);
        this.toolButtons[7] = this.findViewById(R.id.button_pip_cartoon);
        this.toolButtons[8] = this.findViewById(R.id.button_overlay);
        this.toolButtons[9] = this.findViewById(R.id.btn_sticker_echo);
    }

    /**
     * Looks up views by id, so it must run after the content view is set.
     */
    public final void setupLayout() {
        // Resets the watermark lock and builds the EditorConfig with cancelling disabled.
        watermarkLocked = true;
        imageProcessor = new EditorConfig(this);
        imageProcessor.setCancelable(false);
        // 140 dp in pixels, e.g. a density of 3.0 gives 420.
        scaleFactor = getResources().getDisplayMetrics().density * 140f;

        // Get screen size
        WindowManager windowManager = getWindowManager();
        // Uses Point-based getSize on API 13 and up and the older Display getters otherwise; width
        // goes to viewWidth and height to activeMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            viewWidth = point.x;
            activeMode = point.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            viewWidth = display.getWidth();
            activeMode = display.getHeight();
        }

        rootLayout = (RelativeLayout) findViewById(R.id.layout_pip_main);

        // Ad banner
        if (AdsConfig.isBannerEnabled())
            adBannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        else {
            adBannerHeight = 0;
            // gone banner
            FrameLayout adFrame = (FrameLayout) findViewById(R.id.fml_frame_sponsored);
            ViewGroup.LayoutParams params = adFrame.getLayoutParams();
            params.height = 0;
        }

        // Premium users get the banner slot hidden whatever the banner setting; others see a
        // banner only when banners are enabled.
        if (PremiumManager.isPremium(this.context)) {
            FrameLayout adFrame = (FrameLayout) findViewById(R.id.fml_frame_sponsored);
            adFrame.setVisibility(View.GONE);

        } else
            if (AdsConfig.isBannerEnabled()) {
                FrameLayout adFrame = (FrameLayout) findViewById(R.id.fml_frame_sponsored);
                AdHelper.showBanner(this, adFrame, 1);
            }

        tag = getString(R.string.edit_button_name);
        TextViewMainFont tvTitle = findViewById(R.id.textView_header);
        tvTitle.setText(tag);

    }


    public float scaleFactor;
    public HorizontalScrollView scrollView;

    /**
     * Moves the scroll bar down by its own height with zero duration, then slides it and the
     * flipper back to rest over 200 ms, giving a slide-up entrance.
     */
    public final void animateToolbars() {
        scrollView.animate().translationY(scrollView.getHeight()).setDuration(0).start();

        scrollView.animate().translationY(0).setDuration(200).start();

        viewFlipper.animate().translationY(0).setDuration(200).start();
    }

    /**
     * Replaces the source image: stores it, reapplies the saved filter state if a filter exists,
     * then rebuilds CanvasView so it lays out the new image.
     */
    public final void applySourceBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
        if (this.filterApplier != null) {
            this.filterApplier.setBitmap(this.originalBitmap);
            Parameter parameter = this.frameParameter;
            // Adjustment parameters are applied only when intensity or hue is non-zero;
            // frameParameter must be set whenever filterApplier is.
            if (parameter.intensity != 0 || parameter.hue != 0) {
                this.filterApplier.applyParameter(parameter);
            }
            this.filterApplier.applyFilter(this.filterIndex, this.frameParameter);
            // Filter strength is restored only for positive levels, so the default -1 and 0 leave
            // the filter at its base level.
            if (this.filterLevel > 0) {
                this.filterApplier.setFilterLevel(this.filterApplier.getCurrentFilter(), this.filterLevel);
                this.filterApplier.applyChanges();
            }
        }

        // A fresh CanvasView replaces the old one, so the view's own fields start from their
        // defaults.
        rootLayout.removeView(canvasView);
        canvasView = new CanvasView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        canvasView.imagePaint.setAlpha(maxAlpha);
        // Inserted at index 0 so it sits beneath rootLayout's other children, centered by the rule
        // above.
        rootLayout.addView(canvasView, 0, params);
        refreshCanvasLayout();
    }

    /**
     * Takes ownership of both bitmaps. The held blur and mask bitmaps are recycled before the new
     * ones are stored, so callers must not pass the bitmaps already held. If either argument is
     * null, all three frame fields are cleared instead.
     */
    public final void setFrameBitmaps(int frameId, Bitmap blurredBitmap, Bitmap maskBitmap) {
        // Negative ids become 0, e.g. -3 is stored as 0 when both bitmaps are present.
        if (frameId < 0) {
            frameId = 0;
        }

        if (blurredBitmap != null && maskBitmap != null) {
            this.frameId = frameId;
            if (this.blurBitmap != null) {
                this.blurBitmap.recycle();
            }

            this.blurBitmap = blurredBitmap;
            if (this.maskBitmap != null) {
                this.maskBitmap.recycle();
            }

            this.maskBitmap = maskBitmap;
            if (canvasView != null) {
                canvasView.layoutImage();
                canvasView.invalidate();
            }

            // Temporary files are cleared only after a successful swap.
            AppUtils.clearTempFiles(this.context);
            return;
        }

        this.blurBitmap = null;
        this.maskBitmap = null;
        this.frameId = -1;
        if (canvasView != null) {
            canvasView.layoutImage();
            canvasView.invalidate();
        }
    }

    /**
     * Clears the selection on every StickerView child of frameContainer; other children are
     * skipped, and a null or empty container does nothing.
     */
    public final void deselectAllStickers() {
        if (this.frameContainer != null && this.frameContainer.getChildCount() > 0) {
            for (int i = 0; i < this.frameContainer.getChildCount(); i++) {
                View childView = this.frameContainer.getChildAt(i);
                if (childView != null && (childView instanceof StickerView)) {
                    ((StickerView) childView).setViewSelected(false);
                }
            }
        }

    }


    /**
     * Asks each StickerView child to refresh; unlike deselectAllStickers, this needs
     * frameContainer to be non-null.
     */
    public final void refreshStickerViews2() {
        for (int i = 0; i < frameContainer.getChildCount(); i++) {
            View childView = frameContainer.getChildAt(i);
            if (childView instanceof StickerView) {
                ((StickerView) childView).updateView();
            }
        }
    }

    /**
     * Renders the canvas to a bitmap off the main thread while the EditorConfig dialog is shown,
     * then hands it to the canvas as the blur eraser bitmap.
     */
    public class BitmapSaveTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            accessEditorConfig(FrameEditorActivity.this).dismiss();
            // Sticker views are dropped from frameContainer, the pending blur runs only while the
            // sticker list still has entries, and the current sticker is then cleared.
            frameContainer.removeAllViews();

            if (!getStickerList(FrameEditorActivity.this).isEmpty()) {
                applyPendingBlur(FrameEditorActivity.this);
            }

            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            canvasView.setBlurEraserBitmap(resultBitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            accessEditorConfig(FrameEditorActivity.this).show();
        }
    }

    public final void hideFrameToolbar() {
        decorPanelShown = false;
        headerLayout.setVisibility(View.VISIBLE);
        decorPanel.setVisibility(View.GONE);
    }


    /**
     * Both fields get a bitmap built from the input by Bitmap.createBitmap; originalBitmap is the
     * one applySourceBitmap feeds to the filter.
     */
    public final void setSourceBitmap(Bitmap bitmap) {
        this.originalBitmap = Bitmap.createBitmap(bitmap);
        this.blendBitmap = Bitmap.createBitmap(bitmap);
    }

    public final void hideEffectToolbar() {
        drawing = false;
        headerLayout.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.GONE);
    }


    /**
     * Ends an eraser session on selectedSticker. It optionally moves the eraser's source bitmap
     * onto the sticker with a zeroed transform, then finishes erasing, refreshes the stickers,
     * copies the eraser's alpha and detaches the eraser view. It returns early with no eraser;
     * otherwise selectedSticker must be set.
     */
    public final void removeBitmapSticker(boolean isSetSeparate) {
        if (this.bitmapSticker == null) {
            return;
        }

        if (isSetSeparate) {
            this.selectedSticker.setBitmapSticker(this.bitmapSticker.getSourceBitmap());
            this.selectedSticker.setTransform(0, 0, 0, 0, 0);
        }

        this.bitmapSticker.finishErasing();
        this.refreshStickerViews2();
        // The alpha is read here, before the eraser reference is dropped below.
        this.selectedSticker.setBitmapAlpha(this.bitmapSticker.getBitmapAlpha());
        this.blurContainer.removeView(this.bitmapSticker);
        this.bitmapSticker = null;

        // 8 is View.GONE.
        this.pipPanel.setVisibility(8);
        this.headerLayout.setVisibility(View.VISIBLE);
        // The watermark is touched only when watermarkLocked is false; setupLayout sets it to
        // true.
        if (!watermarkLocked) {
            hideWaterMark();
        }
    }

    /**
     * Calls setHidden(false) only when the watermark is marked shown and its view exists;
     * otherwise does nothing.
     */
    public final void hideWaterMark() {
        if (watermarkShown && waterMarkView != null) {
            waterMarkView.setHidden(false);
        }
    }

    /**
     * Ends an overlay session: optionally moves the overlay's source bitmap to selectedSticker
     * with a zeroed transform, resets the sticker to full opacity, detaches the overlay view,
     * hides the blur panel and leaves blur mode. Returns early when no overlay is active.
     */
    public final void removeStickerView(boolean isSetSticker) {
        if (this.itemAdapter == null) {
            return;
        }

        if (isSetSticker) {
            this.selectedSticker.setStickerSource(this.itemAdapter.getSourceBitmap());
            this.selectedSticker.setTransform(0, 0, 0, 0, 0);
        }

        this.selectedSticker.setBitmapAlpha(255);
        this.blurContainer.removeView(this.itemAdapter);
        this.itemAdapter = null;


        this.blurPanel.setVisibility(8);
        this.headerLayout.setVisibility(View.VISIBLE);
        this.blurMode = false;
    }

    public final void hideBottomBar() {
        bottomBarShown = false;
        headerLayout.setVisibility(View.VISIBLE);
        bottomBar2.setVisibility(View.GONE);
    }

    /**
     * Holds the editing canvas's touch, transform and paint state; its rotation listener turns the
     * activity's imageMatrix around the image center.
     */
    public class CanvasView extends View {
        public Path eraserPath = new Path();
        public float touchX;
        public float touchY;
        public float startX;
        public float startY;
        public float oldDistance;
        public float translateX;
        public float translateY;
        public float imageScale;
        public float minScale;
        public float centerX;
        public float centerY;
        public float startRotation;
        public int maxSize = 1280;
        public RectF imageRect = new RectF();
        public RectF frameRect = new RectF();
        public int selectedIndex = -1;
        public RectF boundsRect = new RectF();
        /**
         * applySourceBitmap sets this paint's alpha from maxAlpha right after the view is built.
         */
        public Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] mappedPoint = new float[2];
        public RectF clipRect = new RectF();
        public boolean firstDraw = true;
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] touchPoint = new float[2];
        public PointF midPoint = new PointF();
        public Path drawPath = new Path();
        public Path maskPath = new Path();
        public boolean rotationSnapped = false;
        public RectF destRect = new RectF();
        /**
         * The last total angle reported by the detector, so each event rotates only by the change
         * since the previous one.
         */
        public float lastRotation = 0.0F;
        /**
         * Snap tolerance in degrees around 0, 90, 180, -180 and -90.
         */
        public float snapThreshold = 4.0F;
        // Rotates the image with the gesture and flags when it is close to a multiple of 90 degrees
        public RotationGestureDetector.OnRotationGestureListener rotationListener = new RotationGestureDetector.OnRotationGestureListener() {
            @Override
            public void onRotation(RotationGestureDetector detector) {
                // angle is the gesture's total angle so far; matrixAngle is the image's current
                // rotation.
                float angle = detector.getAngle();
                float matrixAngle = CanvasView.this.getRotationAngle(FrameEditorActivity.this.imageMatrix);
                // When the image sits exactly on a right angle and the gesture moved less than
                // snapThreshold since the last event, the event is swallowed: e.g. a last angle of
                // 10 and a new one of 12 differ by 2, so the image stays put and lastRotation is
                // not updated.
                if (matrixAngle == 0.0F || matrixAngle == 90.0F || matrixAngle == 180.0F
                        || matrixAngle == -180.0F || matrixAngle == -90.0F) {
                    if (Math.abs(lastRotation - angle) < snapThreshold) {
                        rotationSnapped = true;
                        return;
                    }
                }
                // Otherwise a snap is flagged when matrixAngle - lastRotation + angle lies within
                // the threshold of 0, 90, 180, -180 or -90, e.g. 88 - 0 + 1 = 89 is 1 from 90; the
                // rotation below is applied either way.
                if (Math.abs(matrixAngle - lastRotation + angle) < snapThreshold) {
                    rotationSnapped = true;
                } else if (Math.abs(90.0F - (matrixAngle - lastRotation + angle)) < snapThreshold) {
                    rotationSnapped = true;
                } else if (Math.abs(180.0F - (matrixAngle - lastRotation + angle)) < snapThreshold) {
                    rotationSnapped = true;
                } else if (Math.abs(-180.0F - (matrixAngle - lastRotation + angle)) < snapThreshold) {
                    rotationSnapped = true;
                } else if (Math.abs(-90.0F - (matrixAngle - lastRotation + angle)) < snapThreshold) {
                    rotationSnapped = true;
                } else {
                    rotationSnapped = false;
                }
                PointF centerOfImage = getCenterOfImage();
                // Rotates by the change since the previous event around the image's center, then
                // stores the new gesture angle for the next event.
                FrameEditorActivity.this.imageMatrix.postRotate(lastRotation - angle, centerOfImage.x, centerOfImage.y);
                lastRotation = angle;
                invalidate();
            }
        };
        public Paint blurPaint = new Paint();
        public int drawMode = 0;
        public int touchMode = 0;
        public float offsetLeft = 0.0F;
        public float offsetTop = 0.0F;
    }

}
