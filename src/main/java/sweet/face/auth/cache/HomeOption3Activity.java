/*
 * Home screen that starts photo picks or camera captures and sends each returned image to a frame,
 * cut or slimming editor chosen by its request code. The button handlers hand off to base-class
 * pickers and dialogs. onActivityResult resolves the image path and its rotation, and
 * openForRequest reads the code saved in a field to choose the editor. The photoPicked flag
 * carries a pick from the result callback to the next onResume, where it is reported once.
 */
package sweet.face.auth.cache;

import analytics.Analytics;
import app.bitmap.BitmapRecycler;
import launcher.ActivityLauncher;
import app.theme.ActivityThemeHelper;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;

import beauty.picshop.sweet.face.camera.R;
import sweet.face.mvp.task.delegate.BaseEditorActivity;

public class HomeOption3Activity extends BaseEditorActivity {
    /**
     * Rotation of the last gallery pick, as returned by ActivityLauncher.getRotation, passed on to
     * the editor.
     */
    private int pickMode = 0;
    /**
     * Request code of the last gallery pick; it is -1 until a pick arrives.
     */
    private int requestCode = -1;
    private boolean photoPicked = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Codes 500 to 599 are camera captures, whose image is read back from a fixed temp
            // file instead of the result intent. Only 509, 510 and 511 open an editor, but other
            // codes in the range still set the flag and log the event.
            if (requestCode >= 500 && requestCode < 600) {
                File output;
                // From Android N on, the temp file comes from BitmapRecycler.getOutputFile; on
                // older versions it sits directly in external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    output = BitmapRecycler.getOutputFile("tmppic141218.jpg", this, "", "");
                } else {
                    output = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
                }
                int wrote = 0;
                // If the rotation can't be read, the image goes on with rotation 0.
                try {
                    wrote = BitmapRecycler.readRotation(output.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoPicked = true;
                if (requestCode == 509) {
                    openFrameEditor(this, output.getAbsolutePath(), wrote, false, false, true);
                } else if (requestCode == 510) {
                    openCutActivity(this, output.getAbsolutePath(), wrote, -3);
                } else if (requestCode == 511) {
                    openCutActivity(this, output.getAbsolutePath(), wrote, -6);
                }
                Analytics.logEvent("photo_taken");
            } else if (requestCode >= 100 && requestCode < 200) {
                if (data != null && data.getData() != null) {
                    this.pickMode = ActivityLauncher.getRotation(this, data.getData());
                    // openForRequest reads the field, not the parameter, so the field must be
                    // stored before that call.
                    this.requestCode = requestCode;
                    String selectedPath = ActivityLauncher.getPath(data);
                    photoPicked = true;
                    openForRequest(selectedPath);
                }
            }
        }
    }

    // Opens the editor that belongs to the request code of the picked photo.
    private void openForRequest(String path) {
        if (requestCode == 103) {
            openCutActivity(this, path, pickMode, -3);
        } else if (requestCode == 106) {
            openCutActivity(this, path, pickMode, -6);
        } else if (requestCode == 101) {
            openFrameEditor(this, path, pickMode, true, false, false);
        } else if (requestCode == 104) {
            openSlimBodyHairColor(this, path, pickMode);
        } else if (requestCode == 105) {
            openFrameEditor(this, path, pickMode, false, true, false);
        } else if (requestCode == 107) {
            openSlimBody(this, path, pickMode);
        } else {
            openFrameEditor(this, path, pickMode, false, false, false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemeHelper.apply(this);
        setContentView(2131558503);

        TextView tvTitle = findViewById(R.id.tv_title);
        // The width is zero until layout, so the gradient is built in a layout listener; the
        // listener stays registered and rebuilds the shader with the current width after each
        // layout pass.
        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(() -> applyTitleGradient(tvTitle));

        findViewById(R.id.layout_btn_1).setOnClickListener(this::onOption1Click);
        findViewById(R.id.layout_btn_2).setOnClickListener(this::onOption2Click);
        findViewById(R.id.layout_btn_3).setOnClickListener(this::onOption3Click);
        findViewById(R.id.layout_btn_4).setOnClickListener(this::onOption4Click);
        findViewById(R.id.layout_btn_5).setOnClickListener(this::onOption5Click);
        findViewById(R.id.layout_btn_6).setOnClickListener(this::onOption6Click);
        findViewById(R.id.layout_btn_7).setOnClickListener(this::onOption7Click);
        findViewById(R.id.layout_btn_8).setOnClickListener(this::onOption8Click);

        handleEditMoreIntent(getIntent(), this);
        Analytics.logEvent("main_screen");
    }

    private void onOption1Click(View v) {
        openPicker(this);
    }

    private void onOption2Click(View v) {
        openCamera(this);
    }


    private void onOption3Click(View v) {
        openPlainDialog(this);
    }


    private void onOption4Click(View v) {
        openDefaultDialog(this);
    }

    private void onOption5Click(View v) {
        openGallery(this);
    }

    private void onOption6Click(View v) {
        captureFromCamera(this);
    }

    private void onOption7Click(View v) {
        Analytics.showOffer(this, "main");
    }

    private void onOption8Click(View v) {
        Analytics.showMore(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so the offer button follows the current Analytics setting.
        findViewById(R.id.layout_btn_7).setVisibility(Analytics.isOfferHidden() ? View.GONE : View.VISIBLE);
        if (this.photoPicked) {
            // The flag is cleared before reporting, so a pick is reported only once.
            this.photoPicked = false;
            Analytics.onPhotoPicked();
        }
    }

    private void applyTitleGradient(TextView tv) {
        // The gradient runs from the right edge (x = width) to the left edge, so the first color
        // sits on the right; CLAMP holds the end colors past either end.
        Shader shader = new LinearGradient(tv.getWidth(), 0f, 0f, 0f, new int[]{
                ContextCompat.getColor(this, 2131099836),
                ContextCompat.getColor(this, 2131099835),
        }, new float[]{0f, 1f}, Shader.TileMode.CLAMP);

        tv.getPaint().setShader(shader);
    }
}
