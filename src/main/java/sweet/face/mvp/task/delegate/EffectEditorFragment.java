/*
 * Runs an image editing panel where the user picks an effect from a preview list, an overlay and a
 * texture from two horizontal lists, and sets their strength with seek bars. The choices are kept
 * in parameter, which onActivityCreated restores from arguments or saved state before it builds
 * the lists and panels; selectTab copies it into savedParameter, and applyIfChanged compares
 * against that copy. Overlay and texture changes go through startRender, whose RenderTask blends
 * them onto a fresh copy of sourceBitmap, keeps the result in filteredBitmap and passes it to
 * resultListener.onApplied. Effect clicks and the opacity bar instead send one-off bitmaps to
 * resultListener.onPreview. setSourceBitmap and setResultListener must be called before any of
 * these paths run, because both fields are used without a null check.
 */
package sweet.face.mvp.task.delegate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.picshop.sweet.face.camera.R;

import com.google.android.material.tabs.TabLayout;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.telriro.ads.i_2;

import effectlist.EffectAdapter;
import effectmodel.Effect;
import effectoption.EffectOption;
import effects.EffectRegistry;
import previewclick.PreviewClickListener;
import previewmodel.PreviewItem;
import previews.PreviewStore;
import app.bitmap.BitmapRecycler;
import textures.TextureAdapter;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor fragment for effects, overlays and textures. Selections live in parameter, and renders
 * land in filteredBitmap and go out through resultListener.
 */
public class EffectEditorFragment extends Fragment implements i_2 {
    private final int mainMode = 1;
    private final int defaultMode = 0;
    private int currentMode = 0;
    /**
     * Both paints are static, so every instance shares them, and each initPaints call replaces
     * them with new objects.
     */
    public static Paint sepiaPaint;
    public static Paint grayscalePaint;
    ViewFlipper panelFlipper;
    /**
     * Set true in onPreExecute and set false in onPostExecute, or in doInBackground when the
     * render is skipped.
     */
    boolean isRendering;
    SelectionListener selectionListener;
    ResultListener resultListener;
    private EffectAdapter effectAdapter;
    TextureAdapter textureAdapter;
    TextureAdapter overlayAdapter;
    Bitmap cachedBitmap;
    Context context;
    Activity activity;
    /**
     * Snapshot of parameter taken by selectTab before each tab action other than the apply action,
     * so applyIfChanged can tell whether anything moved since that snapshot.
     */
    Parameter savedParameter = new Parameter();
    /**
     * Panel index given to showPanel and updateTitle in onActivityCreated; in showPanel, 2 is the
     * overlay branch, and updateTitle(2) reads the third tab button.
     */
    int initialTab = 2;
    PhotoEditFragment.PlaceholderListener loadListener;
    PhotoEditFragment.OnIndexChangedListener progressListener;
    /**
     * Static, so one value is shared by all instances; onCreate calls MemoryUtils.warmUp only
     * while it is true.
     */
    static boolean needsInit;
    /**
     * When true, rendering and applyTexture still run while the fragment is not added to an
     * activity.
     */
    private boolean forceApply;
    private TabLayout tabLayout;
    private LinearLayout resetLayout;
    SeekBar opacitySeekBar;
    int controlHeight;
    private LinearLayout emptyPanel;
    Button[] tabButtons;
    private LinearLayout overlayPanel;
    SeekBar overlaySeekBar;
    SeekBar textureSeekBar;
    /**
     * Resource id that renderEffects loads through loadBitmapResource in place of the selected
     * overlay while overlayEnabled is true.
     */
    private int overlayMode;
    private boolean overlayEnabled;
    private Bitmap sourceBitmap;
    private RelativeLayout optionsPanel;
    private Button fitButton;
    /**
     * Passed to drawBlended as reducedAlpha: true stretches the overlay on each axis separately,
     * false scales both axes by the larger factor. The fit button flips it.
     */
    private boolean fitMode;
    private LinearLayout texturePanel;
    private boolean initialized = true;
    private Animation slideOutRight;
    private Animation slideInRight;
    private Animation slideInLeft;
    private Animation slideOutLeft;
    /**
     * Passed unchanged to both TextureAdapter constructors.
     */
    private int maxSize = 1000;
    /**
     * drawBlended draws overlays with this paint, so textureSeekBar, through setTextureAlpha, sets
     * the alpha of the overlay layer.
     */
    private Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * applyTexture draws textures with this paint, so overlaySeekBar, through setOverlayAlpha,
     * sets the alpha of the texture layer.
     */
    private Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null after setSourceBitmap; filled by an effect click, by applyEffect when it is still null,
     * and by each finished RenderTask. The opacity bar fades whatever it holds.
     */
    Bitmap filteredBitmap;

    public Parameter parameter;

    /**
     * Called from onActivityCreated, so every view creation rebuilds both static paints.
     */
    public static void initPaints() {
        sepiaPaint = new Paint();
        ColorMatrix sepiaMatrix = new ColorMatrix();
        // Each row gives one output channel as a weighted sum of R, G and B, and values past 255
        // are clamped. A white pixel (255,255,255) gives R=1.351*255 and G=1.203*255, both clamped
        // to 255, and B=0.937*255, about 239, so white turns a warm off-white.
        sepiaMatrix.set(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        });
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(sepiaMatrix));
        grayscalePaint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);  // 0 = grayscale, 1 = original
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(matrix);
        grayscalePaint.setColorFilter(colorMatrixColorFilter);
    }
    private ViewSwitcher switcher;
    private boolean adjustVisible;
    private boolean isFirstTab = true;
    TextView titleText;

    int imageWidth;

    int imageHeight;
    RenderTask renderTask;

    /**
     * Needs getView() non-null and parameter already restored, since it reads the saved
     * selections; onActivityCreated calls it after both hold. Both adapters get the same
     * sourceBitmap, the texture list uses MemoryUtils.tabIcons and the overlay list uses
     * MemoryUtils.iconIds, matching the arrays applyTexture and loadTextureBitmap decode from.
     */
    private void setupRecyclerViews() {
        // Create texture adapter
        textureAdapter = new TextureAdapter(
                sourceBitmap,
                MemoryUtils.tabIcons,
                new TextureAdapter.PageChangeListener() {
                    @Override
                    public void onPageChanged(int position) {
                        // Position 0 is the entry that applyTexture and loadTextureBitmap treat as
                        // no layer, so the extra panels are hidden; any other position shows
                        // emptyPanel.
                        if (position == 0) {
                            texturePanel.setVisibility(View.INVISIBLE);
                            overlayPanel.setVisibility(View.INVISIBLE);
                            emptyPanel.setVisibility(View.INVISIBLE);
                        } else {
                            emptyPanel.setVisibility(View.VISIBLE);
                        }

                        // While MemoryUtils.locked is false, a position past the adapter's
                        // maxIndex calls onLimitReached and returns, so neither parameter nor the
                        // picture changes.
                        if (!MemoryUtils.locked) {
                            if (position > textureAdapter.maxIndex) {
                                onLimitReached();
                                return;
                            }
                        }
                        // Copies both adapters' selections into parameter and starts a render.
                        syncSelection();
                    }
                },
                2131100159,
                2131100365,
                maxSize,
                MemoryUtils.isUnlocked(activity),
                getContext(),
                10);

        // This listener only stores the index and starts no render; the render comes from the
        // page-change listener through syncSelection.
        textureAdapter.setItemSelectedListener(position -> {
            parameter.selectedTextureIndex = position;
        });

        // Create overlay adapter
        overlayAdapter = new TextureAdapter(
                sourceBitmap,
                MemoryUtils.iconIds,
                new TextureAdapter.PageChangeListener() {
                    @Override
                    public void onPageChanged(int position) {
                        // Same rule as the texture list, except a non-zero position shows
                        // overlayPanel.
                        if (position == 0) {
                            texturePanel.setVisibility(View.INVISIBLE);
                            overlayPanel.setVisibility(View.INVISIBLE);
                            emptyPanel.setVisibility(View.INVISIBLE);
                        } else {
                            overlayPanel.setVisibility(View.VISIBLE);
                        }

                        if (!MemoryUtils.locked) {
                            if (position > overlayAdapter.maxIndex) { onLimitReached(); return; }
                        }
                        syncSelection();
                    }
                },
                2131100159,
                2131100365,
                maxSize,
                MemoryUtils.isUnlocked(activity),
                getContext(),
                20);
        // Stores the overlay index only; renderEffects reads it through loadTextureBitmap and
        // toBlendType.
        overlayAdapter.setItemSelectedListener(index -> {
            parameter.selectedOverlayIndex = index;
        });

        // Setup RecyclerView for textures
        RecyclerView textureRecycler = getView().findViewById(2131363111);
        LinearLayoutManager textureLayoutManager = new LinearLayoutManager(context);
        textureLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textureRecycler.setLayoutManager(textureLayoutManager);
        textureRecycler.setAdapter(textureAdapter);
        textureRecycler.setItemAnimator(new DefaultItemAnimator());

        // Setup RecyclerView for overlays
        RecyclerView overlayRecycler = getView().findViewById(2131362752);
        LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(context);
        overlayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        overlayRecycler.setLayoutManager(overlayLayoutManager);
        overlayRecycler.setAdapter(overlayAdapter);
        overlayRecycler.setItemAnimator(new DefaultItemAnimator());

        // Initialize selections
        textureAdapter.setSelected(parameter.selectedTextureIndex);
        // These two setSelected calls make both lists open on the picks held in a restored
        // parameter.
        overlayAdapter.setSelected(parameter.selectedOverlayIndex);
    }

    /**
     * Maps an overlay index to a drawBlended mode: 2 stays 2, which draws with no xfermode, and
     * every other value gives 1, which draws with SCREEN. For example, overlay index 5 gives 1 and
     * SCREEN. Mode 0, OVERLAY, never comes out of this mapping.
     */
    static int toBlendType(int overlayType) {
        if (overlayType == 2) {
            return 2;
        }
        return 1;
    }

    /**
     * Goes through selectTab, so parameter is copied into savedParameter before the reset clears
     * it.
     */
    private void onResetClick(View v) {
        selectTab(2131362145);
    }

    public static EffectEditorFragment newInstance(){
        return new EffectEditorFragment();
    }

    /**
     * Selection 0 is the "None" entry that loadEffects puts first, and -1 means nothing selected;
     * both hide the extra panels. Any real effect shows texturePanel.
     */
    private void showEffectsPanel() {
        optionsPanel.setVisibility(View.GONE);
        showPanel(5);
        if (effectAdapter != null) {
            if (effectAdapter.getSelected() == 0 || effectAdapter.getSelected() == -1) {
                overlayPanel.setVisibility(View.INVISIBLE);
                texturePanel.setVisibility(View.INVISIBLE);
                emptyPanel.setVisibility(View.INVISIBLE);
            } else {
                texturePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Updates title based on current panel
     */
    private void updateTitle(int id) {
        // Lazy init titles if needed
        if (tabButtons == null) {
            // The three buttons are looked up on the first call only, so getView() must be
            // non-null then; getTabTitle also depends on this array being filled.
            tabButtons = new Button[3];
            tabButtons[0] = getView().findViewById(2131362150);
            tabButtons[1] = getView().findViewById(2131362181);
            tabButtons[2] = getView().findViewById(2131362112);
        }

        // Title text comes from the matching tab button
        if (id >= 0) {
            // id indexes the three-button array; a negative id leaves the title unchanged.
            CharSequence title = tabButtons[id].getText();
            titleText.setText(title);
        }
    }

    /**
     * One timestamp shared by all three seek bars: touching any bar resets it, and each bar's next
     * accepted move is measured from it.
     */
    private long lastTouchTime = 0;
    /**
     * Example: a touch starts at t; moves before t+350 ms are skipped, the first move after that
     * applies and sets lastTouchTime again, and the release applies whatever value the bar holds.
     */
    private final long throttleMs = 350;
    /**
     * Tab positions 0, 1 and 2 go to the effect, texture and overlay ids of selectTab. Reselecting
     * the current tab does nothing.
     */
    private void setupTabs(TabLayout layout){
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        selectTab(2131362112); break;
                    case 1:
                        selectTab(2131362181); break;
                    case 2:
                        selectTab(2131362150); break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    private void applyIfChanged() {
        // Only a reported change leads to the adapter resync and the render below.
        if (parameter.isParameterReallyChanged(savedParameter)) {
            parameter.set(savedParameter);
            textureAdapter.setSelected(parameter.selectedTextureIndex);
            overlayAdapter.setSelected(parameter.selectedOverlayIndex);
            startRender();
        }
    }

    /**
     * Panel 3 maps to button 1, panel 2 to button 0 and panel 5 to button 2, as in showPanel.
     * Other positions are used as the index directly, and negatives give "Effect".
     */
    public String getTabTitle(int position) {
        if (position >= 0) {
            // Map panel indices to tab button indices
            int index = position;
            if (position == 3) {
                index = 1; // Texture tab
            } else if (position == 2) {
                index = 0; // Overlay tab
            } else if (position == 5) {
                index = 2; // Effect tab
            }
            // tabButtons is null until updateTitle has run once.
            return tabButtons[index].getText().toString();
        }
        return "Effect";
    }
    /**
     * Decodes a drawable at sample size 1, or 2 when MemoryUtils.availableMemory() is at or below
     * 1.024E07, which halves width and height and keeps a quarter of the pixels. It then makes
     * sure the bitmap is ARGB_8888 and turns it to match the photo's orientation. The caller gets
     * a new bitmap, or null for the no-overlay id.
     */
    Bitmap loadBitmapResource(int drawableId) {
        // This resource stands for no overlay
        if (drawableId == 2131231676) {
            return null;
        }
        // Set up bitmap options for memory-efficient loading
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Determine sample size based on available memory
        options.inSampleSize = MemoryUtils.availableMemory() > 1.024E07 ? 1 : 2;

        // Load the bitmap
        Bitmap source = BitmapFactory.decodeResource(
                activity.getResources(),
                drawableId,
                options);

        // Ensure bitmap is in proper format for editing
        Bitmap result = source;
        if (source.getConfig() != Bitmap.Config.ARGB_8888) {
            // The copy is not mutable; drawBlended only reads from it.
            Bitmap converted = source.copy(Bitmap.Config.ARGB_8888, false);
            if (converted != source) {
                source.recycle();
            }
            result = converted;
        }

        // Handle rotation based on image dimensions
        int w = result.getWidth();
        int h = result.getHeight();

        // Rotate if needed to match canvas orientation
        if ((imageHeight > imageWidth && h < w) ||
                (imageHeight < imageWidth && h > w)) {
            // Runs only when the resource and the photo have opposite orientations. Example: a
            // 1000x1500 photo with an 800x600 resource gives a 600x800 result; if either side is
            // square, nothing is rotated.
            Matrix rotation = new Matrix();
            rotation.postRotate(90);

            Bitmap rotated = Bitmap.createBitmap(
                    result,
                    0, 0,
                    result.getWidth(),
                    result.getHeight(),
                    rotation,
                    true);

            if (rotated != result) {
                result.recycle();
            }
            result = rotated;
        }

        return result;
    }

    /**
     * Loads an overlay bitmap by index
     */
    Bitmap loadTextureBitmap(int index) {
        // Set up bitmap options
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Scale based on available memory
        options.inSampleSize = MemoryUtils.availableMemory() > 1.024E07 ? 1 : 2;

        // Same decode, convert and rotate steps as loadBitmapResource, but keyed by an overlay
        // index into MemoryUtils.iconIds.
        Bitmap result = null;

        // Index 0 is "none"
        if (index <= 0 || index >= MemoryUtils.iconIds.length) {
            // Any index at or past the end of iconIds also gives null, so renderEffects draws no
            // overlay.
            return null;
        }

        // Load the drawable resource
        Bitmap source = BitmapFactory.decodeResource(
                activity.getResources(),
                MemoryUtils.iconIds[index],
                options);

        // Ensure bitmap is in proper format
        if (source.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap converted = source.copy(Bitmap.Config.ARGB_8888, false);
            if (converted != source) {
                source.recycle();
            }
            result = converted;
        } else {
            result = source;
        }

        // Handle rotation based on image dimensions
        int w = result.getWidth();
        int h = result.getHeight();
        if ((imageHeight > imageWidth && h < w) ||
                (imageHeight < imageWidth && h > w)) {
            Matrix rotation = new Matrix();
            rotation.postRotate(90);

            Bitmap rotated = Bitmap.createBitmap(
                    result,
                    0, 0,
                    result.getWidth(),
                    result.getHeight(),
                    rotation,
                    true);

            if (rotated != result) {
                result.recycle();
            }
            result = rotated;
        }

        return result;
    }

    // ----------------------------------------------
    // Lifecycle methods
    // ----------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // needsInit is static, so one set value applies to every later instance's onCreate.
        if (needsInit) {
            MemoryUtils.warmUp(getActivity());
        }
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }


    /**
     * This replaces parameter with a fresh one and drops any earlier selection. onActivityCreated may later
     * replace it again.
     */
    public void attach(Activity activity){
        // onAttach fills the same two fields from getActivity(), so either path gives the resource
        // loaders an activity.
        this.activity = activity;
        this.context  = activity;
        this.parameter = new Parameter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Pixel size taken from a dimension resource.
        controlHeight = (int) getResources().getDimension(2131165992);

        View parent = inflater.inflate(2131558504, container, false);
        // Hide/show adjust layout
        LinearLayout adjustLayout = (LinearLayout) parent.findViewById(2131362581);
        // adjustVisible is read only here, so setShowAdjust has to be called before the view is
        // created.
        if (adjustVisible) {
            adjustLayout.setVisibility(View.VISIBLE);
        }
        else{
            adjustLayout.setVisibility(View.GONE);
        }
        fitButton = parent.findViewById(2131362063);
        optionsPanel = parent.findViewById(2131362868);
        tabLayout = parent.findViewById(2131363036);
        // The tab listener is added here, before the first panel is shown in onActivityCreated.
        BitmapRecycler.styleTabs(tabLayout, context);
        setupTabs(tabLayout);
        resetLayout = parent.findViewById(2131362084);
        // Reset goes through selectTab like the other actions.
        resetLayout.setOnClickListener(v -> onResetClick(v));
        textureSeekBar = (SeekBar) parent.findViewById(2131362970);
        opacitySeekBar = (SeekBar) parent.findViewById(2131362005);
        overlaySeekBar = parent.findViewById(2131363112);
        overlayPanel = (LinearLayout) parent.findViewById(2131362571);
        texturePanel = (LinearLayout) parent.findViewById(2131362565);
        emptyPanel = parent.findViewById(2131362575);
        BitmapRecycler.styleSeekBar(activity, textureSeekBar);
        // Texture/Color alpha control
        textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long now = System.currentTimeMillis();

                // Throttled moves are skipped and not queued; onStopTrackingTouch sends the final
                // value.
                if (now - lastTouchTime > throttleMs) { // Throttle to 350ms
                    lastTouchTime = now;
                    int alpha = seekBar.getProgress(); // Get current value
                    setTextureAlpha(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a touch restarts the throttle window for this bar.
                lastTouchTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Apply final value when touch ends
                int alpha = seekBar.getProgress();
                // Each applied value runs refreshPreview, so a drag can start several renders, and
                // startRender does nothing while one is running.
                setTextureAlpha(alpha);
            }
        });
        // Sets the label from fitMode when the view is built; selectTab keeps it in sync
        // afterwards.
        if (fitMode) {
            fitButton.setText("Fit");
        }
        else{
            fitButton.setText("Scale");
        }
        BitmapRecycler.styleSeekBar(activity, overlaySeekBar);
        // Overlay alpha control
        overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long now = System.currentTimeMillis();

                if (now - lastTouchTime > 400) { // Throttle to 400ms
                    lastTouchTime = now;
                    int alpha = seekBar.getProgress(); // Get current value
                    setOverlayAlpha(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastTouchTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Apply final value when touch ends
                int alpha = seekBar.getProgress();
                setOverlayAlpha(alpha);
            }
        });
        BitmapRecycler.styleSeekBar(activity, opacitySeekBar);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long now = System.currentTimeMillis();

                // applyAlpha needs a non-null filteredBitmap. It is null from setSourceBitmap
                // until a render or an effect click fills it; until then there is nothing to fade.
                if (filteredBitmap == null) {
                    return;
                }
                // Example with progress 128: applyAlpha draws filteredBitmap at about half opacity
                // into a new bitmap that only goes to onPreview, so filteredBitmap itself is never
                // faded.
                if (now - lastTouchTime > throttleMs) { // Throttle to 350ms
                    lastTouchTime = now;
                    // Each accepted move allocates a new full-size bitmap.
                    int alpha = progress; // Get current value
                    Bitmap opacityImage = applyAlpha(filteredBitmap, alpha);
                    resultListener.onPreview(opacityImage);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastTouchTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Apply final value when touch ends
                if (filteredBitmap == null) {
                    return;
                }
                // Release always applies the final progress, so a value dropped by the throttle is
                // still shown.
                Bitmap opacityImage = applyAlpha(filteredBitmap, seekBar.getProgress());

                resultListener.onPreview(opacityImage);


            }
        });
        // All three extra panels start hidden until a selection shows one.
        overlayPanel.setVisibility(View.INVISIBLE);
        texturePanel.setVisibility(View.INVISIBLE);
        emptyPanel.setVisibility(View.INVISIBLE);
        return parent;
    }

    public void setSimpleMode(boolean locked) {
        // MemoryUtils.locked is static, so this changes the limit check in both page-change
        // listeners for every instance.
        MemoryUtils.locked = locked;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity instanceof AppCompatActivity) {
            Analytics.track(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the input and leaves the input unchanged; the
     * caller owns the result.
     */
    public Bitmap applyAlpha(Bitmap bitmap, int progress) {
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(target);
        canvas.drawARGB(0, 0, 0, 0);
        Paint maskPaint = new Paint();
        // Paint alpha scales each pixel's own alpha: an opaque pixel drawn at 128 ends near 50%
        // opacity, and 255 gives a full copy.
        maskPaint.setAlpha(progress); // Set the alpha value (0-255)
        canvas.drawBitmap(bitmap, 0, 0, maskPaint);

        return target;
    }
    /**
     * Handles the ids of every button in this panel. Any id other than the apply id first copies
     * parameter into savedParameter and puts the opacity bar back to 255; an id that matches no
     * branch does only that.
     */
    public void selectTab(int viewId) {
        if (viewId != 2131362148) {
            savedParameter.set(this.parameter);
            opacitySeekBar.setProgress(255);
        }
        if (viewId == 2131362150) {
            // Overlays
            optionsPanel.setVisibility(View.VISIBLE);
            showPanel(2);
            if (overlayAdapter != null) {
                // Overlay selection 0 hides the extra panels; anything else shows overlayPanel.
                if (overlayAdapter.getSelected() == 0) {
                    overlayPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                    emptyPanel.setVisibility(View.INVISIBLE);
                } else {
                    overlayPanel.setVisibility(View.VISIBLE);
                }
            }
            isFirstTab = false;
        }
        else if (viewId == 2131362181) {
            // Textures
            optionsPanel.setVisibility(View.GONE);
            // Textures get panel 3 and hide the options panel that overlays show.
            showPanel(3);
            if (textureAdapter != null) {
                if (textureAdapter.getSelected() == 0) {
                    overlayPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                    emptyPanel.setVisibility(View.INVISIBLE);
                } else {
                    emptyPanel.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (viewId == 2131362112) {
            // Effects
            showEffectsPanel();
        }
        else if (viewId == 2131362145) {
            // Reset
            resetParameters();

            opacitySeekBar.setProgress(255);
        }
        else if (viewId == 2131362149){
            // Child 1 of the switcher is the view shown after onActivityCreated; showPanel
            // switches to child 0.
            switcher.setDisplayedChild(1);
        }
        else if (viewId == 2131362148) {
            // Compares against the snapshot from the last tab action, restores it if needed and
            // re-renders; the snapshot step above is skipped so it stays intact.
            applyIfChanged();
            switcher.setDisplayedChild(1);
        }
        else if (viewId == 2131362063) {
            // Fit / scale toggle
            if (fitMode) {
                // Each toggle re-renders, because drawBlended reads fitMode through renderEffects.
                fitMode = false;
                fitButton.setText("Scale");
            } else {
                fitMode = true;
                fitButton.setText("Fit");
            }
            refreshPreview();
        }
    }

    /**
     * Renders after the reset, unlike resetAll, which only resyncs the lists.
     */
    void resetParameters() {
        parameter.reset();
        refreshPreview();
    }

    void resetAll() {
        parameter.reset();
        syncAdapters();
        notifyChanged();
    }

    /**
     * The adapters are resynced before the render starts, so the lists and the picture agree.
     */
    void refreshPreview() {
        notifyChanged();
        syncAdapters();
        startRender();
    }

    /**
     * Receives the effect list position minus one on each effect click.
     */
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * source must be non-null. Its width and height decide whether loaded overlays are rotated,
     * and filteredBitmap, the last result at the old size, is cleared.
     */
    public void setSourceBitmap(Bitmap source) {
        // Elsewhere in this class sourceBitmap is read only through copies, except that
        // applyEffect with position -1 passes it as is to onPreview.
        this.sourceBitmap = source;
        this.imageWidth = source.getWidth();
        this.imageHeight = source.getHeight();
        this.filteredBitmap = null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void replaceBitmap(Bitmap newBitmap) {
        setSourceBitmap(newBitmap);
        // The new source is stored first, then any cached bitmap not yet recycled is recycled and
        // the field cleared.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;
    }

    /**
     * Sets listener for result events
     */
    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void setForceApply(boolean forceApply) {
        this.forceApply = forceApply;
    }

    public void setLoadListener(PhotoEditFragment.PlaceholderListener listener) {
        loadListener = listener;
    }

    public void setProgressListener(PhotoEditFragment.OnIndexChangedListener listener) {
        this.progressListener = listener;
    }

    /**
     * While true, renderEffects loads overlayMode through loadBitmapResource and ignores the
     * selected overlay index.
     */
    public void setOverlayEnabled(boolean enable) {
        overlayEnabled = enable;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same string key is read by onActivityCreated from arguments or saved state.
        String key = getString(2131886292);
        outState.putParcelable(key, parameter);

        super.onSaveInstanceState(outState);
    }

    /**
     * Only stores both values; no render starts until something calls startRender.
     */
    public void setOverlayState(boolean fullEffect, int overlayIndex) {
        // Handle full effect
        overlayEnabled = fullEffect;

        // Handle overlay index
        overlayMode = overlayIndex;

    }

    public void setParameter(Parameter parameter) {
        // parameter must already exist, from attach or onActivityCreated; the render that follows
        // uses the new values.
        this.parameter.set(parameter);
        refreshPreview();
    }

    void notifyChanged() {
    }

    /**
     * Pushes parameter into the lists, the opposite of syncSelection; the null checks let it run
     * before setupRecyclerViews.
     */
    void syncAdapters() {
        // Update selections based on current parameters
        if (textureAdapter != null) {
            textureAdapter.setSelected(parameter.selectedTextureIndex);
        }
        if (overlayAdapter != null) {
            overlayAdapter.setSelected(parameter.selectedOverlayIndex);
        }
    }

    /**
     * Shows the specified panel with animation
     */
    void showPanel(int panelIndex) {
        // initialized stays true until onActivityCreated finishes, so the progress listener is told about panel
        // changes only after setup, not about the first showPanel.
        if (initialized != true) {
            if (progressListener != null) {
                progressListener.onIndexChanged(panelIndex);
            }
        }

        // Show the panel flipper
        switcher.setDisplayedChild(0);

        // Get current panel index
        int currentIndex = panelFlipper.getDisplayedChild();

        // Each branch updates the title and changes the flipper only when it is not already on
        // that child, so repeated calls do not animate again.
        if (panelIndex == 0) {
            updateTitle(0);
            if (currentIndex != 0) {
                panelFlipper.setInAnimation(slideInLeft);
                panelFlipper.setOutAnimation(slideOutRight);
                panelFlipper.setDisplayedChild(0);
            }
        }

        if (panelIndex == 1) {
            updateTitle(1);
            if (currentIndex != 1) {
                if (currentIndex == 0) {
                    panelFlipper.setInAnimation(slideInRight);
                    panelFlipper.setOutAnimation(slideOutLeft);
                } else {
                    panelFlipper.setInAnimation(slideInLeft);
                    panelFlipper.setOutAnimation(slideOutRight);
                }
                panelFlipper.setDisplayedChild(1);
            }
        }

        // Overlays
        if (panelIndex == 2) {
            updateTitle(0);
            if (currentIndex != 2) {
                // From a higher child, both animations are set to the right-hand pair. From a
                // lower child, the animations set by the last change stay in use.
                if (currentIndex > 2) {
                    panelFlipper.setInAnimation(slideInRight);
                    panelFlipper.setOutAnimation(slideOutRight);
                }
                panelFlipper.setDisplayedChild(2);
            }
        }

        // Textures
        if (panelIndex == 3) {
            updateTitle(1);
            if (currentIndex != 3) {
                // Example: going from child 2 to 3 uses the left-hand pair, and from child 5 to 3
                // the right-hand pair.
                if (currentIndex > 3) {
                    panelFlipper.setInAnimation(slideInRight);
                    panelFlipper.setOutAnimation(slideOutRight);
                } else if (currentIndex < 3) {
                    panelFlipper.setInAnimation(slideInLeft);
                    panelFlipper.setOutAnimation(slideOutLeft);
                }
                panelFlipper.setDisplayedChild(3);
            }
        }

        // Effects
        if (panelIndex == 5) {
            updateTitle(2);
            if (currentIndex != 5) {
                if (currentIndex > 5) {
                    panelFlipper.setInAnimation(slideInRight);
                    panelFlipper.setOutAnimation(slideOutRight);
                } else if (currentIndex < 5) {
                    panelFlipper.setInAnimation(slideInLeft);
                    panelFlipper.setOutAnimation(slideOutLeft);
                }
                panelFlipper.setDisplayedChild(5);
            }
        }

        // All these indices share flipper child 4, and each passes its own index to updateTitle.
        if (panelIndex == 4 || panelIndex == 6 || panelIndex == 7 || panelIndex == 8 ||
                panelIndex == 9 || panelIndex == 10 || panelIndex == 11 || panelIndex == 12) {
            updateTitle(panelIndex);
            if (currentIndex != 4) {
                panelFlipper.setInAnimation(slideInRight);
                panelFlipper.setOutAnimation(slideOutLeft);
                panelFlipper.setDisplayedChild(4);
            }
        }
    }

    /**
     * Updates texture alpha value
     */
    public void setTextureAlpha(int alpha) {
        // Update paint
        texturePaint.setAlpha(alpha);

        // Update preview
        refreshPreview();
    }


    /**
     * Updates overlay alpha value
     */
    public void setOverlayAlpha(int alpha) {
        // Update paint
        overlayPaint.setAlpha(alpha);

        // Update preview
        refreshPreview();
    }

    public void setShowAdjust(boolean showAdjust) {
        adjustVisible = showAdjust;
    }
    /**
     * Empty here; the page-change listeners return right after calling it, so the selection is not
     * synced and nothing renders.
     */
    void onLimitReached() {
    }
    public void setAdapterBitmap(Bitmap bitmap) {
        // The null checks let this run before setupRecyclerViews; sourceBitmap is not changed.
        if (overlayAdapter != null){

            overlayAdapter.setBitmap(bitmap);
        }
        if (textureAdapter != null){

            textureAdapter.setBitmap(bitmap);
        }
    }

    /**
     * Syncs selection state between adapters and parameters
     */
    void syncSelection() {

        if (textureAdapter != null) {

            // Copies from the lists into parameter, the opposite of syncAdapters, then renders
            // with the new picks.
            parameter.selectedTextureIndex = textureAdapter.getSelected();
        }
        if (overlayAdapter != null) {

            parameter.selectedOverlayIndex = overlayAdapter.getSelected();
        }
        startRender();
    }

    /**
     * Shows a plain effect preview only when no overlay and no texture is selected; otherwise it
     * does nothing. loadEffects calls it with the effect adapter position minus one, so position 3
     * selects registry entry 2.
     */
    public void applyEffect(int position, Parameter parameter) {
        if (position < -1) {
            return;
        }

        if (parameter.selectedOverlayIndex == 0 && parameter.selectedTextureIndex == 0) {
            // -1 comes from the "None" entry at adapter position 0 and shows the unedited source.
            if (position == -1) {
                resultListener.onPreview(sourceBitmap);
                return;
            }
            // Cache original bitmap if needed
            if (filteredBitmap == null) {
                // The copy is made only when filteredBitmap is empty, so an existing render or
                // effect result is reused as the input.
                filteredBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            Effect effect = (Effect) EffectRegistry.getEffects(context).get(position);
            Bitmap bitmap = effect.apply(filteredBitmap);

            resultListener.onPreview(bitmap);
        }
    }

    /**
     * Draws a blended bitmap on top of the target bitmap
     * Used for overlay effects
     */
    @SuppressLint("NewApi")
    public void drawBlended(Bitmap overlay, Bitmap target,
                            int blendMode, boolean reducedAlpha) {

        // Mode 0 gives OVERLAY, 2 clears the xfermode for a plain draw, and any other value gives
        // SCREEN. texturePaint keeps the setting until the next call.
        texturePaint.setFilterBitmap(true);
        PorterDuffXfermode xfermode;
        if (blendMode == 0) {

            xfermode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
        }
        else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        }
        if (blendMode == 2) {
            xfermode = null;
        }

        texturePaint.setXfermode(xfermode);

        // Scale onto the target
        Matrix matrix = new Matrix();
        // Example: a 1000x1500 target and a 500x500 overlay give scaleW 2 and scaleH 3. Stretching
        // fills 1000x1500 exactly; the cover branch scales both axes by 3 to 1500x1500, and the
        // 500 px past the right edge are cut off.
        float scaleW = (float) target.getWidth() / overlay.getWidth();
        float scaleH = (float) target.getHeight() / overlay.getHeight();
        matrix.reset();
        Canvas canvas = new Canvas(target);
        // Apply scaling: stretch when fitting, otherwise cover
        if (reducedAlpha) {
            matrix.postScale(scaleW, scaleH);
        } else {
            float alpha = Math.max(scaleW, scaleH);
            matrix.postScale(alpha, alpha);
        }

        // Draws from the top-left corner, so any overflow in the cover case falls off the right or
        // bottom.
        canvas.drawBitmap(overlay, matrix, texturePaint);
    }

    public void loadEffects(Bitmap previewBitmap) {
        // new Handler() uses the calling thread's looper, so the list is built after the current
        // message finishes, and getView() must be non-null by then.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Effect> list = EffectRegistry.getEffects(context);
                Effect effect = new Effect();
                effect.setName("None");
                effect.addOption(new EffectOption(0));
                // "None" is put at index 0, so every adapter position is one more than the
                // effect's index in the registry.
                list.add(0, effect);

                // Clear existing previews
                PreviewStore.clear();

                // Prepare list data
                List<Effect> effects;
                // After the insert the list holds at least one entry, so this branch always runs.
                if (list.size() > 0) {
                    effects = new ArrayList<>(list);
                    for (Effect e : effects){
                        PreviewItem item = new PreviewItem();
                        // Every preview item shares the same previewBitmap.
                        item.bitmap = previewBitmap;

                        item.effect = e;

                        PreviewStore.add(item);
                    }
                    List<PreviewItem> finalList = PreviewStore.getItems(context);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    RecyclerView recyclerView = getView().findViewById(2131362004);
                    recyclerView.setLayoutManager(layoutManager);
                    PreviewClickListener listener = new PreviewClickListener() {
                        @Override
                        public void onPreviewClicked(PreviewItem item, Effect effect, int position) {
                            // Position 0 is "None" and hides the extra panels. Any other effect
                            // clears the overlay and texture picks, so the effect is not combined
                            // with them.
                            if (position == 0) {
                                texturePanel.setVisibility(View.INVISIBLE);
                                overlayPanel.setVisibility(View.INVISIBLE);
                                emptyPanel.setVisibility(View.INVISIBLE);
                            }
                            else {
                                texturePanel.setVisibility(View.VISIBLE);
                                parameter.selectedOverlayIndex = 0;
                                parameter.selectedTextureIndex = 0;
                                textureAdapter.setSelected(0);
                                overlayAdapter.setSelected(parameter.selectedOverlayIndex);
                            }
                            opacitySeekBar.setProgress(255);

                            // Each click starts from a fresh copy of the source, so effects do not
                            // stack, and the copy becomes the new opacity base.
                            filteredBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            Bitmap bitmap = effect.apply(filteredBitmap);
                            resultListener.onPreview(bitmap);
                            if (selectionListener != null) {
                                // "None" reports -1.
                                selectionListener.onTabChanged(position - 1);
                            }
                        }
                    };
                    effectAdapter = new EffectAdapter(finalList, context, listener);
                    recyclerView.setAdapter(effectAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    if (effectAdapter != null) {
                        effectAdapter.setSelected(effectAdapter.getSelected());
                        // Re-applies the adapter's current pick on load; through applyEffect this
                        // shows a preview only when no overlay or texture is chosen.
                        applyEffect(effectAdapter.getSelected() - 1, parameter);
                    }
                    // Force adapter to refresh all items
                    effectAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // ----------------------------------------------
    // Fragment lifecycle and view setup
    // ----------------------------------------------
    public interface ResultListener {
        /**
         * Receives one-off previews: effect clicks, opacity changes and applyEffect.
         */
        void onPreview(Bitmap bitmap);
        /**
         * Receives each finished RenderTask result.
         */
        void onApplied(Bitmap bitmap);
    }
    /**
     * The steps here depend on their order: parameter is restored before setupRecyclerViews reads
     * it, animations and titleText are found before showPanel uses them, and initialized is
     * cleared last, so neither of the two showPanel calls here reaches progressListener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first creation reads parameter from the arguments and a recreation reads it from
        // saved state. Both use the key onSaveInstanceState writes, and a missing value falls back to a fresh
        // Parameter.
        if (savedInstanceState == null) {
            // First-time initialization logic
            if (getArguments() != null) {
                // Retrieve any arguments passed to the fragment at creation
                Bundle arguments = getArguments();

                String paramKey = getString(2131886292);
                // getParcelable gives null when the key is missing, which the check below replaces
                // with a new Parameter.
                this.parameter = arguments.getParcelable(paramKey);
            }

        }
        else {
            // Handle state restoration
            String paramKey = getString(2131886292);
            this.parameter = savedInstanceState.getParcelable(paramKey);
        }
        if (parameter == null) {
            parameter = new Parameter();
        }

        context = getActivity();

        activity = getActivity();

        initPaints();
        // Setup recycler views
        setupRecyclerViews();

        // Initialize views
        switcher = getView().findViewById(2131363209);
        panelFlipper = getView().findViewById(2131362244);

        // Load animations
        slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        slideOutLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left);
        slideInRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);

        // Find title
        titleText = getView().findViewById(2131362535);

        // Show first panel and set title
        showPanel(initialTab);
        // Hides the panel flipper again after showPanel displayed it.
        switcher.setDisplayedChild(1);
        updateTitle(initialTab);
        // This calls showPanel(5) while initialized is still true.
        showEffectsPanel();

        initialized = false;
    }

    public interface SelectionListener  {
        /**
         * lastPosition is the effect list position minus one, so "None" gives -1.
         */
        void onTabChanged(int lastPosition);
    }

    public void startRender() {
        // Only one task runs at a time; a call while it is RUNNING does nothing and is not queued.
        if (renderTask == null ||
            renderTask.getStatus() != MyAsyncTask.Status.RUNNING) {
            renderTask = new RenderTask();
            try {
                // Any exception thrown by execute is caught and dropped, so no render happens for
                // this call.
                renderTask.execute();
            } catch (Exception ex) {
                // Ignore
            }
        }
    }
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        context = getActivity();
        activity = getActivity();
    }

    // ----------------------------------------------
    // Rendering methods
    // ----------------------------------------------
    @SuppressLint("NewApi")
    public void applyTexture(Bitmap target, int textureIndex, boolean faceAR) {
        // Does nothing for index 0, or when neither isAdded() nor forceApply holds.
        if (textureIndex == 0 || !(isAdded() || forceApply)) {
            return;
        }
        // Create blend mode based on texture level
        PorterDuffXfermode texMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        // Picks the blend from MemoryUtils.iconLevels for this index: stateOne gives MULTIPLY,
        // stateTwo gives OVERLAY, and any other level SCREEN. textureIndex must be within
        // iconLevels and tabIcons.
        if (MemoryUtils.iconLevels[textureIndex] == MemoryUtils.stateOne) {
            texMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        } else if (MemoryUtils.iconLevels[textureIndex] == MemoryUtils.stateTwo) {
            texMode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
        }
        overlayPaint.setXfermode(texMode);

        // Prepare scaling
        Matrix scaleMatrix = new Matrix();
        Bitmap overlayBitmap;
        // faceAR decodes at full size; otherwise the same memory check as the overlay loaders may
        // halve each side.
        if (faceAR) {
            overlayBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    MemoryUtils.tabIcons[textureIndex]);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
           options.inSampleSize = MemoryUtils.availableMemory() > 1.024E07 ? 1 :2;
            overlayBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    MemoryUtils.tabIcons[textureIndex], options);
        }
        // The texture is stretched on each axis to the target size, with no aspect kept. Example:
        // 500x750 onto 1000x1500 scales by 2 and 2.
        float scaleW = (float) target.getWidth() / overlayBitmap.getWidth();
        float scaleH = (float) target.getHeight() / overlayBitmap.getHeight();
        scaleMatrix.reset();
        Canvas canvas = new Canvas(target);

        // Apply scaling
        scaleMatrix.postScale(scaleW, scaleH);
        canvas.drawBitmap(overlayBitmap, scaleMatrix, overlayPaint);

        // Cleanup if original bitmap is different
        if (target != overlayBitmap) {
            // The decoded texture is used only for this draw and is recycled here.
            overlayBitmap.recycle();
        }
    }

    // ----------------------------------------------
    // Inner classes - Helpers and models
    // ----------------------------------------------
    class RenderTask extends MyAsyncTask<Void, Void, Void> {
        /**
         * Set only when doInBackground finishes a render; onPostExecute keeps the old
         * filteredBitmap when it is null.
         */
        Bitmap rendered;

        /**
         * Prepares for rendering on UI thread
         */
        @Override
        public void onPreExecute() {
            isRendering = true;
        }

        /**
         * Renders the bitmap on background thread
         */
        @Override
        public Void doInBackground(Void... params) {
            // When neither holds, nothing is rendered and onPostExecute leaves filteredBitmap as
            // it was.
            if ((isAdded() || forceApply)) {
                // Each render makes a fresh mutable ARGB_8888 copy of the source, so each pass
                // starts from the unedited image instead of stacking on the last result, and no
                // bitmap that is on screen is drawn into. The result is stored in filteredBitmap
                // on the UI thread.
                Bitmap buffer = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

                // Render with effects
                if (isAdded() || forceApply) {
                    // Overlay and texture are drawn into the buffer here; the buffer becomes the
                    // task's result.
                    renderEffects(buffer);
                    rendered = buffer;
                    return null;
                } else {
                    // Reached only if isAdded() turned false between the two checks.
                    cancel(true); // Cancel if rendering disabled
                }
            }
            isRendering = false;
            return null;
        }
        /**
         * Updates UI with rendered result
         */
        @Override
        public void onPostExecute(Void result) {
            isRendering = false;
            // A skipped render leaves the last result in place, and that result is what onApplied
            // receives.
            if (rendered != null) {
                filteredBitmap = rendered;
            }

            // Apply result if still enabled
            if (isAdded() || forceApply) {
                // Delivers filteredBitmap itself. The next render draws into a new buffer.
                resultListener.onApplied(filteredBitmap);
            }
        }

        // ----------------------------------------------
        // Background rendering methods
        // ----------------------------------------------
        /**
         * Renders effects onto source bitmap
         */
        void renderEffects(Bitmap target) {
            // Get overlay bitmap
            Bitmap overlay = overlayEnabled ?
                    loadBitmapResource(overlayMode) :
                    loadTextureBitmap(parameter.selectedOverlayIndex);

            // Apply overlay if available
            if (overlay != null && !overlay.isRecycled()) {
                // Determine blend mode based on selection
                int blendMode = toBlendType(parameter.selectedOverlayIndex);
                boolean reduceAlpha = fitMode;
                // The overlay goes on first, and applyTexture then blends the texture over the
                // overlaid picture.
                drawBlended(overlay, target, blendMode, reduceAlpha);
            }
            // Apply texture
            applyTexture(target, parameter.selectedTextureIndex, false);

            Canvas canvas = new Canvas(target);

            canvas.drawBitmap(target, 0, 0, new Paint());
        }
    }
}
