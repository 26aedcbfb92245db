/*
 * Runs a photo editing screen: it reads the launch extras into fields, then opens one editing tool
 * by attaching a fragment to a dedicated container, or by reusing the one already there under the
 * same tag. Most tools start from the same working bitmap. That is the blended bitmap when it
 * exists, is not recycled and blendMode is 0 or 2, and the original bitmap otherwise. Asset
 * folders and private file folders are listed into CollageItem lists for frame packs, cut-out
 * stickers and backgrounds. readIntentExtras must run before handleIntentOptions, because the
 * latter reads midleBundle. Tool fragments report through listener callbacks that store the result
 * on the canvas or sticker and then remove the fragment.
 */
package com.garreza.picshop.feature.frame;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.garreza.picshop.feature.watermark.WaterMarkView;
import com.garreza.picshop.widgets.textsticker.DecorateView;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;

import adapter.EffectListAdapter;
import beauty.picshop.sweet.face.camera.R;
import blur.BlurEffectFragment;
import border.BorderBitmapFragment;
import brush.BrushFragment;
import cache.CollageCache;
import collage.CollageItem;
import collage.EditorCallback;
import collage.ItemAdapter;
import collage.StickerView;
import control.FilterController;
import effect.EffectFragment;
import filter.FilterFragment;
import filter.FullEffectFragment;
import menu.CollageMenuFragment;
import overlay.CollageView;
import tool.BlurFragment;
import util.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity acting as the EditorCallback; its public fields are the shared editor state that the
 * tool methods and the fragment callbacks read and write.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements EditorCallback {

    /**
     * Parent view that receives every view in pendingViews when addPendingViews runs.
     */
    public FrameLayout layout_frame_container;
    /**
     * Overlay tool fragment, looked up by the tag "overlayFragment" or created in
     * showOverlayFragment.
     */
    public CollageView overlayFragment;
    /**
     * Set from the "openOverlay" extra; it opens the overlay tool at start and becomes the overlay
     * fragment's fit-to-screen flag.
     */
    public boolean showOverlay;
    public StickerManager stickerManager;
    /**
     * Frame pack folder names under the "frames" asset folder, filled by loadFrameList.
     */
    public String[] frameNames;
    public float scaleFactor;
    public ImageView backBackground_image;
    public ViewFlipper viewFlipper;
    public ImageView backFrame_image;
    public StickerView stickerView;
    public ItemAdapter itemAdapter;
    public FullEffectFragment frameFragment;
    public FilterFragment imageFilterFragment;
    /**
     * Reset to -1 whenever the blur tool or the frame list is opened from here.
     */
    public int selectedItemIndex;
    public EffectListAdapter effectFragment;
    public HorizontalScrollView footerScrollView;
    public FrameListAdapter frameImageFragment;
    public EffectListAdapter frameEffectAdapter;
    public FilterController filterController;
    public List<CollageItem> collageItems;
    public String selectedImagePath;
    public EffectFragment effectPanelFragment;
    public WaterMarkView waterMarkView;
    public BlurFragment blurFragment;
    public BorderBitmapFragment panelFragment;
    public boolean modified;
    public BrushFragment brushFragment2;
    public CollageMenuFragment collageMenuFragment;
    /**
     * One fragment instance serves the blur, color splash and sticker eraser modes, because each
     * shares the tag "blur_fragment"; a later call reuses it instead of creating another.
     */
    public BlurEffectFragment blurFragment3;
    public float ratio;
    public int selectedIndex;
    public int fromFrame;
    public Parameter frameParameter;
    public int frameResIndex;
    public TextView titleView;
    public TextView valueView;
    /**
     * Default working bitmap for the tools when blendBitmap is not usable.
     */
    public Bitmap originalBitmap;
    public LinearLayout footerLayout;
    public FrameLayout contentLayout;
    public LinearLayout menuLayout;
    /**
     * Takes the place of originalBitmap only while it is non-null, not recycled and blendMode is 0
     * or 2.
     */
    public Bitmap blendBitmap;
    public ImageButton actionButton;
    public int imageOrientation;
    public Matrix baseMatrix;
    /**
     * Launch extras, captured in readIntentExtras; this stays null until that method runs.
     */
    public Bundle midleBundle;
    public LinearLayoutManager layoutManager;
    public StickerView selectedSticker;
    public CanvasView canvasView;
    public boolean showFramesOnStart;
    public Animation animation;
    public boolean hideFrame;
    public String tag = "Editor";
    public int modePipSticker = 4;
    public int modeBlur = 5;
    /**
     * Starts at 2, so a valid blendBitmap is picked by default.
     */
    public int blendMode = 2;
    /**
     * Output buffer of getTransformMatrix; each caller gets this same instance, so every call
     * overwrites what earlier callers hold.
     */
    public Matrix transformMatrix = new Matrix();
    public Matrix extraMatrix = new Matrix();
    public int alpha = 255;
    /**
     * Searched by selectFrameByName; an index here also indexes backgroundItems, so the two lists
     * must stay aligned.
     */
    public List<String> frameKeys = new ArrayList<>();
    public boolean imageLoaded = false;
    public boolean frameApplied = false;
    public boolean stickerAdded = false;
    public boolean filterApplied = false;
    /**
     * Set to true again in readIntentExtras; while true, handleIntentOptions zeroes the panel
     * margins.
     */
    public boolean resetPanelMargins = true;
    public List<CollageItem> backgroundItems = new ArrayList<>();
    public List<CollageItem> patternItems = new ArrayList<>();
    public boolean isLoading = false;
    public boolean openSticker = false;
    public boolean autoApply = false;
    /**
     * Views attached to layout_frame_container in list order by addPendingViews.
     */
    public ArrayList<View> pendingViews = new ArrayList<>();

    /**
     * Watches a ViewGroup's children and hooks each DecorateView that is added; removals need no
     * cleanup here.
     */
    public class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Other child types pass through untouched; on every touch-up the decoration's data
            // gets a freshly rebuilt transform matrix.
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        data.applyMatrix(FrameEditorActivity.this.getTransformMatrix());
                    }
                });
            }

        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Switches to tool page 10, opens the "blur" mode on the working bitmap and clears the item
     * selection.
     */
    public final void applyBlurEffect() {
        showToolPage(10);
        // The blended bitmap is only used for blend modes 0 and 2
        Bitmap bitmap = this.originalBitmap;
        if (blendBitmap != null && !blendBitmap.isRecycled() && (blendMode == 0 || blendMode == 2)) {
            bitmap = blendBitmap;
        }
        showBlurFragment("blur", bitmap, null);
        this.selectedItemIndex = -1;
    }

    /**
     * Both matrices are reset first, so extraMatrix is identity when concatenated and the returned
     * matrix equals baseMatrix.
     */
    public Matrix getTransformMatrix() {
        this.transformMatrix.reset();
        this.extraMatrix.reset();
        this.transformMatrix.set(this.baseMatrix);
        this.transformMatrix.postConcat(this.extraMatrix);
        return this.transformMatrix;
    }

    /**
     * Same bitmap choice as applyBlurEffect, but in "colorSplash" mode, and it leaves the tool
     * page and selection unchanged.
     */
    public final void applyColorSplashEffect() {
        Bitmap bitmap = this.originalBitmap;
        if (blendBitmap != null && !blendBitmap.isRecycled() && (blendMode == 0 || blendMode == 2)) {
            bitmap = blendBitmap;
        }
        showBlurFragment("colorSplash", bitmap, null);
    }

    /**
     * Type 3 lists the asset folder "cut/<name>", type 0 lists the app's private "bg/<name>"
     * directory, and any other type yields an empty list; the background image is shown first
     * unless isLoading is set.
     */
    public final List<CollageItem> loadStickerItems(String stickerName, int type) {
        if (!isLoading) {
            backBackground_image.setVisibility(View.VISIBLE);
        }
        List<CollageItem> list = new ArrayList<>();
        String[] templates;
        int length;
        int i;

        if (type == 3) {
            try {
                // AssetManager.list throws before the loop adds anything, so an IOException here
                // is printed and the list comes back empty.
                templates = getAssets().list("cut/" + stickerName);
                length = templates.length;

                for (i = 0; i < length; ++i) {
                    String file_name = templates[i];
                    CollageItem collageItem = new CollageItem(-1, "cut/" + stickerName + "/" + file_name);
                    collageItem.setType(3);
                    list.add(collageItem);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            // File.list returns null for a missing directory; length then becomes 0 and an empty
            // list is returned.
            templates = new File("/data/data/beauty.picshop.sweet.face.camera/files/bg/" + stickerName).list();
            length = templates == null ? 0 : templates.length;

            for (i = 0; i < length; ++i) {
                String file_name = templates[i];
                // Names containing ".io" are skipped; for example "a.io" is dropped and "b.png"
                // becomes a type 0 item.
                if (!file_name.contains(".io")) {
                    CollageItem collageItem = new CollageItem(-1, "/data/data/beauty.picshop.sweet.face.camera/files/bg/" + stickerName + "/" + file_name);
                    collageItem.setType(0);
                    list.add(collageItem);
                }
            }
        }

        return list;
    }

    /**
     * Applies the launch extras in three stages: a shop deep link, then exactly one start-up tool,
     * then button hiding, margins and the scroll hint. f2 is 1 only when the shop link targets
     * frames, and autoApply opens the PIP sticker tab only when f2 is 0.
     */
    public final void handleIntentOptions() {
        int f2 = 0;
        int i2;
        // When "shop" is true, typeItem must be present, since equals is called on it. The tab
        // switches are posted to the main looper (0, 50 or 100 ms) instead of running inline.
        if (this.midleBundle.getBoolean("shop", false)) {
            String typeItem = this.midleBundle.getString("typeItem");
            if (typeItem.equals("background")) {
                new Handler().postDelayed(() -> FrameEditorActivity.this.showBackgroundTab(), 0L);
                f2 = 0;
            } else if (typeItem.equals("frame")) {
                f2 = 1;
                // The frame list fragment is opened only if none is found by tag or the one found
                // is not visible; its items are shown 100 ms later.
                this.frameImageFragment = (FrameListAdapter) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (this.frameImageFragment == null || !this.frameImageFragment.isVisible()) {
                    openFrameImageFragment();
                }

                new Handler().postDelayed(() -> FrameEditorActivity.this.showFrameItems(), 100L);
            } else if (typeItem.equals("sticker")) {
                f2 = 0;
                this.openSticker = true;
                new Handler().postDelayed(() -> FrameEditorActivity.this.showStickerTab(), 50L);
            }
        }

        // A fromFrame of -3 selects the PIP tool after 100 ms, independently of the chain below.
        if (this.fromFrame == -3) {
            new Handler().postDelayed(() -> FrameEditorActivity.this.selectPipTool(), 100L);
        }

        if (this.autoApply && f2 == 0) {
            showPipStickerTab();
        }

        boolean openMotion = this.midleBundle.getBoolean("openMotion", false);
        boolean openPIP = this.midleBundle.getBoolean("openPIP", false);
        boolean openGlitch = this.midleBundle.getBoolean("openGlitch", false);
        boolean openSplash = this.midleBundle.getBoolean("openSplash", false);
        boolean openBrush = this.midleBundle.getBoolean("openBrush", false);
        boolean openCrop = this.midleBundle.getBoolean("openCrop", false);
        boolean openBlur = this.midleBundle.getBoolean("openBlur", false);
        this.showOverlay = this.midleBundle.getBoolean("openOverlay", false);
        String selectedSticker = this.midleBundle.getString("selectedSticker", null);
        // Only the first true flag in this else-if chain takes effect; for example, with openPIP
        // and openBlur both true, only PIP opens and only its button is made visible.
        if (openMotion) {
            openMotionFragment();
        } else if (openPIP) {
            (findViewById(R.id.button_pip_pip)).setVisibility(View.VISIBLE);
            openPipFragment();
        } else if (openGlitch) {
            (findViewById(R.id.button_pip_glitch)).setVisibility(View.VISIBLE);
            openGlitchFragment();
        } else if (openSplash) {
            (findViewById(R.id.button_pip_color)).setVisibility(View.VISIBLE);
            applyColorSplashEffect();
        } else if (openBrush) {
            (findViewById(R.id.button_pip_brush)).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (openCrop) {
            showCropFragment();
            showPipStickerTab();
        } else if (openBlur) {
            applyBlurEffect();
        } else if (this.showFramesOnStart) {
            if (!this.openSticker) {
                showToolPage(10);
                this.selectedItemIndex = -1;
                openFrameImageFragment();
            }
        } else if (this.showOverlay) {
            showOverlayFragment();
        } else if (selectedSticker != null && !selectedSticker.equals("")) {
            // For "_default_overlay", the stored position picks an entry from
            // CollageCache.effectCollections only when 0 ≤ position < size; with 5 entries,
            // position 5 is ignored. The overlay is then applied, the adapter row highlighted and
            // the list scrolled to it.
            if (selectedSticker.equals("_default_overlay")) {
                if (effectFragment != null) {
                    showToolPage(8);
                    i2 = this.midleBundle.getInt("selectedStickerPos", -1);
                    if (i2 >= 0) {
                        List<CollageItem> effectCollections = CollageCache.effectCollections;
                        if (effectCollections != null && effectCollections.size() > i2) {
                            CollageItem collageItem = effectCollections.get(i2);
                            FrameEditorActivity.this.imageFilterFragment.selectOverlay(true, collageItem.path);
                            FrameEditorActivity.this.imageFilterFragment.applyOverlay();
                            FrameEditorActivity.this.effectFragment.selectPosition(i2);
                            if (this.layoutManager != null) {
                                this.layoutManager.scrollToPosition(i2);
                            }
                        }
                    }
                }
            } else {
                showPipStickerTab();
            }
        } else {
            // Frame type 0 applies the resource from "selectedFrameRes" (default 0), shows the
            // frame tab and sets frameResIndex to -2. Type 2 only shows the frame tab, -2 shows
            // tool page 10, and other values change nothing.
            i2 = this.midleBundle.getInt("selectedFrameType", -1);
            this.midleBundle.getString("selectedPackFrame", null);
            if (i2 == 0) {
                selectFrame(this.midleBundle.getInt("selectedFrameRes", 0));
                showFrameTab();
                if (i2 == 1) {
                    this.frameResIndex = -1;
                } else if (i2 == 0) {
                    this.frameResIndex = -2;
                }
            } else if (i2 == 2) {
                showFrameTab();
            } else if (i2 == -2) {
                showToolPage(10);
            }
        }

        // Hiding runs after tool selection, so a button made visible above, such as glitch, is
        // still hidden when its hide flag is set.
        boolean hideEffect = this.midleBundle.getBoolean("hideEffect", false);
        boolean hideBlur = this.midleBundle.getBoolean("hideBlur", false);
        boolean hideGlitch = this.midleBundle.getBoolean("hideGlitch", false);
        if (hideEffect) {
            findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        }

        if (hideBlur) {
            findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        }

        if (hideGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);
        }

        if (this.resetPanelMargins) {
            setPanelMargins(0, 0, 0, 0);
        }

        // Hint animation: it scrolls to the footer's inner container at 500 ms and back to the
        // start at 1500 ms.
        if (ScreenUtils.shouldShowScrollHint(this)) {
            LinearLayout layout = findViewById(R.id.square_footer_inner_container);
            this.footerScrollView.postDelayed(() -> FrameEditorActivity.this.scrollToChild(layout), 500L);
            this.footerScrollView.postDelayed(() -> FrameEditorActivity.this.scrollToStart(), 1500L);
        }
    }


    /**
     * Adds in list order and does not clear the list afterwards.
     */
    public final void addPendingViews() {
        for (int i = 0; i < this.pendingViews.size(); ++i) {
            this.layout_frame_container.addView(this.pendingViews.get(i));
        }
    }


    /**
     * Every file in "frames/<name>" becomes a type 3 item, and the frame background is shown;
     * loadFrameList hides it again. An IOException is printed and leaves the list empty.
     */
    public final List<CollageItem> loadFrameItems(String stickerName) {
        this.backFrame_image.setVisibility(View.VISIBLE);
        List<CollageItem> list = new ArrayList<>();

        try {
            String[] templates = getAssets().list("frames/" + stickerName);
            int length = templates.length;

            for (int i = 0; i < length; ++i) {
                String file_name = templates[i];
                CollageItem collageItem = new CollageItem(-1, "frames/" + stickerName + "/" + file_name);
                collageItem.setType(3);
                list.add(collageItem);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Linear search for the first key that contains name as a substring; with keys
     * ["summer","winter"], "ter" matches index 1. A match loads stickers using the type stored in
     * backgroundItems at the same index, and no match does nothing.
     */
    public final void selectFrameByName(String name) {
        int i = 0;
        while (true) {
            if (i >= this.frameKeys.size()) {
                i = -1;
                break;
            }

            if (this.frameKeys.get(i).contains(name)) {
                break;
            }

            i++;
        }

        if (i != -1) {
            this.patternItems = this.loadStickerItems(this.frameKeys.get(i), this.backgroundItems.get(i).getIndex());
            this.setupPatternList(this.patternItems, false);
        }

    }


    /**
     * Brings the blur container to the front. A new fragment receives the mode, the overlay and
     * the given image; a fragment already registered under "blur_fragment" ignores mode,
     * originalImage and overlayImage and is re-pointed at brushListener and the current working
     * bitmap.
     */
    public void showBlurFragment(String mode, Bitmap originalImage, Bitmap overlayImage) {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        this.blurFragment3 = (BlurEffectFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (this.blurFragment3 == null) {
            BlurEffectFragment.ResultListener listener;
            this.blurFragment3 = BlurEffectFragment.newInstance(mode);
            this.blurFragment3.setListener(this.brushListener);
            // Sticker eraser mode gets the selected sticker and the canvas offset, and its own
            // listener replaces brushListener. On apply, previewing is switched off, the result
            // becomes the current sticker's bitmap, and the fragment from getBrushHelper has its
            // image cleared and is removed; cancel only clears and removes.
            if (mode.equalsIgnoreCase("eraser_sticker")) {
                this.blurFragment3.setSticker(this.selectedSticker);
                this.blurFragment3.setOffset(this.canvasView.getOffsetX(), this.canvasView.getOffsetY());
                listener = new BlurEffectFragment.ResultListener() {
                    @Override
                    public void onApplied(Bitmap bitmap) {
                        FrameEditorActivity.setPreviewing(FrameEditorActivity.this, false);
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        FrameEditorActivity.getBrushHelper(FrameEditorActivity.this).setImage(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBrushHelper(FrameEditorActivity.this)).commit();
                    }

                    @Override
                    public void onCancelled(boolean revert) {
                        FrameEditorActivity.getBrushHelper(FrameEditorActivity.this).setImage(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBrushHelper(FrameEditorActivity.this)).commit();
                    }
                };

                this.blurFragment3.setListener(listener);
            }

            if (overlayImage != null) {
                this.blurFragment3.setOverlayBitmap(overlayImage);
            }

            this.blurFragment3.setImage(originalImage);
            // commitAllowingStateLoss lets the add proceed even after the activity state is saved,
            // accepting that it may not survive a restore.
            this.getSupportFragmentManager().beginTransaction().add(R.id.blur_fragment_container, this.blurFragment3, "blur_fragment").commitAllowingStateLoss();
        } else {
            this.blurFragment3.setListener(this.brushListener);
            Bitmap bitmap2 = this.originalBitmap;
            if (this.blendBitmap != null && !this.blendBitmap.isRecycled() && (this.blendMode == 0 || this.blendMode == 2)) {
                bitmap2 = this.blendBitmap;
            }

            this.blurFragment3.setImage(bitmap2);
        }

    }


    /**
     * Decodes the first file of the first folder under "cut", both in the order AssetManager.list
     * returns them. The stream is closed by try-with-resources, and an IOException yields null.
     */
    public final Bitmap loadCutBitmap() {
        try {
            String[] templates = getAssets().list("cut");
            String[] file_names = getAssets().list("cut/" + templates[0]);
            try (InputStream in = getAssets().open("cut/" + templates[0] + "/" + file_names[0])) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * frameFragment and frameParameter must already be set; the effect panel is made visible after
     * the frame is applied.
     */
    public void applyCurrentFrame() {
        this.frameFragment.applyFrame(this.originalBitmap, this.frameParameter);
        setEffectFragmentVisible(true);
    }


    /**
     * Reuses the fragment tagged "borderBitmapFragment" or creates one, and replaces its listener
     * on every call. On apply, the result becomes the canvas blur eraser bitmap, the fragment is
     * removed and the editor refreshed; cancel only removes it.
     */
    public final void showBorderFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        this.panelFragment = (BorderBitmapFragment) getSupportFragmentManager().findFragmentByTag("borderBitmapFragment");
        if (this.panelFragment == null) {
            this.panelFragment = BorderBitmapFragment.create();
        }

        this.panelFragment.setListener(new BorderBitmapFragment.BitmapListener() {
            @Override
            public void onApplied(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.panelFragment).commit();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onCancelled(boolean revert) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.panelFragment).commit();
            }
        });
        Bitmap bitmap = this.originalBitmap;
        if (this.blendBitmap != null && !this.blendBitmap.isRecycled() && (this.blendMode == 0 || this.blendMode == 2)) {
            bitmap = this.blendBitmap;
        }

        this.panelFragment.setBitmap(bitmap);
        // Only a fragment not yet added gets the intent extras as arguments and is added, so
        // repeated calls just refresh the bitmap and listener.
        if (!this.panelFragment.isAdded()) {
            this.panelFragment.setArguments(this.getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, this.panelFragment, "borderBitmapFragment").commitAllowingStateLoss();
        }
    }


    /**
     * One type 3 item per frame pack folder, using its first file as the entry; an IOException on
     * one pack skips only that pack, and other exceptions are swallowed, returning what was
     * collected so far.
     */
    public final List<CollageItem> loadFrameList() {
        backFrame_image.setVisibility(View.GONE);
        List<CollageItem> list = new ArrayList<>();
        try {
            this.frameNames = getAssets().list("frames");
            if (this.frameNames != null && this.frameNames.length > 0) {
                // The first file of every frame pack serves as its thumbnail
                for (int i = 0; i < this.frameNames.length; ++i) {
                        try {
                            String[] file_names = getAssets().list("frames/" + this.frameNames[i]);
                            CollageItem collageItem = new CollageItem(-1, "frames/" + this.frameNames[i] + "/" + file_names[0]);
                            collageItem.setType(3);
                            list.add(collageItem);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                }
            }
        } catch (Exception e) {
        }
        return list;
    }


    /**
     * Asks for any image through a GET_CONTENT chooser; the result arrives under
     * galleryRequestCode, and a toast is shown when no activity can handle it.
     */
    public void pickImageFromGallery(int galleryRequestCode) {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction("android.intent.action.GET_CONTENT");
        try {
            safeStartActivityForResult(this, Intent.createChooser(pickIntent, "Select Picture"), galleryRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same reuse-or-create pattern as showBorderFragment; the tag "brushFragmemt" is spelled
     * identically in the lookup and in the add, and both must match for reuse to work.
     */
    public final void showBrushFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        this.brushFragment2 = (BrushFragment) getSupportFragmentManager().findFragmentByTag("brushFragmemt");
        if (this.brushFragment2 == null) {
            this.brushFragment2 = BrushFragment.newInstance();
        }

        this.brushFragment2.setListener(new BrushFragment.BrushListener() {
            @Override
            public void onApplied(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.brushFragment2).commit();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onCancelled() {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.brushFragment2).commit();
            }
        });
        Bitmap bitmap = this.originalBitmap;
        if (this.blendBitmap != null && !this.blendBitmap.isRecycled() && (this.blendMode == 0 || this.blendMode == 2)) {
            bitmap = this.blendBitmap;
        }

        this.brushFragment2.setBitmap(bitmap);
        if (!this.brushFragment2.isAdded()) {
            this.brushFragment2.setArguments(this.getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, this.brushFragment2, "brushFragmemt").commitAllowingStateLoss();
        }
    }

    /**
     * The launching intent must carry extras, because getExtras returns null otherwise and the
     * next line dereferences it. A missing "orientationImage" reads as 0.
     */
    public final void readIntentExtras() {
        this.midleBundle = this.getIntent().getExtras();
        this.fromFrame = midleBundle.getInt("fromFrame", 0);
        this.selectedImagePath = this.midleBundle.getString("selectedImagePath");
        this.midleBundle.getInt("MAX_SIZE");
        this.imageOrientation = this.midleBundle.getInt("orientationImage");
        this.hideFrame = this.midleBundle.getBoolean("hideFrame", false);
        this.resetPanelMargins = true;
    }

    /**
     * The image and fit-to-screen flag are set only when the fragment is created; a fragment found
     * by tag keeps its earlier values. replace with commit, unlike the other tools, throws if
     * called after the activity state is saved.
     */
    public final void showOverlayFragment() {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        this.overlayFragment = (CollageView) this.getSupportFragmentManager().findFragmentByTag("overlayFragment");
        if (this.overlayFragment == null) {
            this.overlayFragment = new CollageView();
            this.overlayFragment.setImage(this.originalBitmap);
            this.overlayFragment.setFitToScreen(this.showOverlay);
            this.overlayFragment.setListener(new BlurEffectFragment.ResultListener() {
                @Override
                public void onApplied(Bitmap bitmap) {
                    // The applied result is stored through setOverlayBitmap before the fragment
                    // from getMaskDrawer is removed; cancel only removes it.
                    FrameEditorActivity.setOverlayBitmap(FrameEditorActivity.this, bitmap);
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getMaskDrawer(FrameEditorActivity.this)).commit();
                }

                @Override
                public void onCancelled(boolean revert) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getMaskDrawer(FrameEditorActivity.this)).commit();
                }
            });
        }

        this.getSupportFragmentManager().beginTransaction().replace(R.id.blur_fragment_container, this.overlayFragment, "overlayFragment").commit();
    }
}
