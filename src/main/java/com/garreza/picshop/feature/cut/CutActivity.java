/*
 * Lets the user cut an image out along a traced path: it loads a bitmap chosen by the "from"
 * extra, shows it in a CutView, and after initWithBitmap switches between an EraserView tab and a
 * CutView shape tab through a TabLayout. currentBitmap, drawPath and the static imageMatrix are
 * shared by the views, listeners and save step, and the eraser listener keeps currentBitmap on the
 * eraser's latest crop. onCreate must bind views and read the source before loading the image, and
 * must build the listeners before setupTabs hands them to the fragments. The save button crops the
 * bitmap to the path's bounding box, writes it on a background task, then opens another screen or
 * returns a result according to the source.
 */
package com.garreza.picshop.feature.cut;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import sticker.StickerView;

import sweet.face.footer.lists.FrameEditorActivity;
import sweet.face.mvp.task.delegate.SaveAndShareActivity;
import com.garreza.picshop.util.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.mopub.mobileads.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import analytics.Analytics;
import y0.EditorConfig;

import cutout.CutView;

import listener.TabAdapter;
import listener.UndoStateListener;

public class CutActivity extends AppCompatActivity implements CutView.Host {

    /**
     * Read from the default display in initImageSize and used for scaling and centring the image.
     */
    public int screenWidth, screenHeight;

    /**
     * Result of loadSourceImage; for sources other than 999 it is rescaled to screen width.
     * onBackPressed shows it again, and cropToPath falls back to it when no bitmap is given.
     */
    public Bitmap loadedBitmap;
    /**
     * The "from" intent extra, 0 when absent. It selects how the image is loaded, where it is
     * saved, how the matrix is built and which screen follows the save.
     */
    public int sourceType;

    public RelativeLayout canvasContainer;
    public FrameLayout headerLayout;
    public ImageButton backButton;
    public ImageButton saveButton;
    public TabLayout tabLayout;

    // Views & logic
    public CutView cutView;
    /**
     * The bitmap the save button crops. It is replaced by the eraser's crop through
     * eraserListener, and by switchMode(1) and switchEraserMode(false).
     */
    public Bitmap currentBitmap;
    /**
     * Set by setDrawPath or built from intent points for source 999; the save step uses it only
     * when cutView has no path of its own.
     */
    public Path drawPath;
    /**
     * Set only after a successful save; the frame dialog's listener passes it to the frame editor.
     */
    public String savedImagePath;
    public ImageView previewImage;

    // State
    public boolean isInitialState = true;
    /**
     * Lets updateScale do its work once, on the first layout pass where a cutView exists.
     */
    public boolean needsLayout = true;
    /**
     * Each flag is set in switchMode(1) and swallows callbacks: the next stroke change, and the
     * next two blur changes, because onBlurChanged clears ignoreBlurChange on the first call and
     * ignoreBlurStart on the second.
     */
    public boolean ignoreStrokeChange = false;
    public boolean ignoreBlurChange = false;
    public boolean ignoreBlurStart = false;

    // Transformations
    public int imageWidth, imageHeight;
    public double aspectRatio;
    /**
     * Computed by updateScale and read by updateMatrix; they keep their zero defaults until
     * updateScale has run.
     */
    public float scale, offsetX, offsetY;

    public TabFragment tabFragment;
    public ShapeFragment shapeFragment;
    public EraserView eraserView;
    public picker.FrameDialog frameDialog;
    public EditorConfig loader;

    public boolean fromShop = false;
    public TabFragment.CutListener cutListener;
    public ShapeFragment.SizeListener sizeListener;
    /**
     * Only made for source 999, where displayImage shows it in place of a CutView.
     */
    public EraserView pointEraserView;

    /**
     * Offsets from the intent that are subtracted from every point in loadPointsFromIntent.
     */
    public int boundLeft, boundTop;

    public UndoStateListener undoListener;
    public EraserView.EraserListener eraserListener;
    public TabAdapter tabAdapter;

    /**
     * Static, so it is shared by all instances of the activity; set in initWithBitmap and, for
     * source 999, in initImageSize.
     */
    public static Bitmap originalBitmap;
    /**
     * Static matrix handed out through getImageMatrix; rebuilt by updateMatrix and reset in
     * onDestroy.
     */
    public static Matrix imageMatrix = new Matrix();

    /**
     * Fits the image height into the space below the header. With a 1920 px screen, a 120 px
     * header and an 810 px image, scale is 1800/810 ≈ 2.22; with a 100 px tab bar offsetY is
     * (1920-120-100-810)/2 = 445.
     */
    private void updateScale() {
        // The layout listener fires on every pass, so needsLayout limits the work to the first
        // pass after a cutView exists.
        if (cutView == null || !needsLayout) return;

        scale = (float) (screenHeight - headerLayout.getHeight()) / imageHeight;
        offsetX = (screenWidth - imageWidth * scale) / 2.0F;
        offsetY = (screenHeight - headerLayout.getHeight() - tabLayout.getHeight() - imageHeight) / 2.0F;

        updateMatrix();
        needsLayout = false;
    }


    /**
     * Maps the EXIF orientation codes for rotated images (3, 6, 8) to clockwise degrees; any other
     * code, including mirrored ones, gives 0.
     */
    public static int getRotationDegrees(int orientation) {
        if (orientation == 3) return 180;
        if (orientation == 6) return 90;
        if (orientation == 8) return 270;
        return 0;
    }

    /**
     * Hands the saved file path to the share screen under "KEY_CHOOSE".
     */
    private void startSaveActivity(String choose) {
        Intent intent = new Intent(getApplicationContext(), SaveAndShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHOOSE", choose);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setClickListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = currentBitmap;
                Path path;

                // The cut view's own path wins over drawPath, so a path drawn in the view is
                // preferred to one given from outside.
                if (cutView != null && cutView.getPath() != null) {
                    path = cutView.getPath();
                } else {
                    path = drawPath;
                }

                Bitmap cropped = cropToPath(bitmap, path);

                saveBitmapAndFinish(cropped);

                // Set at once, before the background save ends, so a back press in the meantime
                // finishes the screen rather than resetting it.
                isInitialState = true;
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initListeners() {
        // Callbacks from the tab fragment, forwarded to the current eraserView; eraserView must
        // exist before any of the restore, blur or stroke callbacks arrive.
        this.cutListener = new TabFragment.CutListener() {
            @Override
            public void onUndoViewReady(UndoStateListener undoStateListener) {
                undoListener = undoStateListener;
            }

            @Override
            public void onTouchDown() {
                // Touches on the canvas take the brush preview circle off so it does not cover the
                // image being edited.
                removeView(previewImage);
            }

            @Override
            public void onTouchUp() {
                removeView(previewImage);
            }

            @Override
            public void onRestoreEnabled() {
                eraserView.setRestore(true);
            }

            @Override
            public void onEraserModeChanged(boolean isEraserMode) {
                switchEraserMode(isEraserMode);
            }

            @Override
            public void onBlurChanged(int actionType) {
                // The value goes both to the eraser's blur radius and to the preview circle,
                // unless one of the skip flags set by switchMode(1) is still pending.
                if (!ignoreBlurChange) {
                    if (!ignoreBlurStart) {
                        eraserView.setBlurRadius(actionType);
                        applyBrushPreview(1, actionType);
                    } else {
                        ignoreBlurStart = false;
                    }
                } else {
                    ignoreBlurChange = false;
                }
            }

            @Override
            public void onRestoreDisabled() {
                eraserView.setRestore(false);
            }

            @Override
            public void onStrokeChanged(int actionType) {
                // Same as the blur callback, with one pending skip instead of two.
                if (!ignoreStrokeChange) {
                    eraserView.setStrokeWidth(actionType);
                    applyBrushPreview(0, actionType);
                } else {
                    ignoreStrokeChange = false;
                }
            }
        };

        this.sizeListener = new ShapeFragment.SizeListener() {
            @Override
           public void onSizeChanged(int size) {
                // Forwards shape size to cutView, which must exist at that point.
                cutView.setSize(size);
            }
        };

        this.eraserListener = new EraserView.EraserListener() {
            @Override
            public void onBitmapChanged(Bitmap crop) {
                // Keeps currentBitmap on the eraser's latest result, so saving and switching tabs
                // use the erased image.
                currentBitmap = crop;
            }
        };
    }

    /**
     * Hides tools until an image is handed over; showContentLayer reverses it.
     */
    private void hideContentLayer() {
        tabLayout.setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.GONE);
    }

    private void bindViews() {
        this.backButton = ((ImageButton) findViewById(beauty.picshop.sweet.face.camera.R.id.btnBack));
        this.saveButton = ((ImageButton) findViewById(beauty.picshop.sweet.face.camera.R.id.btnSave));
        this.canvasContainer = ((RelativeLayout) findViewById(beauty.picshop.sweet.face.camera.R.id.linear));
        this.previewImage = ((ImageView) findViewById(beauty.picshop.sweet.face.camera.R.id.copedImage));

        this.tabLayout = findViewById(beauty.picshop.sweet.face.camera.R.id.tablayout_cut);
        this.headerLayout = findViewById(beauty.picshop.sweet.face.camera.R.id.pip_header_cut);
        AppUtils.setupTabLayout(tabLayout, this);

        // updateScale needs the header's measured height, which is only known after layout.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateScale());

        this.sourceType = getIntent().getIntExtra("from", 0);
        // Used as a progress indicator through show and dismiss around saving and frame loading.
        this.loader = new EditorConfig(this);
    }


    public void showFragment(Fragment fragment) {
        // Replaces whatever fragment is in the content container, so only one tool panel shows at
        // a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }

    public void openGallery() {
        Analytics.logEvent("Home-Frame");

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");

        try {

            // Start a new Activity - Photo Gallery to select a Photo from the local storage
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 999);

        } catch (ActivityNotFoundException e) {

            // Reached when no app can handle the GET_CONTENT request.
            Toast.makeText(this, getString(beauty.picshop.sweet.face.camera.R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Three cases: an image taller than the screen is scaled and centred horizontally; source 999
     * is centred in both axes with 200 px held back, so a 1000 px image on a 1920 px screen moves
     * down 360 px; any other image is only moved down by offsetY.
     */
    private void updateMatrix() {
        imageMatrix.reset();
        if (imageHeight > screenHeight) {
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(offsetX, 0.0F);
        }
        else if (sourceType == 999) {
            imageMatrix.postTranslate((screenWidth - imageWidth) / 2.0F, (screenHeight - imageHeight - 200) / 2.0F);
        }
        else {
            imageMatrix.postTranslate(0, offsetY);
        }
    }

    private void removeView(View view) {
        canvasContainer.removeView(view);
    }

    /**
     * Sources -5, 999, -3, -2 and -6 write to the private file tmp191119 and return an empty path.
     * Other sources write a timestamped PNG under the external directory named by
     * R.string.directory, made when missing, and return its path. A failed write returns null, and
     * the screen stays open with a message.
     */
    public void saveBitmapAndFinish(Bitmap bitmap) {
        new AsyncTask<Bitmap, Void, String>() {

            @Override
            public String doInBackground(Bitmap... params) {
                // Stays empty for sources writing the private file, so those routes receive an
                // empty path.
                String savedPath = "";

                try {
                    FileOutputStream fileOutputStream;

                    if (sourceType == -5 || sourceType == 999 || sourceType == -3 || sourceType == -2 || sourceType == -6) {
                        fileOutputStream = openFileOutput("tmp191119", MODE_PRIVATE);
                    } else {
                        // The current time in milliseconds names the file, giving each save its
                        // own name.
                        String tempImageName = String.valueOf(System.currentTimeMillis());
                        savedPath = Environment.getExternalStorageDirectory().toString()
                                + "/" + getString(beauty.picshop.sweet.face.camera.R.string.directory) + "/" + tempImageName + ".png";

                        File file = new File(savedPath);
                        // Creates the app's directory under external storage the first time.
                        file.getParentFile().mkdirs();
                        fileOutputStream = new FileOutputStream(file);
                    }

                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    params[0].compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                } catch (Exception e) {
                    // Any failure, including a missing directory or a full disk, becomes null,
                    // which onPostExecute reports as a failed save.
                    return null;
                }

                return savedPath;
            }

            @Override
            protected void onPostExecute(String savedPath) {
                super.onPostExecute(savedPath);
                // Dismissed before routing, matching the show in onPreExecute.
                loader.dismiss();
                if (savedPath == null) {
                    Toast.makeText(CutActivity.this, beauty.picshop.sweet.face.camera.R.string.save_image_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                savedImagePath = savedPath;
                // Source -2 returns RESULT_OK with an empty intent; the image itself is in the
                // private file.
                if (sourceType == -2) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);

                } else if (sourceType == -3 || sourceType == 975) {
                    int MAX_SIZE = AppUtils.getMaxSize(CutActivity.this, 1, 1500f);

                    Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);

                    //send data to next screen
                    intent.putExtra("selectedImagePath", savedPath);
                    intent.putExtra("MAX_SIZE", MAX_SIZE);
                    intent.putExtra("selectedFrameRes", 0);
                    intent.putExtra("selectedFrameType", 0);
                    intent.putExtra("fromFrame", -3);
                    intent.putExtra("hideBlur", true);
                    intent.putExtra("hideEffect", true);
                    intent.putExtra("hideGlitch", true);

                    if (fromShop) {
                        intent.putExtra("shop", true);
                        // Shop extras are copied from the incoming intent only when it came from
                        // the shop.
                        intent.putExtra("typeItem", getIntent().getExtras().getString("typeItem"));
                        intent.putExtra("package", getIntent().getExtras().getString("package"));
                    } else {
                        intent.putExtra("shop", false);
                    }

                    AppUtils.showInterstitialAd(CutActivity.this);
                    startActivity(intent);

                } else if (sourceType == -6) {
                    int MAX_SIZE = AppUtils.getMaxSize(CutActivity.this, 1, 1500f);

                    Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);

                    //send data to next screen
                    intent.putExtra("selectedImagePath", savedPath);
                    intent.putExtra("MAX_SIZE", MAX_SIZE);
                    intent.putExtra("fromFrame", -6);
                    intent.putExtra("shop", false);
                    AppUtils.showInterstitialAd(CutActivity.this);
                    startActivity(intent);

                } else if (sourceType == -4) {
                    openGallery();
                    return;

                } else if (sourceType == 999) {
                    // Source 999 returns the path under "bitmap"; since it wrote the private file,
                    // that path is empty.
                    Intent intent = new Intent();
                    intent.putExtra("bitmap", savedPath);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    startSaveActivity(savedPath);
                }
                // Reached by every successful route except -4; a failed save returned earlier and
                // keeps the screen open.
                CutActivity.this.finish();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Avoids showing a dialog on a screen that is already closing.
                if (!CutActivity.this.isFinishing())
                    loader.show();
            }
        }.execute(bitmap);
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public void setDrawPath(Path drawPath) {
        this.drawPath = drawPath;
    }

    /**
     * Type 0 stores under "size", any other type under "hardness", in the same "setting"
     * preferences getBrushSetting reads.
     */
    private void saveBrushSetting(int type, int progress) {
        SharedPreferences.Editor editor = getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putInt(type == 0 ? "size" : "hardness", progress);
        editor.apply();
    }

    public void setCurrentBitmap(Bitmap setBitmap) {
        currentBitmap = setBitmap;
    }

    /**
     * Makes the working and original bitmaps from the given image, shows the tools and starts on
     * the eraser tab.
     */
    public void initWithBitmap(Bitmap loadedBitmap) {
        this.currentBitmap = Bitmap.createBitmap(loadedBitmap);
        this.originalBitmap = Bitmap.createBitmap(loadedBitmap);
        showContentLayer();
        switchMode(0);
        isInitialState = false;
    }

    /**
     * Driven by the selected tab's position. Mode 0 turns off the cut view's blur state and builds
     * a new eraser from currentBitmap; mode 1 takes the eraser's crop into a new CutView carrying
     * drawPath and shows the shape panel.
     */
    private void switchMode(int mode) {
        switch (mode) {
            case 0:
                // Relies on a cutView already existing, as displayImage creates one for sources
                // other than 999.
                cutView.setStateBlur(false);
                removeView(cutView);
                this.eraserView = createEraserView(currentBitmap);
                showCanvasView(eraserView);
                showFragment(tabFragment);
                break;

            case 1:
                this.currentBitmap = eraserView.getCropBitmap();
                this.cutView = new CutView(this, currentBitmap);
                this.cutView.setPath(drawPath);
                this.cutView.setStateBlur(true);
                removeView(eraserView);
                showCanvasView(cutView);
                showFragment(shapeFragment);
                // The skip flags make the tab fragment's next stroke change and next two blur
                // changes leave the eraser and preview as they are.
                this.ignoreBlurChange = true;
                this.ignoreBlurStart = true;
                this.ignoreStrokeChange = true;
                break;
        }
    }

    private void setupTabs(TabLayout tabLayout) {

        // Each call builds fresh fragments seeded with the saved brush size and hardness;
        // tabAdapter is the same TabFragment, used by onBackPressed to reset it.
        tabFragment = TabFragment.newInstance(
                getBrushSetting(0),
                getBrushSetting(1));
        tabFragment.setCutListener(cutListener);
        this.tabAdapter = this.tabFragment;
        this.shapeFragment = new ShapeFragment();
        this.shapeFragment.setSizeListener(this.sizeListener);
        // Only onTabSelected acts. It passes the tab's position to switchMode, where values other
        // than 0 and 1 do nothing. Back calls this again, so the listener of the last call is
        // dropped first.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchMode(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }


    private void showContentLayer() {
        tabLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    /**
     * true shows the existing eraser again; false rebuilds a CutView from the eraser's crop with
     * drawPath and translation on, so edits made with the eraser carry over.
     */
    public void switchEraserMode(boolean isEraserMode) {
        View targetView;

        if (isEraserMode) {
            canvasContainer.removeAllViews();
            targetView = eraserView;
        } else {
            canvasContainer.removeAllViews();

            this.currentBitmap = eraserView.getCropBitmap();
            this.cutView = new CutView(this, currentBitmap);
            this.cutView.setPath(drawPath);
            this.cutView.setTranslate(true);
            targetView = cutView;
        }

        showCanvasView(targetView);
    }
    /**
     * Any view but previewImage replaces the container contents; previewImage is added on top so
     * the brush circle shows over the canvas.
     */
    private void showCanvasView(View targetView) {

        if (targetView != previewImage) {
            canvasContainer.removeAllViews();
        }

        canvasContainer.addView(targetView);
    }

    /**
     * Type 0 draws the size preview, any other type the blur preview. The preview is removed first
     * because adding a view that already has a parent throws IllegalStateException.
     */
    private void applyBrushPreview(int type, int progress) {
        removeView(previewImage);

        Bitmap previewBitmap = (type == 0)
                ? createStrokePreview(progress)  // brush size
                : createBlurPreview(progress);  // blur
        previewImage.setImageBitmap(previewBitmap);
        showCanvasView(previewImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful gallery pick from openGallery is handled; cancelled picks are ignored.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            frameDialog.handleResult(data, requestCode);
        }

    }


    @Override
    public void onBackPressed() {
        // At the initial image a back press leaves; after initWithBitmap it returns to the first
        // cut screen instead.
        if (isInitialState) {
            finish();
            return;
        }

        updateMatrix();
        // For sources other than 999 this builds a new CutView from loadedBitmap, so the path
        // drawn so far is dropped.
        displayImage(loadedBitmap);
        tabAdapter.reset();
        isInitialState = true;

        hideContentLayer();
        this.tabLayout.setVisibility(View.GONE);
        // Fresh fragments are built so the tab panels start from the saved brush settings again.
        setupTabs(this.tabLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initImageSize because sourceType is read in bindViews and decides
        // how the image loads.
        setContentView(beauty.picshop.sweet.face.camera.R.layout.activity_cut);
        AppUtils.prepare(this);
        //init views
        bindViews();

        // Initialize image size and scaling
        initImageSize();
        // Any load failure closes the screen before listeners or tabs are set up.
        if (loadedBitmap == null) {
            finish();
            return;
        }

        // Set up click listeners
        setClickListeners();

        // Initialize other listeners
        initListeners();

        // Set up tabs for tool selection
        setupTabs(this.tabLayout);

        hideContentLayer();

        if (sourceType == 999) {
            loadPointsFromIntent();
            // createEraserView also stores the view in eraserView, so tab callbacks act on this
            // point eraser.
            pointEraserView = createEraserView(loadedBitmap);
        }

        fromShop = getIntent().getExtras().getBoolean("shop", false);

        displayImage(loadedBitmap); // Setup the initial image for erasing

        this.frameDialog = new picker.FrameDialog(this);

        this.frameDialog.setListener(new picker.FrameDialog.Listener() {
            @Override
            public void onFrameSelected() {
                // Opens the frame editor with the last saved image and the background picked in
                // the dialog, then closes this screen.
                int MAX_SIZE = AppUtils.getMaxSize(CutActivity.this, 1, 1500f);

                Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);

                intent.putExtra("selectedImagePath", savedImagePath);
                intent.putExtra("background", frameDialog.background);
                intent.putExtra("MAX_SIZE", MAX_SIZE);
                intent.putExtra("selectedFrameRes", 0);
                intent.putExtra("selectedFrameType", 0);
                intent.putExtra("fromFrame", -2);
                AppUtils.showInterstitialAd(CutActivity.this);
                startActivity(intent);
                finish();
            }

            @Override
            public void onLoadStart() {
                loader.show();
            }

            @Override
            public void onLoadEnd() {
                loader.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The matrix is static, so it is reset here so a later instance does not start with this
        // one's transform.
        if (imageMatrix != null) {
            imageMatrix.reset();
        }
        if (cutView != null) {
            cutView.release();
        }
        if (eraserView != null) {
            eraserView.release();
        }
    }

    /**
     * Crops to the bounding rectangle of the path, clipped to the bitmap, not to the path's shape.
     * A path spanning x 100 to 400 and y 50 to 250 gives a 300x200 crop at (100, 50).
     */
    private Bitmap cropToPath(Bitmap sourceBitmap, Path drawPath) {
        Bitmap bitmap = sourceBitmap == null ? loadedBitmap : sourceBitmap;
        if (drawPath == null) {
            return bitmap;
        }
        Region region = new Region();
        Region clip = new Region(0, 0, bitmap.getWidth(), bitmap.getHeight());
        region.setPath(drawPath, clip);
        Rect bounds = region.getBounds();

        try {
            // An empty region has zero width and height, which makes createBitmap throw; the catch
            // then returns the bitmap uncropped.
            bitmap = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * Maps the raw slider value into 51 and up. Raw 30 gives 15+50 = 65, ratio 0.035, and with a
     * saved size of 50 a 100 px bitmap and a circle of radius 50 - 1.75 = 48.25. Raw 0 or 1
     * becomes 4, so 54.
     */
    public Bitmap createBlurPreview(int rawBlur) {
        int blurLevel = rawBlur / 2;
        if (blurLevel < 1) blurLevel = 4;
        blurLevel += 50;

        float ratio = (100 - blurLevel) * 0.001f;
        int size = getBrushSetting(0) * 2;
        float radius = size / 2f;
        float softRadius = radius - ratio * radius;

        // First bitmap for circle
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        // The default paint fills the circle opaque, giving the shape the blur stroke then edits.
        canvas.drawCircle(radius, radius, softRadius, paint);

        // Second bitmap for masked drawing
        Bitmap result = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), circle.getConfig());
        Canvas resultCanvas = new Canvas(result);

        Path maskPath = new Path();
        maskPath.addCircle(radius, radius, softRadius, Path.Direction.CW);

        resultCanvas.drawBitmap(circle, 0, 0, null);
        // The zero-alpha DST_IN stroke along the circle's rim erases the destination under it, and
        // the blur mask softens that edge.
        resultCanvas.drawPath(maskPath, createBlurPaint(blurLevel));
        // Stores (level-50)*2, so even raw values come back unchanged, while raw 1 is stored as 8.
        saveBrushSetting(1, (blurLevel - 50) * 2);
        return result;
    }

    /**
     * Clamps the width to at least 5 and adds a 5 px margin per side: 40 gives a 50x50 bitmap with
     * a circle of radius 20. The clamped width is saved as the brush size.
     */
    public Bitmap createStrokePreview(int rawStrokeWidth) {
        int strokeWidth = rawStrokeWidth < 5 ? 5 : rawStrokeWidth;
        Bitmap bitmap = Bitmap.createBitmap(strokeWidth + 10, strokeWidth + 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, strokeWidth / 2f, paint);
        saveBrushSetting(0, strokeWidth);
        return bitmap;
    }

    /**
     * Wraps the bitmap in a StickerView with delete and zoom icons, reusing the cut view's path
     * when one exists. It also stores the result in eraserView and wires the eraser, undo and
     * undo-click listeners before applying the saved brush size and hardness.
     */
    private EraserView createEraserView(Bitmap bitmap) {

        Bitmap bitmapDelete = BitmapFactory.decodeResource(getResources(), beauty.picshop.sweet.face.camera.R.drawable.ic_delete);
        Bitmap BitmapZoom = BitmapFactory.decodeResource(getResources(), beauty.picshop.sweet.face.camera.R.drawable.ic_zoom);

        StickerView stickerView = new StickerView(this, bitmap, null, bitmapDelete, BitmapZoom, null, null);
        if (this.cutView != null) {
            this.eraserView = new EraserView(this, stickerView, this.cutView.getPath());
        } else {
            this.eraserView = new EraserView(this, stickerView);
        }
        this.eraserView.setOnEraserChange(this.eraserListener);
        this.eraserView.setOnUndoStateListener(this.undoListener);
        tabFragment.setUndoClickListener(this.eraserView.getOnUndoClickListener());
        this.eraserView.setStrokeWidth(getBrushSetting(0));
        this.eraserView.setBlurRadius(getBrushSetting(1));


        return this.eraserView;
    }

    /**
     * Builds the stroke used by createBlurPreview, as wide as the saved brush size.
     */
    private Paint createBlurPaint(int blurRadiusProgress) {
        int strokeWidth = getBrushSetting(0);
        Paint paint = new Paint();
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        BlurMaskFilter blurFilter = null;

        // Only a progress strictly between 0 and 100 gets a blur: width 50 at progress 60 gives a
        // radius of 50*40*1.8/200 = 18. At 100 and above the mask filter is null and the edge
        // stays hard.
        if (blurRadiusProgress < 100 && blurRadiusProgress > 0) {
            if (blurRadiusProgress > 0) {
                blurFilter = new BlurMaskFilter((strokeWidth * (100 - blurRadiusProgress) * 1.8f) / 200.0f, BlurMaskFilter.Blur.NORMAL);
            } else {
                blurFilter = new BlurMaskFilter((strokeWidth * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL);
            }
        }

        paint.setMaskFilter(blurFilter);
        return paint;
    }

    /**
     * For source 999 the image argument is not used; the point eraser is shown with the tools at
     * once. Otherwise a new CutView replaces the old one and becomes the working bitmap.
     */
    private void displayImage(Bitmap image) {
        // Remove all previous views from the canvas container
        canvasContainer.removeAllViews();

        if (sourceType == 999) {
            // Display the point eraser view
            showCanvasView(pointEraserView);
            showContentLayer();
        } else {
            // Display the standard cut view with the provided image
            this.cutView = new CutView(this, image);

            showCanvasView(cutView);
            currentBitmap = image;
        }
    }

    /**
     * A null from loadSourceImage leaves this early. Images from sources other than 999 are scaled to
     * screen width at the same aspect: 2000x1500 on a 1080 px screen becomes 1080x810. The width
     * and height are re-read after scaling.
     */
    private void initImageSize() {
        this.loadedBitmap = loadSourceImage();
        if (loadedBitmap == null) {
            return;
        }

        this.imageWidth = loadedBitmap.getWidth();
        this.imageHeight = loadedBitmap.getHeight();
        this.aspectRatio = ((double) imageWidth) / imageHeight;
        this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // The drawing hint is shown only for sources that start on the cut view.
        if (sourceType != 999) {
            Toast.makeText(this, getResources().getString(beauty.picshop.sweet.face.camera.R.string.toast_draw), Toast.LENGTH_LONG).show();
            // The target height keeps the aspect ratio; filtering is off for this resize.
            this.loadedBitmap = Bitmap.createScaledBitmap(loadedBitmap, screenWidth, (int) (screenWidth / aspectRatio), false);
        }
        else {
            // Source 999 keeps its size and starts as both the original and the working bitmap.
            originalBitmap = Bitmap.createBitmap(loadedBitmap);
            this.currentBitmap = loadedBitmap;
        }

        this.imageWidth = loadedBitmap.getWidth();
        this.imageHeight = loadedBitmap.getHeight();

        // Built from the scaled size, so the matrix matches the bitmap actually shown.
        updateMatrix();
    }

    private Bitmap loadSourceImage() {

        // Source 975 reads EXIF rotation from the file itself, decodes it, resizes it into a 500
        // to 1500 px width band, then corrects orientation. A failure here falls through to the
        // generic decode at the end, which reads the same path extra.
        if (sourceType == 975) {
            try {
                String imagePath = getIntent().getStringExtra("path");
                int orientation = AppUtils.getExifRotation(imagePath);

                FileInputStream inputStream = new FileInputStream(imagePath);
                Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (originalBitmap == null) {
                    throw new IOException("Cannot decode " + imagePath);
                }
                if (originalBitmap.getWidth() < 500) {
                    originalBitmap = AppUtils.upscaleBitmap(originalBitmap);
                }
                // Check if the image width is greater than 1500 pixels
                if (originalBitmap.getWidth() > 1500) {
                    // If yes, scale down the image
                    originalBitmap = AppUtils.downscaleBitmap(originalBitmap);
                }

                return AppUtils.correctOrientation(originalBitmap, imagePath, orientation);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Sources -3 and -6 take orientation from the "orientationImage" extra and decode a
        // mutable bitmap; any failure, including a file that cannot be decoded, returns null and
        // onCreate then finishes.
        if (sourceType == -3 || sourceType == -6) {
            String imagePath = getIntent().getStringExtra("path");
            int orientation = getIntent().getExtras().getInt("orientationImage", 0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            try {
                // Decode the image from the file path
                Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath, options);
                if (originalBitmap.getWidth() < 500) {
                    originalBitmap = AppUtils.upscaleBitmap(originalBitmap);
                }
                // Check if the image width is greater than 1500 pixels
                if (originalBitmap.getWidth() > 1500) {
                    // If yes, scale down the image
                    originalBitmap = AppUtils.downscaleBitmap(originalBitmap);
                }

                return AppUtils.correctOrientation(originalBitmap, imagePath, orientation);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Source 999 reads the private file that saveBitmapAndFinish writes for this source, and
        // rotates it by the EXIF data of that file; if rotation fails the unrotated bitmap is
        // returned.
        if (sourceType == 999) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = openFileInput("tmp191119");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap originalBitmap = BitmapFactory.decodeStream(fileInputStream);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String imagePath = getFileStreamPath("tmp191119").getAbsolutePath();

            try {
                // Correct orientation if needed
                return AppUtils.correctOrientation(originalBitmap, imagePath, AppUtils.getExifRotation(imagePath));

            } catch (IOException e) {
                e.printStackTrace();
                return originalBitmap;
            }
        }

        // Any other source decodes the "path" extra and rotates it by getRotationDegrees of the
        // orientation extra, keeping the unrotated bitmap if rotation returns null.
        String path = getIntent().getStringExtra("path");
        int orientation = getIntent().getIntExtra("orientationImage", 0);

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Bitmap rotated = AppUtils.rotateBitmap(bitmap, path, getRotationDegrees(orientation));
        return rotated != null ? rotated : bitmap;
    }

    /**
     * Joins the intent points into an open polyline and shifts it by the bound offsets into the
     * image's own space: with bounds (120, 80), point (300, 200) becomes (180, 120).
     */
    private void loadPointsFromIntent() {
        this.boundLeft = getIntent().getExtras().getInt("boundLeft");
        this.boundTop = getIntent().getExtras().getInt("boundTop");
        ArrayList<Point> points = getIntent().getExtras().getParcelableArrayList("points");

        Path tempPath = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = points.get(i).x;
            float y = points.get(i).y;
            if (i == 0) {
                tempPath.moveTo(x, y);
            } else {
                tempPath.lineTo(x, y);
            }
        }

        Matrix offsetMatrix = new Matrix();
        offsetMatrix.postTranslate(-this.boundLeft, -this.boundTop);

        drawPath = new Path();
        drawPath.addPath(tempPath, offsetMatrix);

        // Shows the eraser tools panel, which needs tabFragment to have been built by setupTabs.
        showFragment(tabFragment);
    }

    /**
     * Type 0 reads "size", any other type "hardness"; both default to 50 until first saved.
     */
    private int getBrushSetting(int type) {
        return getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(type == 0 ? "size" : "hardness", 50);
    }
}
