/*
 * Home screen that hands its lifecycle to a HomeDelegate and routes returned pictures into
 * editors. onCreateContent builds the delegate, and the result, new-intent, reload and menu
 * callbacks all call it, so they need it to have run first. onActivityResult first lets the
 * delegate see every result. For successful ones it reads a photo either from a fixed temp file
 * (codes 500 to 599) or from the returned gallery Uri (codes 100 to 199), gets its orientation and
 * opens an editor chosen by the request code.
 */
package sweet.face.mvp.task.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

public class StartHomeActivity extends BaseHomeActivity {
    private home.HomeDelegate presenter;

    protected void refreshContent() {
    }

    protected void handleNewIntent(Intent intent) {

    }

    protected boolean handleOptionsItem(MenuItem item) {
        return false;
    }

    protected void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    protected void restoreState(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Orientation and request code of the last gallery pick; onActivityResult sets both before
     * handlePickedImage reads them.
     */
    private int orientation = 0;
    private int requestCode = -1;

    /**
     * Chooses the editor from the stored request code: 103 and 106 open the mode editor with -3
     * and -6, 101 and 105 set the first or second editor flag, 104 and 107 open the effect and
     * style editors, and any other code opens the plain editor.
     */
    private void handlePickedImage(String path) {
        if (requestCode == 103) {
            openEditorWithMode(this, path, orientation, -3);
        } else if (requestCode == 106) {
            openEditorWithMode(this, path, orientation, -6);
        } else if (requestCode == 101) {
            openEditor(this, path, orientation, true, false, false);
        } else if (requestCode == 104) {
            openEffectEditor(this, path, orientation);
        } else if (requestCode == 105) {
            openEditor(this, path, orientation, false, true, false);
        } else if (requestCode == 107) {
            openStyleEditor(this, path, orientation);
        } else {
            openEditor(this, path, orientation, false, false, false);
        }
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        startup.StartupHelper.init(this);

        new tracker.HomeTracker(this);
        presenter = new home.HomeDelegate(this);
        presenter.restoreState(savedInstanceState);
        presenter.handleIntent(getIntent(), this);
        presenter.refreshContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, after the delegate has already seen them.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode >= 500
                && requestCode < 600) {
            File f = null;
            // From API 24 the temp file comes from ImageUtils; older releases use the root of
            // external storage.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                f = imaging.ImageUtils.getOutputFile("tmppic141218.jpg",
                        StartHomeActivity.this, "", "");
            } else {
                f = new File(Environment.getExternalStorageDirectory(),
                        "tmppic141218.jpg");
            }

            int orientation = 0;
            // If the orientation cannot be read, the stack trace is printed and 0 is used.
            try {
                orientation = imaging.ImageUtils.readOrientation(f
                        .getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 509 sets the editor's third flag, and 510 and 511 match 103 and 106; other codes in
            // this range open nothing.
            if (requestCode == 509) {
                openEditor(StartHomeActivity.this, f.getAbsolutePath(), orientation, false, false, true);
            } else if (requestCode == 510) {
                openEditorWithMode(StartHomeActivity.this, f.getAbsolutePath(), orientation, -3);
            } else if (requestCode == 511) {
                openEditorWithMode(StartHomeActivity.this, f.getAbsolutePath(), orientation, -6);
            }

        } else if (requestCode >= 100 && requestCode < 200) {
            // A result without an Intent or a Uri is dropped without any message.
            if (data != null && data.getData() != null) {
                orientation = picker.GalleryUtils
                        .getOrientation(this, data.getData());
                this.requestCode = requestCode;
                String selectedImagePath = picker.GalleryUtils.getPath(data);
                handlePickedImage(selectedImagePath);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.handleNewIntent(intent);
    }

    @Override
    public void onReload() {
        logging.DebugLog.log("reload");
        // No refresh once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        presenter.refreshContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return presenter.handleOptionsItem(item);
    }

}
