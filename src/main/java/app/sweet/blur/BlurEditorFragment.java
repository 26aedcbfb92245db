/*
 * Hosts a MaskEditorView over a bitmap so the user can paint a mask in blur, colour-splash,
 * sticker-eraser or default mode, with a brush panel and a blur-type panel switched by tabs. The
 * host passes the mode through newInstance and must call setBitmap, plus setMaskBitmap, setOffset,
 * setSticker and setResultListener as the mode needs, before the view is created. onCreateView
 * binds views and listeners, scales the bitmaps to the screen width, then builds the mask view for
 * the mode. Brush size and hardness live in the "setting" preferences; panel events save them,
 * show a preview overlay and push them to the mask view. Apply hands the result bitmap to the
 * EditorCallback, and in sticker-eraser mode the mask is first mapped back into sticker space.
 */
package app.sweet.blur;

import analytics.Analytics;

import broadcast.BroadcastHelper;

import app.bitmap.BitmapRecycler;

import matrix.BitmapMatrix;

import brush.BrushPanel;

import blurtype.BlurTypePanel;

import stroke.StrokePath;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import sweet.face.footer.lists.FrameEditorActivity;
import sweet.face.mvp.common.pojo.StickerData;
import sweet.face.provider.support.StickerHolder;
import sweet.face.thread.http.MaskEditorView;

public class BlurEditorFragment extends Fragment implements com.telriro.ads.i_2 {

    FrameLayout contentFrame;
    private androidx.fragment.app.FragmentActivity hostActivity;
   TabLayout tabLayout;
    private BrushPanel activePanel;
    private BrushPanel brushPanel;
    private BrushPanel.BrushPanelListener brushPanelListener;
    private BlurTypePanel blurTypePanel;
    BlurTypePanel.BlurTypeListener blurTypeListener;
    private MaskEditorView maskView;
    private View rootView;
    private ImageView brushPreview;
    private LinearLayout toggleLayout;
    private RelativeLayout canvasLayout;
    private ImageButton applyButton;
    private ImageButton cancelButton;
    private TextView titleText;
    /**
     * Both flags are set when a tab other than the first is selected; the next width or radius
     * event from the brush panel is then ignored once, and that event clears the flag instead of
     * saving and previewing.
     */
    boolean skipStrokeEvent = false;
    boolean skipBlurEvent = false;
    private Context context;
    /**
     * Read from the arguments in onCreate; "blur", "colorSplash" and "eraser_sticker" pick their
     * own branch in applyMode and any other value takes the default branch.
     */
    String mode;
    private EditorCallback callback;
    /**
     * Replaced by a screen-width scaled copy in scaleBitmapsToScreen before any mask view is
     * built.
     */
    private Bitmap baseBitmap;
    /**
     * Set through setMaskBitmap and passed as the second image to the mask view in the default
     * mode; may be null, in which case it is not scaled.
     */
    private Bitmap originalBitmap;
    StickerHolder stickerHolder;
    /**
     * Built only in eraser_sticker mode; the apply handler inverts it, so in that mode it must
     * exist before apply is pressed.
     */
    private Matrix canvasMatrix;
    /**
     * offsetX and offsetY are subtracted from the sticker's canvas matrix so the sticker layer
     * lines up with the base bitmap's origin.
     */
    float offsetX;
    float offsetY;
    private boolean ready = false;


    /**
     * Builds an erasing stroke paint: DST_IN with alpha 0 clears destination pixels under the
     * stroke, and a blur mask feathers the edge. The width comes from the stored "size", not from
     * the argument. Hardness at or beyond 0 or 100 gives a hard edge; otherwise the blur radius is
     * size*(100-hardness)*1.8/200, e.g. size 50 and hardness 75 give 50*25*1.8/200 = 11.25.
     */
    private Paint createStrokePaint(int hardness) {
        BlurMaskFilter filter;
        int strokeSize = this.getPrefValue(0);
        Paint paint = new Paint();
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float strokeWidth = ((float)strokeSize);
        paint.setStrokeWidth(strokeWidth);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if(hardness >= 100 || hardness <= 0) {
            filter = null;
        }
        else {
            float blurFactor = 1.8f;
            if(hardness > 0) {
                paint.setMaskFilter(new BlurMaskFilter(strokeSize * (100 - hardness) * blurFactor / 200f, BlurMaskFilter.Blur.NORMAL));
                return paint;
            }

            filter = new BlurMaskFilter(blurFactor * strokeWidth / 2f, BlurMaskFilter.Blur.NORMAL);
        }

        paint.setMaskFilter(filter);
        return paint;
    }

    /**
     * Chooses how the MaskEditorView is constructed for the current mode, then wires it to the
     * brush panel and adds it to the canvas layout; it relies on bindViews having created
     * brushPanel and bound the title and apply button.
     */
    private void applyMode() {
        if(this.mode.equals("blur")) {
            this.maskView = new MaskEditorView(this.getContext(), this.baseBitmap, Boolean.TRUE);
        }
        else if(this.mode.equals("colorSplash")) {
            this.titleText.setText("Color Splash");
            this.maskView = new MaskEditorView(this.getContext(), this.baseBitmap, Boolean.FALSE);
            this.rootView.findViewById(2131362746).setVisibility(View.GONE);
            this.applyButton.setImageResource(2131231463);
            // Passing colour 0 sets a fully transparent colour filter on the apply button icon.
            this.applyButton.setColorFilter(0);
        }
        else if(this.mode.equals("eraser_sticker")) {
            // Draw the sticker into a layer matching the base bitmap, using the editor's canvas transform
            Bitmap stickerLayer = Bitmap.createBitmap(this.baseBitmap.getWidth(), this.baseBitmap.getHeight(), this.baseBitmap.getConfig());
            Canvas canvas = new Canvas(stickerLayer);
            Matrix matrix = new Matrix();
            // The sticker's own canvas matrix is copied, not shared, so the later translate and
            // scale leave the sticker data unchanged.
            this.canvasMatrix = matrix;
            matrix.set(this.stickerHolder.getStickerData().getCanvasMatrix());
            this.canvasMatrix.postTranslate((-this.offsetX), (-this.offsetY));
            // The layer is scaled by the host activity's main matrix scale around the point where
            // (0,0) now maps, so that point stays put; e.g. if the origin maps to (40,60) and the
            // scale is 2, everything grows twofold about (40,60).
            float scale = BitmapMatrix.getScale((((FrameEditorActivity)this.getActivity()).mainMatrix));
            float[] origin = new float[2];
            origin[0] = 0f;
            origin[1] = 0f;
            this.canvasMatrix.mapPoints(origin);
            this.canvasMatrix.postScale(scale, scale, origin[0], origin[1]);
            canvas.setMatrix(this.canvasMatrix);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            Bitmap stickerBitmap = this.stickerHolder.getSavedStickerBitmap();
            StickerData stickerData = this.stickerHolder.stickerData;
            // The saved sticker bitmap is drawn at its stored position under the combined
            // transform, giving a layer the size of the base bitmap.
            canvas.drawBitmap(stickerBitmap, stickerData.xPos, stickerData.yPos, paint);
            this.maskView = new MaskEditorView(this.getContext(), this.baseBitmap, stickerLayer);
            this.rootView.findViewById(2131362746).setVisibility(View.GONE);
        }
        else {
            this.rootView.findViewById(2131362746).setVisibility(View.GONE);
            this.maskView = new MaskEditorView(this.getContext(), this.baseBitmap, this.originalBitmap);
        }

        // Undo is wired both ways: the mask view reports undo availability to the brush panel, and
        // the panel's undo button calls back into the mask view.
        this.maskView.setOnUndoStateListener(this.brushPanel);
        this.maskView.setStrokeWidth(this.getPrefValue(0));
        // The stored "hardness" value is what the mask view receives as its blur radius.
        this.maskView.setBlurRadius(this.getPrefValue(1));
        this.brushPanel.setOnUndoClick(this.maskView.getOnUndoClick());
        this.addOverlay(this.maskView);
    }

    /**
     * Scales each bitmap to the display width while keeping its aspect ratio, truncating the
     * height; e.g. 1000x1500 on a 1080-wide screen gives a ratio of 0.667 and a 1080x1620 bitmap.
     * applyMode runs afterwards so the mask view gets the scaled bitmaps.
     */
    private void scaleBitmapsToScreen() {
        double aspectRatio = ((double)this.baseBitmap.getWidth()) / this.baseBitmap.getHeight();
        int screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        this.baseBitmap = Bitmap.createScaledBitmap(this.baseBitmap, screenWidth, ((int)(screenWidth / aspectRatio)), false);
        if(this.originalBitmap != null) {
            double originalRatio = ((double)this.originalBitmap.getWidth()) / this.originalBitmap.getHeight();
            int originalWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
            this.originalBitmap = Bitmap.createScaledBitmap(this.originalBitmap, originalWidth, ((int)(originalWidth / originalRatio)), false);
        }

        this.applyMode();
    }

    /**
     * Index 0 reads "size" and any other index reads "hardness"; both default to 50 when nothing
     * is stored.
     */
    private int getPrefValue(int which) {
        SharedPreferences prefs = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String key = "size";
        int defaultValue = 50;
        if(which != 0) {
            key = "hardness";
        }

        return prefs.getInt(key, defaultValue);
    }

    private void bindClickListeners() {
        this.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap result;
                // In sticker-eraser mode the painted mask is in base-bitmap space, so it is
                // redrawn into sticker space and used to cut the sticker.
                if(BlurEditorFragment.this.mode.equals("eraser_sticker")) {
                    Bitmap maskBitmap = BlurEditorFragment.this.maskView.getMaskBitmap();
                    Bitmap stickerBitmap = BlurEditorFragment.this.stickerHolder.getSavedStickerBitmap();
                    Matrix inverse = new Matrix();
                    BlurEditorFragment.this.canvasMatrix.invert(inverse);
                    StickerData stickerData = BlurEditorFragment.this.stickerHolder.stickerData;
                    // The inverse undoes the layer transform, and the extra translate moves the
                    // sticker's stored position to (0,0), so the mask lands exactly over the
                    // sticker bitmap.
                    inverse.postTranslate(-stickerData.xPos, -stickerData.yPos);
                    Bitmap mask = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getConfig());
                    Canvas maskCanvas = new Canvas(mask);
                    maskCanvas.setMatrix(inverse);
                    maskCanvas.drawBitmap(maskBitmap, 0f, 0f, null);
                    result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), mask.getConfig());
                    Canvas resultCanvas = new Canvas(result);
                    resultCanvas.drawBitmap(mask, 0f, 0f, null);
                    Paint paint = new Paint();
                    // SRC_IN keeps sticker pixels only where the copied mask has alpha, so erased
                    // areas become transparent in the result.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    paint.setAntiAlias(true);
                    resultCanvas.drawBitmap(BlurEditorFragment.this.stickerHolder.getSavedStickerBitmap(), 0f, 0f, paint);
                    // Only the intermediate mask is recycled; the result bitmap is what the
                    // callback receives.
                    mask.recycle();
                }
                else {
                    result = BlurEditorFragment.this.maskView.getOriginalBitmap();
                }

                BlurEditorFragment.this.callback.onApply(result);
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BlurEditorFragment.this.callback != null) {
                    BlurEditorFragment.this.callback.onFinish(false);
                }
            }
        });
        this.toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle flips the mask view between mode 1 and mode 2, with any value other
                // than 1 going back to 1, and broadcasts "isToggle" true only when switching to 2.
                Intent intent = new Intent("toggle-broadcastintent");
                intent.setAction("toggle-broadcastintent");
                if(BlurEditorFragment.this.maskView.getMode() == 1) {
                    BlurEditorFragment.this.maskView.setMode(2);
                    intent.putExtra("isToggle", true);
                }
                else {
                    BlurEditorFragment.this.maskView.setMode(1);
                    intent.putExtra("isToggle", false);
                }

                // The broadcast is sent only when a host activity was captured in onAttach or
                // onCreate.
                if(BlurEditorFragment.this.hostActivity != null) {
                    BroadcastHelper.getInstance(BlurEditorFragment.this.hostActivity).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Must run before setupTabs, which hands these two listeners to the panels; bindViews calls
     * them in that order.
     */
    private void createListeners() {
        this.brushPanelListener = new BrushPanel.BrushPanelListener() {
            @Override
            public void onSizeSeekReleased() {
                // Releasing either seek bar hides the preview that the change events added.
                BlurEditorFragment.this.removeOverlay(BlurEditorFragment.this.brushPreview);
            }

            @Override
            public void onHardnessSeekReleased() {
                BlurEditorFragment.this.removeOverlay(BlurEditorFragment.this.brushPreview);
            }

            @Override
            public void onRestoreSelected() {
                BlurEditorFragment.this.maskView.setRestore(true);
            }

            @Override
            public void onZoomStateChanged(boolean zoom) {
                BlurEditorFragment.this.maskView.setStateZoom(zoom);
            }

            @Override
            public void onBlurRadiusChanged(int radius) {
                if(!BlurEditorFragment.this.skipBlurEvent) {
                    BlurEditorFragment.this.maskView.setBlurRadius(radius);
                    // Saving and previewing here interact: createSoftBrush saves the radius again
                    // as twice its half, so an odd value such as 37 is stored as 36.
                    BlurEditorFragment.this.savePrefValue(1, radius);
                    BlurEditorFragment.this.showBrushPreview(1, radius);
                }
                else {
                    BlurEditorFragment.this.skipBlurEvent = false;
                }
            }

            @Override
            public void onEraseSelected() {
                BlurEditorFragment.this.maskView.setRestore(false);
            }

            @Override
            public void onStrokeAdded(StrokePath path) {
            }

            @Override
            public void onStrokeWidthChanged(int width) {
                if(!BlurEditorFragment.this.skipStrokeEvent) {
                    BlurEditorFragment.this.maskView.setStrokeWidth(width);
                    // createHardBrush also saves the size, clamped to at least 5, so a width of 3
                    // is stored as 5.
                    BlurEditorFragment.this.savePrefValue(0, width);
                    BlurEditorFragment.this.showBrushPreview(0, width);
                }
                else {
                    BlurEditorFragment.this.skipStrokeEvent = false;
                }
            }
        };
        this.blurTypeListener = new BlurTypePanel.BlurTypeListener() {
            @Override
            public void onBlurTypeSelected(int type) {
                BlurEditorFragment.this.maskView.setBlurBitmap(type);
            }
        };
    }

    private void bindViews() {
        this.titleText = this.rootView.findViewById(2131363086);
        this.contentFrame = this.rootView.findViewById(2131362235);
        this.cancelButton = this.rootView.findViewById(2131362032);
        this.applyButton = this.rootView.findViewById(2131362044);
        this.canvasLayout = this.rootView.findViewById(2131362542);
        this.brushPreview = this.rootView.findViewById(2131362249);
        this.tabLayout = this.rootView.findViewById(2131363041);
        this.toggleLayout = this.rootView.findViewById(2131362083);
        BitmapRecycler.styleTabLayout(this.tabLayout, this.context);
        this.createListeners();
        this.setupTabs(this.tabLayout);
        // Runs once after the first layout, because it removes itself at once; by then applyMode
        // has already created the mask view in onCreateView.
        this.contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BlurEditorFragment.this.contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int screenWidth = BlurEditorFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
                // Free height is the display height minus the content frame, tab bar and title
                // heights.
                int availableHeight = BlurEditorFragment.this.getActivity().getWindowManager().getDefaultDisplay().getHeight() - BlurEditorFragment.this.contentFrame.getHeight() - BlurEditorFragment.this.tabLayout.getHeight() - BlurEditorFragment.this.titleText.getHeight();
                int bitmapHeight = BlurEditorFragment.this.baseBitmap.getHeight();
                // Shrink the bitmap to fit when it is taller than the free space
                if(bitmapHeight > availableHeight) {
                    float available = ((float)availableHeight);
                    float height = ((float)bitmapHeight);
                    float scale = available / height;
                    // Scale fits the bitmap height to the free space and the translate centres it
                    // horizontally: screen 1080, bitmap 1080x1620, free 1200 give scale 0.741,
                    // width 800 and translate (1080-800)/2 = 140.
                    BlurEditorFragment.this.maskView.setScale(scale);
                    BlurEditorFragment.this.maskView.setTranslate(((((float)screenWidth)) - ((((float)BlurEditorFragment.this.baseBitmap.getWidth()))) * scale) / 2f);
                }
                else {
                    // When the bitmap fits, it is only shifted vertically by the centring offset.
                    BlurEditorFragment.this.maskView.setCavasMatrix(BlurEditorFragment.this.computeCanvasOffset());
                }
            }
        });
        if(!this.mode.equals("blur")) {
            // onTabSelected maps every position other than 0 to the blur-type panel, so removing
            // position 1 leaves only the brush panel in non-blur modes.
            this.tabLayout.removeTabAt(1);
        }
    }

    /**
     * The mode travels in the arguments bundle and is read back in onCreate.
     */
    public static BlurEditorFragment newInstance(String mode) {
        BlurEditorFragment fragment = new BlurEditorFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ViewGroup.removeView does nothing when the view is not a child, so this may be called
     * whether or not the preview is shown.
     */
    private void removeOverlay(View view) {
        this.canvasLayout.removeView(view);
    }

    /**
     * Uses the same index-to-key rule as getPrefValue; apply() writes the change in the
     * background.
     */
    private void savePrefValue(int which, int value) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        String key = "size";
        if(which != 0) {
            key = "hardness";
        }

        editor.putInt(key, value);
        editor.apply();
    }

    private void setupTabs(TabLayout layout) {
        // The brush panel starts from the stored size and hardness, so the seek bars match the
        // values the mask view receives in applyMode.
        this.brushPanel = BrushPanel.newInstance(this.getPrefValue(0), this.getPrefValue(1));
        this.brushPanel.setListener(this.brushPanelListener);
        this.activePanel = this.brushPanel;
        this.blurTypePanel = new BlurTypePanel();
        this.blurTypePanel.setMaxValue(100);
        this.blurTypePanel.setListener(this.blurTypeListener);
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Returning to the first tab switches the mask view back to erasing before the
                // brush panel is shown.
                if(tab.getPosition() == 0) {
                    BlurEditorFragment.this.maskView.setRestore(false);
                    BlurEditorFragment.this.showFragment(BlurEditorFragment.this.brushPanel);
                }
                else {
                    BlurEditorFragment.this.showFragment(BlurEditorFragment.this.blurTypePanel);
                    BlurEditorFragment.this.skipStrokeEvent = true;
                    BlurEditorFragment.this.skipBlurEvent = true;
                }

                // The preview overlay is cleared on every tab change.
                BlurEditorFragment.this.removePreviewFromLayout();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        this.showFragment(this.brushPanel);
    }

    /**
     * The preview is removed before being re-added because addView rejects a view that already has
     * a parent; type 0 draws a hard brush of the given size, any other type a soft brush.
     */
    private void showBrushPreview(int type, int value) {
        this.removeOverlay(this.brushPreview);
        Bitmap preview = type == 0 ? this.createHardBrush(value) : this.createSoftBrush(value);
        this.brushPreview.setImageBitmap(preview);
        this.addOverlay(this.brushPreview);
    }

    /**
     * Keeps the first activity seen; it is later used for the toggle broadcast and analytics.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(this.hostActivity == null) {
            this.hostActivity = this.getActivity();
        }
    }

    private void addOverlay(View view) {
        this.canvasLayout.addView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(this.getArguments() != null) {
            // "null" is the fallback string only when arguments exist but hold no mode; without
            // arguments mode stays unset and the equals calls in bindViews would fail.
            this.mode = this.getArguments().getString("mode", "null");
        }

        if(this.hostActivity == null) {
            this.hostActivity = this.getActivity();
        }
    }

    /**
     * Removes the preview only if it is currently a child of the canvas layout.
     */
    private void removePreviewFromLayout() {
        int index;
        for(index = 0; index < this.canvasLayout.getChildCount(); ++index) {
            View child = this.canvasLayout.getChildAt(index);
            if(child == this.brushPreview) {
                this.removeOverlay(this.brushPreview);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: bindViews creates the brush panel and binds the title and apply
        // button, which applyMode, reached through scaleBitmapsToScreen, then uses.
        this.rootView = inflater.inflate(2131558491, container, false);
        this.context = container.getContext();
        this.bindViews();
        this.bindClickListeners();
        this.scaleBitmapsToScreen();
        return this.rootView;
    }

    public void showFragment(Fragment fragment) {
        // The container id is the same one bound as contentFrame, so panels are shown inside this
        // fragment's layout through the activity's fragment manager, under one tag.
        this.getActivity().getSupportFragmentManager().beginTransaction().replace(2131362235, fragment, "fragmentBlur").commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Analytics are reported only when the host is an AppCompatActivity.
        if(this.hostActivity instanceof AppCompatActivity) {
            Analytics.onEditorClosed(this.hostActivity);
        }
    }

    /**
     * Returns half the vertical space left after the tab bar, content frame, another header view
     * and the bitmap; e.g. 2000-150-300-130-1080 = 340 gives 170. The division is on ints, so 341
     * also gives 170.
     */
    private float computeCanvasOffset() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (metrics.heightPixels - this.tabLayout.getHeight() - this.contentFrame.getHeight() - this.rootView.findViewById(2131362786).getHeight() - this.baseBitmap.getHeight()) / 2;
    }

    /**
     * Reports a non-confirmed finish to the listener, if one is set.
     */
    public void cancel() {
        if(this.callback != null) {
            this.callback.onFinish(false);
        }
    }

    /**
     * Reports a confirmed finish to the listener, if one is set.
     */
    public void notifyCallbackEnabled() {
        if(this.callback != null) {
            this.callback.onFinish(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Detaching drops the callback and root view and releases the mask view, which must
        // therefore have been created.
        super.onDetach();
        this.callback = null;
        this.rootView = null;
        this.maskView.release();
    }

    /**
     * Must be set before onCreateView, which scales and measures this bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.baseBitmap = bitmap;
    }

    public void setResultListener(EditorCallback callback) {
        this.callback = callback;
    }

    /**
     * Stored as the second image used by the default mode.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    /**
     * Must be set before onCreateView in eraser_sticker mode, where the offsets shift the sticker
     * layer.
     */
    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setSticker(StickerHolder holder) {
        this.stickerHolder = holder;
    }

    /**
     * Draws a soft brush preview from the hardness value: half of it, or 4 when the half is below
     * 1, plus 50 gives a hardness of at least 51. The circle diameter is twice the stored size and
     * its radius shrinks by (100-hardness)*0.1 percent; e.g. value 40 with size 50 gives hardness
     * 70, shrink 0.03, a 100-pixel bitmap and radius 48.5. The circle outline is then stroked with
     * the erasing paint to feather it.
     */
    public Bitmap createSoftBrush(int value) {
        int half = value / 2;
        if(half < 1) {
            half = 4;
        }

        int hardness = half + 50;
        float shrink = ((float)(100 - hardness)) * 0.001f;
        int size = this.getPrefValue(0) * 2;
        float center = ((float)size) / 2f;
        float radius = center - shrink * center;
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(center, center, radius, paint);
        Bitmap result = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), circle.getConfig());
        canvas = new Canvas(result);
        Path path = new Path();
        path.addCircle(center, center, radius, Path.Direction.CW);
        canvas.drawBitmap(circle, 0f, 0f, null);
        canvas.drawPath(path, this.createStrokePaint(hardness));
        // Stores the adjusted value, so 0 or 1 is saved as 8 and odd values lose one.
        this.savePrefValue(1, half * 2);
        return result;
    }

    /**
     * Clamps the size to at least 5 and draws a filled circle of that diameter centred in a bitmap
     * 10 pixels wider; e.g. 3 becomes 5 in a 15x15 bitmap. The clamped size is saved as "size".
     */
    public Bitmap createHardBrush(int size) {
        if(size < 5) {
            size = 5;
        }

        int bitmapSize = size + 10;
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        this.savePrefValue(0, size);
        return bitmap;
    }

    /**
     * Implementers supply onResult and onCancel; the two default methods route this fragment's
     * calls to them.
     */
    public interface EditorCallback {
        void onResult(Bitmap bitmap);

        void onCancel(boolean confirmed);

        /** This fragment and EraserFragment hand the result on through this name. */
        default void onApply(Bitmap bitmap) {
            onResult(bitmap);
        }

        /**
         * cancel and the cancel button pass false and notifyCallbackEnabled passes true; the flag
         * reaches onCancel unchanged.
         */
        default void onFinish(boolean confirmed) {
            onCancel(confirmed);
        }
    }
}
