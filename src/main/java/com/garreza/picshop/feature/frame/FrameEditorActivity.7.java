/*
 * Runs a photo editing screen that stacks sticker, frame, filter and effect tools over an image
 * and moves between tool pages held in a ViewFlipper. showToolPage picks a page, marks its button
 * and chooses flip animations from the page being left. onActivityResult sends results from other
 * screens to the matching component by request code, including an image-pick, cut and sticker
 * round trip through requests 9 and 10. onBackPressed walks a fixed order of edit modes, visible
 * fragments and menus, and shows the discard dialog only when none of them takes the press. Text
 * sticker state is saved and restored through a sticker manager, and held bitmaps are recycled on
 * destroy.
 */
package com.garreza.picshop.feature.frame;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garreza.picshop.feature.cut.CutActivity;
import com.safedk.android.utils.Logger;

import collage.CollageView;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import overlay.OverlayFragment;

/**
 * Tells Android lint that the class is built for API level 13, so calls needing that level are not
 * flagged here.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements sticker.EditorCallback {

  public static final int[] selectedIconIds;
  public sticker.PopupPanel bottomBar;
  public SeekBar focalZoomVerticalBar;
  public imagechooser.ImageChooser imageChooser;
  public FrameLayout frameContainer;
  public Bitmap cachedBitmap;
  public FrameLayout watermarkViewContainer;
  public CollageView imageFilterFragment;
  /**
   * Mode and change flags below are public fields; onBackPressed reads hasChanges, defaultBackMode
   * and the five mode flags to decide what one back press closes.
   */
  public boolean imageChanged;
  public com.garreza.picshop.widgets.textsticker.StickerManager textStickerView;
  public ViewFlipper viewFlipper;
  public sticker.StickerView currentSticker;
  public store.SeekBarPanel filterHolder;
  public sticker.SkewController itemAdapter;
  public effect.FullEffectFragment effectFragment;
  public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
  /**
   * Set to -1 when back returns the flipper to page 10, matching the cleared button mark.
   */
  public int selectedButtonId;
  public FrameListAdapter frameImageFragment;
  public filter.FilterFragment filterController;
  public brush.EffectFragment brushFragment;
  public blur.BlurFragment blurFragment;
  public ads.AdHelper adHelper;
  public OverlayFragment overlayFragment;
  public paint.PaintFragment brushFragment2;
  public motion.MotionFragment motionFragment;
  public collagemenu.CollageMenuFragment brushSettings;
  public tool.ToolFragment toolFragment;
  public SeekBar opacitySeekBar;
  public int imageWidth;
  public TextView titleView;
  /**
   * On a request 216 result its selection is cleared with setSelected(-1).
   */
  public FrameCallback callback;
  public Bitmap maskBitmap;
  public Bitmap blurBitmap;
  public ImageButton undoButton;
  public Bitmap originalBitmap;
  public LinearLayout menuLayout;
  public LinearLayout headerLayout;
  public ImageButton redoButton;
  public ImageButton doneButton;
  public RelativeLayout rootLayout;
  public Matrix transformMatrix;
  public FrameColorAdapter colorStickerController;
  public Bundle savedState;
  public Matrix centerMatrix;
  public sticker.EraserView bitmapSticker;
  public sticker.StickerView selectedSticker;
  public RecyclerView colorList;
  public RelativeLayout bottomBar3;
  public CanvasView canvasView;
  public RelativeLayout controlLayout;
  public boolean isFirstLoad;
  public Animation slideInAnimation;
  public SeekBar alphaSeekBar;
  public boolean isImageReady;
  public Animation slideInAnimation2;
  public SeekBar motionBlurAngleBar;
  public boolean isFrameApplied;
  public Animation slideOutAnimation;
  public View addBackgroundButton;
  public Animation fadeAnimation;
  public SeekBar focalZoomHorizontalBar;
  public Bitmap resultBitmap;
  /**
   * Defaults below are set at construction, before onCreate runs.
   */
  public String tag = "Editor";
  public int defaultTabIndex = 4;
  public int blurTabIndex = 5;
  public int brushTabIndex = 3;
  /**
   * Passed to the text sticker manager when it closes its editor or menu and restores state.
   */
  public FragmentActivity activity = this;
  public Matrix imageMatrix = new Matrix();
  /**
   * Container id handed to the sticker manager's restoreState together with frameContainer.
   */
  public int pipContainerId = beauty.picshop.sweet.face.camera.R.id.pip_text_view_fragment_container;
  public boolean hasChanges = false;
  public boolean blurMode = false;
  public boolean hasBrush = false;
  public boolean hairColorMode = false;
  public boolean drawing = false;
  public boolean blurEditMode = false;
  /**
   * Starts true, so back presses skip the early mode check until this is set to false.
   */
  public boolean defaultBackMode = true;
  /**
   * backgroundItems is replaced by loadBackgroundItems() when request 2313 reports a finished
   * download.
   */
  public List<sticker.CollageItem> backgroundItems = new ArrayList<>();
  public List<sticker.CollageItem> frameItems = new ArrayList<>();
  public List<sticker.CollageItem> overlayItems = new ArrayList<>();
  /**
   * -1 is the starting value.
   */
  public int selectedIndex = -1;
  public boolean isProcessing = false;
  public boolean isSaved = false;
  public ArrayList<View> toolViews = new ArrayList<>();
  public float blurRatio = 0.4F;

  /**
   * Shows tool page page and marks its button. Page 10 is the state with no button selected (-1),
   * and values outside 0..10 do nothing. A null flipper makes this a no-op. The button is
   * re-marked even when the page is already shown. Animations are set before setDisplayedChild
   * because ViewFlipper uses whichever animations are set at the moment of the switch.
   */
  public void showToolPage(int page) {
    // Only page 10 and page 1 choose their animations from the page being left in a different way;
    // pages 8 and 9 always slide in with a fade, and page 10 always uses the slide-out pair.
    if (viewFlipper != null) {
      int displayedChild = viewFlipper.getDisplayedChild();
      if (page == 0) {
        setSelectedButton(0);
        if (displayedChild != 0) {
          setFlipperAnimations(slideInAnimation, fadeAnimation);
          viewFlipper.setDisplayedChild(0);
        }
      } else if (page == 1) {
        setSelectedButton(1);
        if (displayedChild != 1) {
          // Page 1 is the one case keyed on page 0: leaving page 0 uses the slide-out pair, and
          // leaving any other page uses slide-in with fade.
          if (displayedChild == 0) {
            setFlipperAnimations(slideOutAnimation, slideInAnimation2);
          } else {
            setFlipperAnimations(slideInAnimation, fadeAnimation);
          }
          viewFlipper.setDisplayedChild(1);
        }
      } else if (page == 2) {
        setSelectedButton(2);
        if (displayedChild != 2) {
          // For pages 2 to 7, leaving page 10 (nothing selected) slides in with a fade, and
          // leaving any other page uses the slide-out pair. For example, at page 10,
          // showToolPage(3) marks button 3, sets slideInAnimation and fadeAnimation, then shows
          // child 3.
          if (displayedChild == 10) {
            setFlipperAnimations(slideInAnimation, fadeAnimation);
          } else {
            setFlipperAnimations(slideOutAnimation, slideInAnimation2);
          }
          viewFlipper.setDisplayedChild(2);
        }
      } else if (page == 3) {
        setSelectedButton(3);
        if (displayedChild != 3) {
          if (displayedChild == 10) {
            setFlipperAnimations(slideInAnimation, fadeAnimation);
          } else {
            setFlipperAnimations(slideOutAnimation, slideInAnimation2);
          }
          viewFlipper.setDisplayedChild(3);
        }
      } else if (page == 4) {
        setSelectedButton(4);
        if (displayedChild != 4) {
          if (displayedChild == 10) {
            setFlipperAnimations(slideInAnimation, fadeAnimation);
          } else {
            setFlipperAnimations(slideOutAnimation, slideInAnimation2);
          }
          viewFlipper.setDisplayedChild(4);
        }
      } else if (page == 5) {
        setSelectedButton(5);
        if (displayedChild != 5) {
          if (displayedChild == 10) {
            setFlipperAnimations(slideInAnimation, fadeAnimation);
          } else {
            setFlipperAnimations(slideOutAnimation, slideInAnimation2);
          }
          viewFlipper.setDisplayedChild(5);
        }
      } else if (page == 6) {
        setSelectedButton(6);
        if (displayedChild != 6) {
          if (displayedChild == 10) {
            setFlipperAnimations(slideInAnimation, fadeAnimation);
          } else {
            setFlipperAnimations(slideOutAnimation, slideInAnimation2);
          }
          viewFlipper.setDisplayedChild(6);
        }
      } else if (page == 7) {
        setSelectedButton(7);
        if (displayedChild != 7) {
          if (displayedChild == 10) {
            setFlipperAnimations(slideInAnimation, fadeAnimation);
          } else {
            setFlipperAnimations(slideOutAnimation, slideInAnimation2);
          }
          viewFlipper.setDisplayedChild(7);
        }
      } else if (page == 8) {
        setSelectedButton(8);
        if (displayedChild != 8) {
          setFlipperAnimations(slideInAnimation, fadeAnimation);
          viewFlipper.setDisplayedChild(8);
        }
      } else if (page == 9) {
        setSelectedButton(9);
        if (displayedChild != 9) {
          setFlipperAnimations(slideInAnimation, fadeAnimation);
          viewFlipper.setDisplayedChild(9);
        }
      } else if (page == 10) {
        setSelectedButton(-1);
        if (displayedChild != 10) {
          setFlipperAnimations(slideOutAnimation, slideInAnimation2);
          viewFlipper.setDisplayedChild(10);
        }
      }
    }
  }

  /**
   * Each result is matched by request code, and almost every branch acts only on RESULT_OK (-1);
   * data is read only after that check passes.
   */
  @Override
  public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 2311 carries a sticker name in "is_use_sticker" and a download flag. A finished
    // download reloads the panel and selects by index; otherwise the name alone is selected. A
    // null intent does nothing.
    if (requestCode == 2311 && resultCode == -1) {
      if (data != null) {
        String stringExtra = data.getStringExtra("is_use_sticker");
        if (data.getBooleanExtra("is_download_completed", false)) {
          store.SeekBarPanel seekBarPanel = filterHolder;
          if (seekBarPanel != null) {
            // The position is looked up after refresh() reloads the list, so it is an index into
            // the reloaded list.
            filterHolder.refresh();
            int position = seekBarPanel.indexOf(stringExtra);
            filterHolder.select(position);
          }
        } else {
          // A null or empty name selects nothing.
          if (stringExtra != null && !stringExtra.equals("")) {
            store.SeekBarPanel seekBarPanel2 = filterHolder;
            if (seekBarPanel2 != null) {
              seekBarPanel2.selectByName(stringExtra);
            }
          }
        }
      }
    } else if (requestCode == 9 && resultCode == -1) {
      // Request 9 brings back a picked image. The EXIF rotation is read from its URI first and
      // sent on to the cut screen as "orientationImage".
      int exifRotation = getExifRotation(data.getData());
      // A new chooser is made for this result; the imageChooser field is used only for request 1.
      imagechooser.ImageChooser chooser = new imagechooser.ImageChooser(this);
      chooser.setCallback(new imagechooser.ImageChooser.Callback() {
        // Logs the call before starting the activity; a null intent starts nothing.
        public void startActivityForResultLogged(FragmentActivity target, Intent intent, int code) {
          Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
          if (intent == null) {
            return;
          }
          target.startActivityForResult(intent, code);
        }

        @Override
        public void onImageReady() {
          Intent intent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
          // The path is read when the callback runs, not when it is registered. The cut screen is
          // started with request code 10, so its result comes back to the request 10 branch.
          intent.putExtra("path", chooser.imagePath);
          intent.putExtra("orientationImage", exifRotation);
          intent.putExtra("from", -2);
          startActivityForResultLogged(FrameEditorActivity.this, intent, 10);
        }

        @Override
        public void onLoadStart() {
          FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).showLoading();
        }

        @Override
        public void onLoadEnd() {
          FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).hideLoading();
        }
      });
      // The callback is attached before handleResult runs, so any callback made during that call
      // reaches the handlers above.
      chooser.handleResult(data, 9);
    } else if (requestCode == 10 && resultCode == -1) {
      // Request 10 is the return from the cut screen: the private file is opened, decoded and
      // added as a sticker. try-with-resources closes the stream; a missing file throws
      // FileNotFoundException, which is an IOException, so it is only printed.
      try (InputStream cutStream = openFileInput("tmp191119")) {
        addStickerFromBitmap(BitmapFactory.decodeStream(cutStream), true);
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else if (requestCode == 1 && resultCode == -1) {
      // Handled only when the imageChooser field has been set; otherwise the result is dropped.
      if (imageChooser != null) {
        imageChooser.handleResult(data, 1);
      }
    } else if (requestCode != 1 || resultCode != 0) {
      // A cancelled request 1 (result 0) ends at the check above with no action. Every other
      // combination reaches the checks below, each of which still needs RESULT_OK.
      if (requestCode == 216 && resultCode == -1) {
        // Request 216 swaps the source image. The same bitmap then becomes the watermark, the
        // current sticker gets its default opacity, the callback selection is cleared, and the
        // canvas is laid out and redrawn before transparent mode is switched on.
        Bitmap bitmapFromIntentData = getBitmapFromIntent(data);
        setSourceBitmap(bitmapFromIntentData);
        if (currentSticker != null) {
          setStickerDefaultOpacity(currentSticker);
        }
        FrameCallback frameCallback = callback;
        if (frameCallback != null) {
          frameCallback.setSelected(-1);
        }
        if (canvasView != null) {
          canvasView.layoutImage();
          canvasView.invalidate();
        }
        setTransparentMode(true);
        setWaterMark(bitmapFromIntentData);
      } else if (requestCode == 2312 && resultCode == -1) {
        // Request 2312 looks the frame fragment up by its tag and stores the result in the field,
        // even when that result is null. It then acts only while the fragment is visible: reload
        // after a download, then select by name.
        if (data != null) {
          FrameListAdapter frameListAdapter = (FrameListAdapter) getSupportFragmentManager()
              .findFragmentByTag("frameImageFragment");
          frameImageFragment = frameListAdapter;
          if (frameListAdapter != null && frameListAdapter.isVisible()) {
            if (data.getBooleanExtra("is_download_completed", false)) {
              frameImageFragment.reloadItems();
            }
            String stringExtra2 = data.getStringExtra("is_use_sticker");
            if (stringExtra2 != null && !stringExtra2.equals("")) {
              frameImageFragment.selectItem(stringExtra2);
            }
          }
        }
      } else if (requestCode == 2313 && resultCode == -1) {
        // Request 2313 reloads the background list after a download, then selects the named frame
        // if one is given.
        if (data != null) {
          if (data.getBooleanExtra("is_download_completed", false)) {
            backgroundItems = loadBackgroundItems();
          }
          String stringExtra3 = data.getStringExtra("is_use_sticker");
          if (stringExtra3 != null && !stringExtra3.equals("")) {
            selectFrameByName(stringExtra3);
          }
        }
      } else if (requestCode == 8181 && resultCode == -1) {
        // Request 8181 replaces the collage view's image, and 8228 below adds one; both are
        // skipped when there is no collage view.
        if (imageFilterFragment != null) {
          imageFilterFragment.replaceImage(getBitmapFromIntent(data));
        }
      } else if (requestCode == 8228 && resultCode == -1) {
        if (imageFilterFragment != null) {
          imageFilterFragment.addImage(getBitmapFromIntent(data), null);
        }
      }
    }
  }

  /**
   * A back press is used by exactly one handler. Early modes come first, then visible fragments,
   * then the text editor, flipper page, menus and selection, and the discard dialog comes last.
   */
  @Override
  public void onBackPressed() {
    // With defaultBackMode off, hasChanges is cleared and the first set flag among blurMode,
    // hasBrush, hairColorMode, drawing and blurEditMode closes its tool and ends the press. If
    // none is set, the press falls through with hasChanges now false, so it reaches the fragment
    // chain.
    if (!defaultBackMode) {
      hasChanges = false;
      if (blurMode) {
        if (itemAdapter != null) {
          removeStickerView(false);
          return;
        }
        return;
      } else if (hasBrush) {
        hasBrush = false;
        if (bitmapSticker != null) {
          removeBitmapSticker(false);
          return;
        }
        return;
      } else if (hairColorMode) {
        hairColorMode = false;
        hideBlurToolbar();
        return;
      } else if (drawing) {
        drawing = false;
        hideEffectToolbar();
        return;
      } else if (blurEditMode) {
        blurEditMode = false;
        hideFrameToolbar();
        return;
      }
    }
    // With no pending changes, the first visible fragment in this fixed order gets handleBack.
    // Closing an open text editor sits between toolFragment and brushFragment.
    if (!hasChanges) {
      if (bottomBar == null) {
        // These two are created here when missing, so the null checks on them below find objects.
        bottomBar = new sticker.PopupPanel();
      }
      if (textStickerView == null) {
        textStickerView = new com.garreza.picshop.widgets.textsticker.StickerManager();
      }
      Fragment fragment = brushSettings;
      if (fragment == null || !fragment.isVisible()) {
        Fragment fragment2 = motionFragment;
        if (fragment2 == null || !fragment2.isVisible()) {
          Fragment fragment3 = blurFragment;
          if (fragment3 == null || !fragment3.isVisible()) {
            Fragment fragment4 = filterController;
            if (fragment4 == null || !fragment4.isVisible()) {
              Fragment fragment5 = frameImageFragment;
              if (fragment5 == null || !fragment5.isVisible()) {
                Fragment fragment6 = toolFragment;
                if (fragment6 == null || !fragment6.isVisible()) {
                  if (textStickerView == null || !textStickerView.closeTextEditor(activity)) {
                    Fragment fragment7 = brushFragment;
                    if (fragment7 == null || !fragment7.isVisible()) {
                      Fragment fragment8 = overlayFragment;
                      if (fragment8 == null || !fragment8.isVisible()) {
                        Fragment fragment9 = brushFragment2;
                        if (fragment9 == null || !fragment9.isVisible()) {
                          Fragment fragment10 = imageFilterFragment;
                          if (fragment10 == null || !fragment10.isVisible()) {
                            Fragment fragment11 = effectFragment;
                            // The effect fragment needs two presses: the first closes an open
                            // panel, and the next, with no panel open, hides the fragment.
                            if (fragment11 != null && fragment11.isVisible()) {
                              if (!effectFragment.hasOpenPanel()) {
                                setEffectFragmentVisible(false);
                              } else {
                                Fragment fragment12 = effectFragment;
                                if (fragment12 != null && fragment12.isVisible()) {
                                  effectFragment.closePanel();
                                }
                              }
                            } else if (viewFlipper.getDisplayedChild() != 10) {
                              // If no fragment took the press and a tool page is shown, back
                              // returns to page 10 and clears the selected button id.
                              showToolPage(10);
                              selectedButtonId = -1;
                            } else if (textStickerView == null || !textStickerView.closeStickerMenu(activity)) {
                              // After that come the sticker menu, the popup panel and sticker
                              // selection in turn. The discard dialog appears only when none of
                              // them reports that it handled the press.
                              if (bottomBar == null || !bottomBar.dismissIfShowing()) {
                                if (textStickerView == null || frameContainer == null || !com.garreza.picshop.widgets.textsticker.StickerManager.deselectAll(frameContainer)) {
                                  showDiscardDialog();
                                } else {
                                  // Deselecting stickers also hides the header bar if it is
                                  // visible (0 is VISIBLE, 8 is GONE).
                                  if (headerLayout.getVisibility() == 0) {
                                    headerLayout.setVisibility(8);
                                  }
                                }
                              }
                            }
                          } else {
                            imageFilterFragment.handleBack();
                          }
                        } else {
                          brushFragment2.handleBack();
                        }
                      } else {
                        overlayFragment.handleBack();
                      }
                    } else {
                      brushFragment.handleBack();
                    }
                  }
                } else {
                  toolFragment.handleBack();
                }
              } else {
                frameImageFragment.handleBack();
              }
            } else {
              filterController.handleBack();
            }
          } else {
            blurFragment.handleBack();
          }
        } else {
          motionFragment.handleBack();
        }
      } else {
        brushSettings.handleBack();
      }
    } else {
      // With pending changes, the canvas matrix is reset first. Then one mode is closed in this
      // order, with hasBrush checked before blurMode, unlike the branch above; with no mode set,
      // resetEditState runs.
      canvasView.resetMatrix();
      if (hasBrush) {
        hasBrush = false;
        removeBitmapSticker(false);
      } else if (blurMode) {
        removeStickerView(false);
      } else if (hairColorMode) {
        hairColorMode = false;
        hideBlurToolbar();
      } else if (drawing) {
        drawing = false;
        hideEffectToolbar();
      } else if (blurEditMode) {
        blurEditMode = false;
        hideFrameToolbar();
      } else {
        resetEditState();
      }
    }
  }

  /**
   * requestWindowFeature(1), FEATURE_NO_TITLE, and the 1024 FLAG_FULLSCREEN flag are applied
   * before super.onCreate and setContentView, since window features must be requested before
   * content is set. The setup steps then run in a fixed order, with the saved state going only to
   * initLayout and intent options handled last.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(1);
    getWindow().addFlags(1024);
    super.onCreate(savedInstanceState);
    setContentView(beauty.picshop.sweet.face.camera.R.layout.activity_frame);
    setupLayout();
    bindStickerEditViews();
    readIntentExtras();
    initBlurControls();
    initViews();
    initPipAndEffect();
    initPreviewView();
    initFilterFragment();
    bindStickerContainers();
    setupOverlayList();
    setupFrameOverlay();
    initWatermarkViews();
    clearPlaceholder();
    initLayout(savedInstanceState);
    handleIntentOptions();
  }

  /**
   * Recycles the mask, blur, original and cached bitmaps when present, before super.onDestroy; a
   * recycled bitmap can no longer be drawn.
   */
  @Override
  public void onDestroy() {
    Bitmap bitmap = maskBitmap;
    if (bitmap != null) {
      bitmap.recycle();
    }
    maskBitmap = null;
    Bitmap bitmap2 = blurBitmap;
    if (bitmap2 != null) {
      bitmap2.recycle();
    }
    blurBitmap = null;
    Bitmap bitmap3 = originalBitmap;
    if (bitmap3 != null) {
      bitmap3.recycle();
    }
    originalBitmap = null;
    Bitmap bitmap4 = cachedBitmap;
    if (bitmap4 != null) {
      bitmap4.recycle();
    }
    super.onDestroy();
  }

  /**
   * Routes clicks from the sticker edit buttons by view id, and any other id is ignored. Handlers
   * use selectedSticker, bitmapSticker or itemAdapter directly, so those must be set before their
   * buttons can be pressed.
   */
  public void onEditStickerBtnClick(View view) {
    switch (view.getId()) {
      case beauty.picshop.sweet.face.camera.R.id.apply_skew:
        removeStickerView(true);
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_blur_sticker_done:
        hideFrameToolbar();
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_eraser_redo:
        bitmapSticker.redo();
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_eraser_sticker_done:
        removeBitmapSticker(true);
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_eraser_undo:
        bitmapSticker.undo();
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_focal_zoom_sticker_done:
        // Focal zoom done reverses the open step below: header shown, zoom controls hidden.
        headerLayout.setVisibility(0);
        controlLayout.setVisibility(8);
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_frame_hair_color:
        showHairColorPanel();
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_frame_hair_color_back:
        hideBlurToolbar();
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_frame_hair_color_none: {
        sticker.StickerView stickerView = selectedSticker;
        // The "none" hair color puts the sticker's own source bitmap back as its color bitmap.
        stickerView.setColorBitmap(stickerView.sourceBitmap);
        return;
      }
      case beauty.picshop.sweet.face.camera.R.id.btn_motion_blur_sticker_done:
        headerLayout.setVisibility(0);
        bottomBar3.setVisibility(8);
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_sticker_blur:
        showBlurPanel();
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_sticker_eraser:
        showEraserPanel();
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_sticker_focal_zoom:
        // Opening focal zoom hides the header, shows the zoom controls and loads both bars from
        // the selected sticker's current values.
        headerLayout.setVisibility(8);
        controlLayout.setVisibility(0);
        focalZoomHorizontalBar.setProgress(selectedSticker.getFocalZoomHorizontal());
        focalZoomVerticalBar.setProgress(selectedSticker.getFocalZoomVertical());
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_sticker_motion_blur:
        headerLayout.setVisibility(8);
        bottomBar3.setVisibility(0);
        // Distance is truncated to int for its bar; the angle goes from degrees back to bar
        // units. A SeekBar clamps progress to the max in force when setProgress runs.
        alphaSeekBar.setProgress((int) (selectedSticker.getMotionBlurDistance() * 1.0F));
        alphaSeekBar.setMax(100);
        // Dividing by 3.6 maps 0 to 360 degrees onto 0 to 100; for example, 90 degrees gives
        // Math.round(25.0) = 25.
        motionBlurAngleBar.setProgress(Math.round(selectedSticker.getMotionBlurAngle() / 3.6F));
        motionBlurAngleBar.setMax(100);
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_sticker_skew:
        showSkewPanel();
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_sticker_transparent:
        showTransparencyPanel();
        return;
      case beauty.picshop.sweet.face.camera.R.id.btn_transparent_sticker_done:
        hideEffectToolbar();
        return;
      case beauty.picshop.sweet.face.camera.R.id.resetSkew:
        // Resets the skew controller; the skew panel stays open until apply_skew or back.
        itemAdapter.reset();
        return;
      default:
        return;
    }
  }

  /**
   * Containers and managers are created or looked up here when missing and brought to the front.
   * The text stickers are then restored into frameContainer, which has to exist before
   * restoreState runs.
   */
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (textStickerView == null) {
      textStickerView = new com.garreza.picshop.widgets.textsticker.StickerManager();
    }
    if (bottomBar == null) {
      bottomBar = new sticker.PopupPanel();
    }
    if (frameContainer == null) {
      frameContainer = findViewById(beauty.picshop.sweet.face.camera.R.id.sticker_view_container);
      frameContainer.bringToFront();
    }
    if (watermarkViewContainer == null) {
      watermarkViewContainer = findViewById(beauty.picshop.sweet.face.camera.R.id.watermark_view_container);
      watermarkViewContainer.bringToFront();
    }
    com.garreza.picshop.widgets.textsticker.StickerManager stickerManager = textStickerView;
    if (stickerManager != null) {
      stickerManager.restoreState(activity, savedInstanceState, frameContainer, pipContainerId, null);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Text sticker state is written into outState before super.onSaveInstanceState, with
   * frameContainer as the source.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    com.garreza.picshop.widgets.textsticker.StickerManager stickerManager = textStickerView;
    if (stickerManager != null) {
      stickerManager.saveState(outState, frameContainer, null);
    }
    super.onSaveInstanceState(outState);
  }

  /**
   * The ad helper is released with true on every stop, after super.onStop.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (adHelper != null) {
      adHelper.release(true);
    }
  }

  /**
   * Returns true only when the "cut" asset folder lists at least one entry; an IOException while
   * listing is printed and gives false.
   */
  public final boolean hasCutAssets() {
    try {
      return getAssets().list("cut").length > 0;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }
}
