/*
 * Home screen that turns image-pick and capture results into the matching editor launch. onCreate
 * sets up the window, ads, config and a HomeDelegate, and starts the delegate either at once or
 * after the app-open ad. onActivityResult first forwards to the delegate, then handles request
 * codes 500–599 by reading a fixed temp file and codes 100–199 by resolving the returned Uri. The
 * fields orientation and requestCode must be set before handlePickedPath runs, because it reads
 * them to choose the editor.
 */
package com.garreza.picshop.mainHome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.garreza.picshop.util.AppUtils;
import com.photo.frame.ads.AdHelper;

import java.io.File;
import java.io.IOException;

import ads.AdsManager;

import base.BaseActivity;
import base.HomeDelegate;

import y0.EditorConfig;
import editor.ImageSaver;
import editor.WindowSetup;

public class StartHomeActivity extends BaseActivity {
    public HomeDelegate delegate;
    /**
     * Rotation of the last picked image, passed on to every editor launch.
     */
    public int orientation = 0;
    /**
     * Request code of the last pick, read by handlePickedPath; -1 until a pick arrives.
     */
    public int requestCode = -1;

    public void onDelegateCreate(@Nullable Bundle savedInstanceState) {

    }

    public void onDelegateStart() {

    }

    public void onDelegateNewIntent(Intent intent) {

    }

    public boolean onDelegateOptionsItem(MenuItem item) {
        return false;
    }

    public void onDelegateActivityResult(int
                                                    requestCode, int resultCode, @Nullable Intent data) {

    }

    // The request code that picked the image decides which editor opens
    public final void handlePickedPath(String absolutePath) {
        if (requestCode == 103) {
            openEditorWithMode(this, absolutePath, orientation, -3);

        } else if (requestCode == 106) {
            openEditorWithMode(this, absolutePath, orientation, -6);

        } else if (requestCode == 101) {
            openEditor(this, absolutePath, orientation, true, false, false);

        } else if (requestCode == 104) {
            openEditorScreen(this, absolutePath, orientation);

        } else if (requestCode == 105) {
            openEditor(this, absolutePath, orientation, false, true, false);

        } else if (requestCode == 107) {
            openToolScreen(this, absolutePath, orientation);

        } else {
            openEditor(this, absolutePath, orientation, false, false, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onDelegateActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode >= 500 && requestCode < 600) {

                // Codes 500–599 all read the same temp file rather than the Intent, so data may be
                // null here.
                File file = AppUtils.getFile("tmppic141218.jpg", this,
                        "", "");
                int exifOrientation = 0;

                try {
                    exifOrientation = AppUtils.getExifRotation(file.getAbsolutePath());
                } catch (IOException e) {
                    // If the EXIF read fails the image opens unrotated, with orientation 0.
                    e.printStackTrace();
                }

                // Only 509, 510 and 511 launch anything; other codes in 500–599 read the EXIF and
                // then stop.
                if (requestCode == 509) {
                    openEditor(this, file.getAbsolutePath(), exifOrientation, false, false, true);

                } else if (requestCode == 510) {
                    openEditorWithMode(this, file.getAbsolutePath(), exifOrientation, -3);
                } else if (requestCode == 511) {
                    openEditorWithMode(this, file.getAbsolutePath(), exifOrientation, -6);
                }
            } else if (requestCode >= 100 && requestCode < 200) {
                // A cancelled or empty pick leaves requestCode and orientation unchanged.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    orientation = ImageSaver.getOrientation(this, uri);

                    // Stored before handlePickedPath, which reads this field rather than the
                    // parameter.
                    this.requestCode = requestCode;
                    String path = ImageSaver.getPath(data);

                    handlePickedPath(path);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowSetup.apply(this);
        AdHelper.init(this);
        // Handled before the delegate exists, so processIntent cannot rely on delegate.
        processIntent(getIntent());
        new EditorConfig(this);
        delegate =  new HomeDelegate(this);
        delegate.onDelegateCreate(savedInstanceState);

        delegate.bindIntent(getIntent(), this);

        boolean mWillOpenAd;
        // The choice is captured once, so the immediate start and the deferred start below cannot
        // both run.
        mWillOpenAd = AdsManager.getInstance().willOpenAd();

        if (!mWillOpenAd) {
            delegate.onDelegateStart();
        }

        // When no ad is shown, the callback passes false and does nothing, because the delegate
        // has already started.
        AdHelper.runAfterOpenAd(this, () -> proceedIfNeeded(mWillOpenAd));
    }

    private void proceedIfNeeded(boolean mWillOpenAd) {
        if (mWillOpenAd) {
            delegate.onDelegateStart();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onDelegateNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return delegate.onDelegateOptionsItem(item);
    }
}
