/*
 * Hosts a photo blur editor: the source bitmap is shown through a full-screen effect view, three
 * thumbnails pick one of three blur modes, and nine seek bars map their 0–100 progress into effect
 * parameters. The caller supplies the bitmap and a result listener before the view is created.
 * onCreateView then binds the views, wires the listeners, builds the effect view, posts the
 * thumbnail rendering and applies default values, in that order. All bar listeners share one time
 * window that limits live updates during a drag, while releasing a bar always applies its final
 * value. The share and apply buttons report to the listener, and save hands the source and
 * rendered bitmaps to the host activity.
 */
package app.blur;

import analytics.Analytics;

import matrix.BitmapMatrix;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telriro.ads.i_2;

import sweet.face.footer.lists.FrameEditorActivity;
import sweet.face.loadmore.data.ImageEraserView;

import app.result.ResultListener;

/**
 * Holds one full-size effect view, shown in previewContainer, plus the thumbnail, panel and
 * control views bound in onCreateView. Every view field is null until onCreateView runs, so the
 * private helpers only work from there onward.
 */
public class BlurEditorFragment extends Fragment implements i_2 {

    RelativeLayout previewContainer;

    /**
     * Each bar maps its progress from 0–100 into its own range through progressToValue or
     * progressToAlpha. The ranges are written out in the listeners and again in setDefaultValues,
     * so a range change has to be made in both places.
     */
    SeekBar blurFocalBar;
    SeekBar fadeFocalBar;
    SeekBar sizeBar;
    SeekBar hardnessBar;
    SeekBar alphaBar;
    SeekBar fadeBar;
    SeekBar angleBar;
    SeekBar radiusBar;
    SeekBar fadeSecondBar;

    /**
     * Tapping a thumbnail selects a mode. The thumbnail images themselves are rendered once, by
     * createPreviews, from a quarter-size copy of the source.
     */
    RoundedImageView modeOneThumb;
    RoundedImageView modeThreeThumb;
    RoundedImageView modeTwoThumb;

    /**
     * Exactly one of these markers is made visible at a time: mode one's by createPreviews at
     * start, and the chosen one by each mode click handler.
     */
    RoundedImageView modeOneResult;
    RoundedImageView modeThreeResult;
    RoundedImageView modeTwoResult;

    /**
     * Toggled by the mode click handlers, so at most one panel is visible after any click.
     */
    LinearLayout modeOnePanel;
    LinearLayout modeThreePanel;
    LinearLayout modeTwoPanel;

    /**
     * Labels show the raw 0–100 progress, not the mapped value. They pair by listener, not by
     * name: fadeFocalBar updates fadeLabel, fadeBar updates fadeSecondLabel and fadeSecondBar
     * updates fadeThirdLabel.
     */
    TextView blurFocalLabel;
    TextView sizeLabel;
    TextView hardnessLabel;
    TextView fadeLabel;
    TextView alphaLabel;
    TextView angleLabel;
    TextView fadeSecondLabel;
    TextView radiusLabel;
    TextView fadeThirdLabel;

    ImageButton applyButton;
    ImageButton shareButton;
    ImageButton saveButton;

    /**
     * Set by setBitmap and read by setupEffectView and the posted preview task. It is also passed
     * to the host as the unedited image on save.
     */
    Bitmap sourceBitmap;
    /**
     * Created in setupEffectView; every bar and button writes to or reads from it, so the
     * callbacks rely on onCreateView having finished.
     */
    ImageEraserView blurView;
    /**
     * Used only to defer the preview rendering until after onCreateView returns.
     */
    Handler handler;
    ResultListener listener;

    // Throttles live preview updates while a seek bar is dragged
    private long lastUpdateTime = 0;
    /**
     * A single window shared by all nine bar listeners, so a live update from any bar restarts it
     * for the others too. onStartTrackingTouch also restarts it, so no live update reaches
     * blurView in the first 250 ms of a drag.
     */
    private final long updateIntervalMs = 250;


    /**
     * The posted task runs after onCreateView returns, and so after setDefaultValues, while mode
     * one's result marker is shown at once.
     */
    private void createPreviews() {
        handler.post(new Runnable() {
            public void run() {
                // Renders at a quarter of each dimension, with integer division dropping
                // remainders; for example, a 1200x800 source gives a 300x200 thumbnail.
                Bitmap scaled = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 4, sourceBitmap.getHeight() / 4, false);

                // One view serves all three modes: each pass sets the mode, applies one parameter
                // and reads the bitmap before the next pass changes the view.
                ImageEraserView thumb = new ImageEraserView(BlurEditorFragment.this.getContext(), scaled, scaled.getWidth(), scaled.getHeight());
                // An identity matrix here, whereas blurView gets a screen fit matrix in
                // setupEffectView.
                thumb.setMatrixSetup(new Matrix());

                // Mode 0 feeds modeOneThumb, mode 1 modeThreeThumb and mode 2 modeTwoThumb, the
                // same mapping the click handlers use. Progress 50 gives a blur focal of 0.001.
                thumb.setModeView(0);
                thumb.setBlurFocal(progressToValue(50, 0.0f, 0.002f));
                thumb.invalidate();

                modeOneThumb.setImageBitmap(thumb.getBitmap());

                thumb.setModeView(1);
                // Progress 50 passes an alpha of 0.5 together with the raw 50.
                thumb.setMotion(progressToAlpha(50, 0.0f, 1.0f), 50);
                thumb.invalidate();

                modeThreeThumb.setImageBitmap(thumb.getBitmap());

                thumb.setModeView(2);
                // Progress 50 gives a radius value of 0.05.
                thumb.setValueBlurRadius(progressToValue(50, 0.0f, 0.1f));
                thumb.invalidate();

                modeTwoThumb.setImageBitmap(thumb.getBitmap());
            }
        });
        hideResultThumbs();
        modeOneResult.setVisibility(View.VISIBLE);
    }

    private void hideResultThumbs() {
        modeOneResult.setVisibility(View.INVISIBLE);
        modeTwoResult.setVisibility(View.INVISIBLE);
        modeThreeResult.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets each bar, its label and the matching blurView value together. fadeBar and fadeSecondBar
     * get only their bar and label here; blurView keeps its own motion and radial fade until they
     * move. The focal fade at 70 is 178.5.
     */
    private void setDefaultValues() {
        // Runs after setupListeners, so each setProgress here may fire its listener with fromUser
        // false. The label is then rewritten and the shared window moves, but only fadeBar's
        // listener can go on to call blurView.
        alphaBar.setProgress(25);
        blurView.setMotion(progressToAlpha(25, 0.0f, 1.0f), 25);
        alphaLabel.setText("25");

        fadeBar.setProgress(70);
        fadeSecondLabel.setText("70");

        angleBar.setProgress(0);
        // The top of the angle range is half of blurView's current motion distance, so progress 0
        // gives 0 whatever that distance is.
        blurView.setAngleMotion(progressToValue(0, 0.0f, blurView.getDistanceMotion() / 2.0f));
        angleLabel.setText("0");

        radiusBar.setProgress(50);
        blurView.setValueBlurRadius(progressToValue(50, 0.0f, 0.1f));
        radiusLabel.setText("50");

        fadeSecondBar.setProgress(70);
        fadeThirdLabel.setText("70");

        blurFocalBar.setProgress(25);
        blurView.setBlurFocal(progressToValue(25, 0.0f, 0.002f));
        blurFocalLabel.setText("25");

        fadeFocalBar.setProgress(70);
        blurView.setFadeFocal(progressToValue(70, 0.0f, 255.0f));
        fadeLabel.setText("70");

        sizeBar.setProgress(25);
        // Size maps 0–100 onto 1–300, so 25 gives 299 * 0.25 + 1 = 75.75.
        blurView.setSizeFocal(progressToValue(25, 1.0f, 300.0f));
        sizeLabel.setText("25");

        hardnessBar.setProgress(25);
        // Hardness maps straight onto 0–100, so 25 stays 25.
        blurView.setHardness(progressToValue(25, 0.0f, 100.0f));
        hardnessLabel.setText("25");
    }

    /**
     * Requires setBitmap to have been called first. The preview is fitted into the full
     * screen width and the height left after subtracting 156 dp.
     */
    private void setupEffectView() {
        // The view is given the full source size; fitting it to the screen is left to the matrix
        // set below.
        blurView = new ImageEraserView(
                BlurEditorFragment.this.getContext(),
                sourceBitmap,
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight()
        );

        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Convert 156dp to pixels
        float marginPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156, getResources().getDisplayMetrics());

        // For example, at density 2.0 the margin is 312 px, so a 1920 px high screen leaves 1608
        // px. The cast drops any fractional pixel.
        int availableHeight = (int) (screenHeight - marginPixels);

        Matrix setup = BitmapMatrix.createFitMatrix(sourceBitmap, getResources().getDisplayMetrics().widthPixels, availableHeight);

        blurView.setMatrixSetup(setup);
        // Each call adds a new view to previewContainer, so this belongs to one inflated layout.
        previewContainer.addView(blurView);
    }

    private void hideOptionPanels() {
        modeOnePanel.setVisibility(View.INVISIBLE);
        modeThreePanel.setVisibility(View.INVISIBLE);
        modeTwoPanel.setVisibility(View.INVISIBLE);
    }


    /**
     * The cast throws ClassCastException unless the host is a FrameEditorActivity. Both the
     * unedited source and the rendered result are passed on.
     */
    private void onSaveClicked(View v) {
        ((FrameEditorActivity) this.getActivity()).showBlurFragment(
                "effect",
                sourceBitmap,
                blurView.getBitmap()
        );
    }

    private void onApplyClicked(View v) {
        cancel();
    }

    /**
     * listener must have been set through setResultListener before this or cancel runs.
     */
    private void onShareClicked(View v) {
        listener.onResult(blurView.getBitmap());
    }

    private void onModeOneClicked(View v) {
        hideResultThumbs();
        // Visibility is read before hideOptionPanels so that a second tap on the same thumbnail
        // closes its panel. An open panel reads VISIBLE, is hidden and stays hidden, while a
        // closed one reads INVISIBLE and is reopened.
        int visibility = modeOnePanel.getVisibility();
        hideOptionPanels();
        if (visibility == View.INVISIBLE) {
            modeOnePanel.setVisibility(View.VISIBLE);
        }
        // The mode is set on every tap, even when the tap only closes the panel.
        blurView.setModeView(0);
        modeOneResult.setVisibility(View.VISIBLE);
    }

    private void onModeTwoClicked(View v) {
        hideResultThumbs();
        int visibility = modeTwoPanel.getVisibility();
        hideOptionPanels();
        if (visibility == View.INVISIBLE) {
            modeTwoPanel.setVisibility(View.VISIBLE);
        }
        // This handler selects mode 2, matching the thumbnail that createPreviews rendered in mode
        // 2.
        blurView.setModeView(2);
        modeTwoResult.setVisibility(View.VISIBLE);
    }

    private void onModeThreeClicked(View v) {
        hideResultThumbs();
        int visibility = modeThreePanel.getVisibility();
        hideOptionPanels();
        if (visibility == View.INVISIBLE) {
            modeThreePanel.setVisibility(View.VISIBLE);
        }
        modeThreeResult.setVisibility(View.VISIBLE);
        // This handler selects mode 1, matching createPreviews, which renders modeThreeThumb in
        // mode 1.
        blurView.setModeView(1);
    }

    /**
     * Takes no arguments, so setBitmap has to be called before the view is created, and
     * setResultListener before share or apply is tapped.
     */
    public static BlurEditorFragment newInstance() {
        return new BlurEditorFragment();
    }

    /**
     * Registers the callbacks before blurView exists. No bar or button callback runs until
     * setDefaultValues or user input, and by then setupEffectView has run.
     */
    private void setupListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked(v);
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyClicked(v);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked(v);
            }
        });

        modeOneThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModeOneClicked(v);
            }
        });

        modeTwoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModeTwoClicked(v);
            }
        });

        modeThreeThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModeThreeClicked(v);
            }
        });

        fadeFocalBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fadeLabel.setText("" + progress);
                // The label updates on every change, but blurView only for drags, and only when
                // more than 250 ms have passed since the last update from any bar. For example,
                // with a touch at t=0, changes at t=100 and t=200 are skipped, and one at t=300 is
                // applied and restarts the window.
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        blurView.setFadeFocal(progressToValue(progress, 0.0f, 255.0f));
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            // Always applies the final position, so a value skipped by the window still takes
            // effect when the drag ends.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setFadeFocal(progressToValue(progress, 0.0f, 255.0f));
                fadeLabel.setText("" + progress);
            }
        });

        fadeSecondBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fadeThirdLabel.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Writes the radial fade, on the same 0–255 scale as the focal fade.
                        blurView.setFadeRadial(progressToValue(progress, 0.0f, 255.0f));
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setFadeRadial(progressToValue(progress, 0.0f, 255.0f));
                fadeThirdLabel.setText("" + progress);
            }
        });

        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeLabel.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Uses the same 1–300 range as setDefaultValues.
                        blurView.setSizeFocal(progressToValue(progress, 1.0f, 300.0f));
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setSizeFocal(progressToValue(progress, 1.0f, 300.0f));
                sizeLabel.setText("" + progress);
            }
        });

        hardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessLabel.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        blurView.setHardness(progressToValue(progress, 0.0f, 100.0f));
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setHardness(progressToValue(progress, 0.0f, 100.0f));
                hardnessLabel.setText("" + progress);
            }
        });

        blurFocalBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blurFocalLabel.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Maps 0–100 onto 0–0.002, so each step adds 0.00002.
                        blurView.setBlurFocal(progressToValue(progress, 0.0f, 0.002f));
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setBlurFocal(progressToValue(progress, 0.0f, 0.002f));
                blurFocalLabel.setText("" + progress);
            }
        });

        // This bar has no fromUser check, so a setProgress from code can also reach blurView once
        // the window has passed.
        fadeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fadeSecondLabel.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // The cast truncates: progress 70 maps to 178.5 and is sent as 178.
                    blurView.setFadeMotion((int) progressToValue(progress, 0.0f, 255.0f));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setFadeMotion((int) progressToValue(progress, 0.0f, 255.0f));
                fadeSecondLabel.setText("" + progress);
            }
        });

        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaLabel.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Sends both the 0–1 alpha and the raw progress; progress 25 sends 0.25
                        // and 25.
                        blurView.setMotion(progressToAlpha(progress, 0.0f, 1.0f), progress);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setMotion(progressToAlpha(progress, 0.0f, 1.0f), progress);
                alphaLabel.setText("" + progress);
            }
        });

        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radiusLabel.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Maps 0–100 onto 0–0.1, so 50 gives 0.05.
                        blurView.setValueBlurRadius(progressToValue(progress, 0.0f, 0.1f));
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setValueBlurRadius(progressToValue(progress, 0.0f, 0.1f));
                radiusLabel.setText("" + progress);
            }
        });

        setupAngleListener();
    }

    private void setupAngleListener() {
        angleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                angleLabel.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Reads the motion distance on each change, so the same progress can give
                        // a different value once that distance changes. With a distance of 200,
                        // progress 50 gives 50.
                        blurView.setAngleMotion(progressToValue(progress, 0.0f, blurView.getDistanceMotion() / 2.0f));
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setAngleMotion(progressToValue(progress, 0.0f, blurView.getDistanceMotion() / 2.0f));
                angleLabel.setText("" + progress);
            }
        });
    }

    /**
     * Linear map from progress onto min–max as min + (max - min) * progress / 100; for example, 50
     * on 0–0.1 gives 0.05.
     */
    public float progressToValue(int progress, float min, float max) {
        return (max - min) * progress / 100.0f + min;
    }

    /**
     * Same formula as progressToValue; used for the 0–1 motion alpha.
     */
    public float progressToAlpha(int progress, float min, float max) {
        return (max - min) * progress / 100.0f + min;
    }

    /**
     * Has to run before the view is created, because setupEffectView and the preview task read
     * sourceBitmap. The stored bitmap keeps the input's width and height.
     */
    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
    }

    /**
     * Read by the share and apply buttons; nothing in this class clears it.
     */
    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with the container's context, so container must be non-null here.
        View view = LayoutInflater.from(container.getContext()).inflate(2131558489, container, false);

        previewContainer = view.findViewById(2131362515);

        blurFocalBar = view.findViewById(2131361797);
        fadeFocalBar = view.findViewById(2131362343);
        sizeBar = view.findViewById(2131362969);
        hardnessBar = view.findViewById(2131362415);
        alphaBar = view.findViewById(2131362919);
        fadeBar = view.findViewById(2131362921);
        angleBar = view.findViewById(2131362920);
        radiusBar = view.findViewById(2131362922);
        fadeSecondBar = view.findViewById(2131362344);

        modeOneThumb = view.findViewById(2131362473);
        modeThreeThumb = view.findViewById(2131362474);
        modeTwoThumb = view.findViewById(2131362477);

        modeOneResult = view.findViewById(2131362622);
        modeThreeResult = view.findViewById(2131362623);
        modeTwoResult = view.findViewById(2131362624);

        modeOnePanel = view.findViewById(2131362745);
        modeThreePanel = view.findViewById(2131362747);
        modeTwoPanel = view.findViewById(2131362748);

        blurFocalLabel = view.findViewById(2131363074);
        sizeLabel = view.findViewById(2131363082);
        hardnessLabel = view.findViewById(2131363077);
        fadeLabel = view.findViewById(2131363075);
        alphaLabel = view.findViewById(2131363078);
        angleLabel = view.findViewById(2131363079);
        fadeSecondLabel = view.findViewById(2131363080);
        radiusLabel = view.findViewById(2131363081);
        fadeThirdLabel = view.findViewById(2131363076);

        applyButton = view.findViewById(2131362032);
        shareButton = view.findViewById(2131362044);
        saveButton = view.findViewById(2131362039);

        // Created here, so it posts to the thread that runs onCreateView.
        handler = new Handler();

        // Order matters: listeners first, then the effect view that setDefaultValues writes to,
        // then the deferred previews, then the defaults. Moving setDefaultValues above
        // setupEffectView would meet a null blurView.
        setupListeners();
        setupEffectView();
        createPreviews();
        setDefaultValues();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Analytics is notified only when the host is an AppCompatActivity.
        if (this.getActivity() instanceof AppCompatActivity) {
            Analytics.notifyActivity(getActivity());
        }
    }

    /**
     * Reports completion with true to the listener; the apply button also ends here.
     */
    public void cancel() {
        listener.onFinish(true);
    }

}
