/*
 * Lets the user paint over a supplied bitmap: the bitmap is scaled to the screen and drawn by a
 * BrushCanvasView inside canvasContainer, and a tab strip switches between bitmap-stamp brushes
 * loaded from the "brushes" asset folders, an eraser, and three solid-stroke canvas modes (2, 3,
 * 4) that share one colour list. onCreateView runs setup in a fixed order (bindViews,
 * createListeners, setupCanvas, setupColorAdapter, setupBrushList, setupButtons), because each
 * step reads fields that earlier steps fill. The same size and alpha seek bars are re-wired on
 * every tab change, so one pair of controls drives different canvas properties per mode. The host
 * must call setSourceBitmap before the view is created and setCallback to receive save or cancel.
 */
package paint.brush;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.image.ImageUtils;
import paint.brush.BrushItem;
import model.ColorItem;
import picker.ColorPickedListener;
import picker.ColorPickerBuilder;
import app.bitmap.BitmapRecycler;
import app.bitmap.BitmapScaler;
import callback.CardSelectCallback;
import ui.sticker.StickerAdapter;
import tabs.TabColors;

import sweet.face.R;
import sweet.face.mvp.task.delegate.CircleSizePaint;
import sweet.face.mvp.task.delegate.ColorPickerAdapter;
import sweet.face.template.layout.scene.BrushCanvasView;

public class BrushEditorFragment extends Fragment {
   private final int defaultIndex = -1;
   /**
    * Assigned by setSourceBitmap, then replaced in setupCanvas by the result of BitmapScaler.scale
    * before it reaches the canvas.
    */
   private Bitmap sourceBitmap;
   private BrushCanvasView canvas;
   private RelativeLayout canvasContainer;
   private DrawCallback callback;
   private TabLayout toolTabs;
   private RecyclerView brushList;
   private LinearLayout colorPanel;
   private LinearLayout eraserPanel;
   private ImageButton cancelButton;
   private ImageButton saveButton;
   StickerAdapter brushAdapter;
   ColorPickerAdapter colorAdapter;
   private ArrayList<BrushItem> brushItems;
   /**
    * Asset subfolder names under "brushes", filled by loadBrushes; loadBrush and loadDefaultBrush
    * index it by list position.
    */
   private String[] brushFolders;
   SeekBar sizeSeekBar;
   SeekBar alphaSeekBar;
   SeekBar widthSeekBar;
   TextView widthLabel;
   TextView alphaLabel;
   TextView sizeLabel;
   /**
    * Icon resource arrays indexed by the logical tab index from indexOfTab (0 to 4), not by the
    * raw tab position.
    */
   int[] selectedTabColors;
   int[] tabColors;
   private int maxBrushSize;
   /**
    * The same Matrix object is handed to the canvas in setupCanvas and is later reset and refilled
    * in place by fitCanvas.
    */
   Matrix drawMatrix;
   /**
    * Makes the global-layout listener compute the fit only on its first pass.
    */
   boolean firstLayout;
   private int pendingTab;
   boolean firstWidthChange;
   private BrushCanvasView.BrushListener brushListener;
   private CardSelectCallback colorSelectListener;
   private int screenHeight;
   private int screenWidth;
   CircleSizePaint sizePreview;
   List<ColorItem> colorItems;
   FrameLayout toolContainer;
   ImageView preview;
   /**
    * Set in setupBrushList; decides whether tab 0 exists and therefore how tab positions map to
    * logical indices.
    */
   private boolean hasBrushes;
   private int bitmapWidth;
   private int bitmapHeight;
   /**
    * Layout results from onGlobalLayout, consumed by fitCanvas.
    */
   private int availableHeight;
   private float scale;
   private float translateX;
   private float translateY;

   public BrushEditorFragment() {
      this.selectedTabColors = TabColors.SELECTED;
      this.tabColors = TabColors.NORMAL;
      this.maxBrushSize = 1000;
      this.drawMatrix = new Matrix();
      this.firstLayout = true;
      this.pendingTab = 0;
      this.firstWidthChange = true;
      // Size bar handler for bitmap-brush mode 1: progress sets the stamp size. The fromUser check
      // matters because tab switches call setProgress, which also fires this method; without the
      // check those resets would be written back to the canvas and flash the preview.
      this.sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
               sizeLabel.setText("" + progress);
               canvas.setSizeBitmap(progress);
               sizePreview.setShow(true);
               sizePreview.setSize(progress);
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            // The size preview circle is visible only while a bar is being dragged.
            sizePreview.setShow(false);
         }
      };
      this.alphaChangeListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
               // Progress is multiplied by 2.55, so 100 becomes 255.0 and 50 becomes 127.5; the
               // preview receives the value truncated to 127.
               float alpha = (float)progress * 2.55F;
               canvas.setAlphaPaint(alpha);
               alphaLabel.setText("" + progress);
               sizePreview.setShow(true);
               sizePreview.setAlphaPaint((int)alpha);
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            sizePreview.setShow(false);
         }
      };
      // Size handler for solid mode 2: progress becomes the solid stroke width, which modes 2 to 4
      // all read back through getStrokeWidthSolid.
      this.brushSizeListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
               sizeLabel.setText("" + progress);
               canvas.setStrokeWidthSolid(progress);
               sizePreview.setShow(true);
               sizePreview.setSize(progress);
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            sizePreview.setShow(false);
         }
      };
      this.brushAlphaListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
               sizePreview.setShow(true);
               float alpha = (float)progress * 2.55F;
               canvas.setAlphaPaint(alpha);
               sizePreview.setAlphaPaint((int)alpha);
               alphaLabel.setText("" + progress);
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            sizePreview.setShow(false);
         }
      };
      // Same size behaviour as the mode 2 handler, installed for mode 3.
      this.markerSizeListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
               sizeLabel.setText("" + progress);
               canvas.setStrokeWidthSolid(progress);
               sizePreview.setShow(true);
               sizePreview.setSize(progress);
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            sizePreview.setShow(false);
         }
      };
      this.markerAlphaListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
               sizePreview.setShow(true);
               float alpha = (float)progress * 2.55F;
               canvas.setAlphaPaint(alpha);
               alphaLabel.setText("" + progress);
               sizePreview.setAlphaPaint((int)alpha);
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            sizePreview.setShow(false);
         }
      };
      // Size handler for mode 4, paired with blurListener on the alpha bar.
      this.pencilSizeListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
               sizeLabel.setText("" + progress);
               canvas.setStrokeWidthSolid(progress);
               sizePreview.setShow(true);
               sizePreview.setSize(progress);
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            sizePreview.setShow(false);
         }
      };
      // In mode 4 the alpha bar sets a blur radius instead of opacity. The preview still maps
      // progress through 2.55, so a progress of 40 draws the circle at alpha 102 while the canvas
      // gets radius 40.
      this.blurListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
               sizePreview.setShow(true);
               canvas.setBlurRadiusLight(progress);
               alphaLabel.setText("" + progress);
               sizePreview.setAlphaPaint((int)((float)progress * 2.55F));
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            sizePreview.setShow(false);
         }
      };
   }

   SeekBar.OnSeekBarChangeListener sizeChangeListener;
   SeekBar.OnSeekBarChangeListener alphaChangeListener;
   SeekBar.OnSeekBarChangeListener brushSizeListener;
   SeekBar.OnSeekBarChangeListener brushAlphaListener;
   SeekBar.OnSeekBarChangeListener markerSizeListener;
   SeekBar.OnSeekBarChangeListener markerAlphaListener;
   SeekBar.OnSeekBarChangeListener pencilSizeListener;
   SeekBar.OnSeekBarChangeListener blurListener;

   /**
    * Needs screenWidth and screenHeight from bindViews, brushListener from createListeners, and a
    * source bitmap already set. It records the scaled size for the later layout fit.
    */
   private void setupCanvas() {
      this.sourceBitmap = BitmapScaler.scale(this.sourceBitmap, this.screenWidth, this.screenHeight);
      this.bitmapWidth = this.sourceBitmap.getWidth();
      this.bitmapHeight = this.sourceBitmap.getHeight();
      this.canvas = new BrushCanvasView(this.getContext(), this.sourceBitmap);
      this.canvas.setOnBrushListener(this.brushListener);
      this.canvas.setMatrix(this.drawMatrix);
      this.canvasContainer.addView(this.canvas);
   }

   // Without brushes the first tab is skipped, so positions are offset by one.
   private int indexOfTab(TabLayout.Tab tab) {
      boolean hasBrushes = this.hasBrushes;
      int position = tab.getPosition();
      // For example, after the brush tab is removed the eraser sits at position 0 and maps to 1,
      // which matches case 1 in onTabSelected and slot 1 of the icon arrays.
      if (!hasBrushes) {
         position++;
      }

      return position;
   }

   /**
    * Appends the resource colours to colorItems, which bindViews creates, then inserts the picker
    * entry at index 0. The resource colours therefore occupy positions 1 to n, which
    * onCardSelected relies on.
    */
   private List<ColorItem> loadColors() {
      String[] colors = this.getResources().getStringArray(R.array.colors);

      for(int i = 0; i < colors.length; ++i) {
         this.colorItems.add(new ColorItem(colors[i], false));
      }

      this.colorItems.add(0, new ColorItem("colorPicker", false));
      return this.colorItems;
   }

   /**
    * Builds one item per asset folder, using the first file listed in that folder as its thumbnail
    * path. A folder whose listing throws IOException is logged and skipped. Any other exception,
    * such as indexing files[0] of an empty folder, ends the scan and returns the items gathered so
    * far.
    */
   private List<BrushItem> loadBrushes() {
      this.brushItems = new ArrayList();

      try {
         this.brushFolders = this.getActivity().getAssets().list("brushes");
         if (this.brushFolders != null && this.brushFolders.length > 0) {
            for(int i = 0; i < this.brushFolders.length; ++i) {
               try {
                  String[] files = this.getActivity().getAssets().list("brushes/" + this.brushFolders[i]);
                  BrushItem item = new BrushItem(-1, "brushes/" + this.brushFolders[i] + "/" + files[0]);
                  item.setType(3);
                  this.brushItems.add(item);
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }

         return this.brushItems;
      } catch (Exception ignored) {
         return this.brushItems;
      }
   }

   /**
    * Stored under "size" in the "setting" preferences and written by saveBrushSize from the eraser
    * width bar; defaults to 50.
    */
   private int getSavedSize() {
      return this.getContext().getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("size", 50);
   }

   /**
    * Stored under "width" in the "brush" preferences; defaults to 50.
    */
   private int getSavedWidth() {
      return this.getContext().getSharedPreferences("brush", Context.MODE_PRIVATE).getInt("width", 50);
   }

   private void setupButtons() {
      this.saveButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Passes whatever bitmap the canvas currently holds, with all strokes applied to it,
            // to the host.
            Bitmap bitmap = canvas.getSourceBitmap();
            callback.onSave(bitmap);
         }
      });
      this.cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            callback.onCancel();
         }
      });
   }

   /**
    * colorSelectListener must already exist, so createListeners has to run before this. The "more
    * colours" action opens the same wheel dialog as entry 0.
    */
   private void setupColorAdapter() {
      this.colorAdapter = new ColorPickerAdapter((ArrayList)this.loadColors(), this.getContext(), this.colorSelectListener);
      this.colorAdapter.setSelectListener(() -> onMoreColors());
   }

   private void createListeners() {
      this.brushListener = new BrushCanvasView.BrushListener() {
         @Override
         public void onBrushTouched() {
         }
      };
      this.colorSelectListener = new CardSelectCallback() {
         @Override
         public void onCardSelected(int position) {
            // showDefaultPanel also turns eraser mode off, so picking any colour leaves the
            // eraser.
            showDefaultPanel();
            // Position 0 is the "colorPicker" entry, whose text is no colour: it opens the wheel.
            if (position == 0) {
               showColorPicker();
               return;
            }
            // Entries after 0 hold colour strings; Color.parseColor accepts forms such as
            // "#RRGGBB" and throws IllegalArgumentException on text it cannot parse.
            int color = Color.parseColor(colorItems.get(position).getColor());
            canvas.setColor(color);
         }
      };
   }

   /**
    * Loads every file in the chosen folder as a bitmap and gives the list to the canvas. It then
    * re-applies the current size bar value, so switching brushes keeps the stamp size. The
    * position indexes brushFolders, which lines up with the adapter because both follow folder
    * order.
    */
   private void loadBrush(BrushItem item, int position) {
      this.brushAdapter.setSelectedPosition(position);
      List<Bitmap> bitmaps = new ArrayList();

      try {
         String[] files = this.getActivity().getAssets().list("brushes/" + this.brushFolders[position]);

         for(int i = 0; i < files.length; ++i) {
            BrushItem brush = new BrushItem(-1, "brushes/" + this.brushFolders[position] + "/" + files[i]);
            Bitmap bm = ImageUtils.loadAssetBitmap(this.getContext(), brush.path, -1);
            bitmaps.add(bm);
         }

         this.canvas.setBitmaps(bitmaps);
         this.canvas.setSizeBitmap(this.sizeSeekBar.getProgress());
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   private void onMoreColors() {
      this.showColorPicker();
   }

   private static void ignoreColor(int color) {
   }

   /**
    * The arguments bundle is empty; the bitmap and callback come through setters.
    */
   public static BrushEditorFragment newInstance() {
      BrushEditorFragment fragment = new BrushEditorFragment();
      Bundle args = new Bundle();
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * If the bitmap is taller than the free area, it is scaled to fit that height and centred
    * horizontally; otherwise it is left unscaled and only centred vertically. Example: screen
    * 1080x2000 with 500 px of bars leaves 1500. A 1080x1800 bitmap gets scale 0.833, width 900 and
    * translateX (1080-900)/2 = 90. A 1080x1200 bitmap gets translateY (2000-500-1200)/2 = 150.
    */
   private void fitCanvas() {
      this.drawMatrix.reset();
      if (this.bitmapHeight > this.availableHeight) {
         this.drawMatrix.postScale(this.scale, this.scale);
         this.drawMatrix.postTranslate(this.translateX, 0.0F);
      } else {
         this.drawMatrix.postTranslate(0.0F, this.translateY);
      }

   }

   /**
    * Written only from onDestroy in this class, with 255, so the stored alpha is fully opaque
    * after the fragment is destroyed.
    */
   private void saveAlpha(int alpha) {
      SharedPreferences.Editor editor = this.getContext().getSharedPreferences("alpha", Context.MODE_PRIVATE).edit();
      editor.putInt("alpha", alpha);
      editor.apply();
   }

   private void saveBrushSize(int size) {
      SharedPreferences.Editor editor = this.getContext().getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
      editor.putInt("size", size);
      editor.apply();
   }

   /**
    * Same loading as loadBrush, but fixed to folder 0 and sized from preferences. It runs only
    * when brushes exist, so folder 0 is present.
    */
   private void loadDefaultBrush() {
      this.brushAdapter.setSelectedPosition(0);
      List<Bitmap> bitmaps = new ArrayList();

      try {
         String[] files = this.getActivity().getAssets().list("brushes/" + this.brushFolders[0]);

         for(int i = 0; i < files.length; ++i) {
            BrushItem brush = new BrushItem(-1, "brushes/" + this.brushFolders[0] + "/" + files[i]);
            Bitmap bm = ImageUtils.loadAssetBitmap(this.getContext(), brush.path, -1);
            bitmaps.add(bm);
         }

         this.canvas.setBitmaps(bitmaps);
         this.canvas.setStrokeWidth(this.getSavedSize());
         this.canvas.setSizeBitmap(this.getSavedWidth());
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Takes effect only for tabs that have a custom view containing an android.R.id.text1 TextView;
    * other tabs are left unchanged.
    */
   private void setTabIconColor(TabLayout.Tab tab, int color) {
      View tabView = tab.getCustomView();
      if (tabView != null) {
         TextView tv = (TextView)tabView.findViewById(android.R.id.text1);
         if (tv != null) {
            tv.setTextColor(ContextCompat.getColor(this.getContext(), color));
         }
      }

   }

   public void setupBrushList() {
      List<BrushItem> brushes = this.loadBrushes();
      this.hasBrushes = brushes.size() > 0;
      LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
      llm.setOrientation(LinearLayoutManager.HORIZONTAL);
      this.brushList.setLayoutManager(llm);
      this.brushList.setItemAnimator(new DefaultItemAnimator());
      // With brushes, the list shows them and folder 0 is loaded at once.
      if (this.hasBrushes) {
         this.brushAdapter = new StickerAdapter(brushes, this.getContext(), R.layout.card_sticker);
         this.brushAdapter.setShowBackground(false);
         this.brushAdapter.setListener((item, position) -> loadBrush(item, position));
         this.brushList.setAdapter(this.brushAdapter);
         this.loadDefaultBrush();
      } else {
         // Without brushes, the brush tab is removed and position 1 is selected, which indexOfTab
         // maps to solid mode 2. This selection runs the tab listener from bindViews, so the
         // canvas and colorAdapter must already exist.
         this.toolTabs.removeTab(this.toolTabs.getTabAt(0));
         this.toolTabs.getTabAt(1).select();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_brush_editor, container, false);
      this.bindViews(view);
      this.createListeners();
      this.setupCanvas();
      this.setupColorAdapter();
      this.setupBrushList();
      this.setupButtons();
      // Wires the bars for bitmap-brush mode and loads their values from the canvas. The
      // setProgress calls fire the listeners with fromUser false, so nothing is pushed back.
      // Without brushes, the tab selection in setupBrushList has already wired the bars for mode
      // 2.
      if (this.hasBrushes) {
         this.canvas.setMode(1);
         this.sizeSeekBar.setOnSeekBarChangeListener(this.sizeChangeListener);
         this.alphaSeekBar.setOnSeekBarChangeListener(this.alphaChangeListener);
         this.sizeLabel.setText("" + this.canvas.getSizeBitmap());
         this.alphaLabel.setText("" + this.canvas.getAlphaPaint());
         this.sizeSeekBar.setProgress(this.canvas.getSizeBitmap());
         this.alphaSeekBar.setProgress(this.canvas.getAlphaPaint());
      }

      return view;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.saveAlpha(255);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // finishWithCancel checks for null, so it does nothing after detach.
      this.callback = null;
   }

   public void bindViews(View view) {
      this.canvasContainer = view.findViewById(R.id.canvasContainer);
      this.toolTabs = view.findViewById(R.id.toolTabs);
      this.brushList = view.findViewById(R.id.brushList);
      this.colorPanel = view.findViewById(R.id.colorPanel);
      this.eraserPanel = view.findViewById(R.id.eraserPanel);
      this.cancelButton = view.findViewById(R.id.cancelButton);
      this.toolContainer = view.findViewById(R.id.tool_container);
      this.sizeSeekBar = view.findViewById(R.id.sizeSeekBar);
      this.widthSeekBar = view.findViewById(R.id.widthSeekBar);
      this.alphaSeekBar = view.findViewById(R.id.alphaSeekBar);
      this.widthLabel = view.findViewById(R.id.widthLabel);
      this.alphaLabel = view.findViewById(R.id.alphaLabel);
      this.sizeLabel = view.findViewById(R.id.sizeLabel);
      // The width bar is set from preferences before its listener is attached below, so this call
      // saves nothing and shows no preview.
      this.widthLabel.setText("" + this.getSavedSize());
      this.widthSeekBar.setProgress(this.getSavedSize());
      this.saveButton = view.findViewById(R.id.doneButton);
      this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
      this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
      this.preview = view.findViewById(R.id.imageView);
      this.colorItems = new ArrayList();
      this.sizePreview = view.findViewById(R.id.circleSize);
      this.sizePreview.setShow(false);
      // The icon setup below calls getTabAt(0) through getTabAt(4), so at least five tabs must
      // exist at this point.
      BitmapRecycler.bindTabs(this.toolTabs, this.getActivity());
      this.toolTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabReselected(TabLayout.Tab tab) {
         }

         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            // Icons are looked up by logical index, so the arrays stay aligned after the brush tab
            // is removed.
            tab.setIcon(selectedTabColors[indexOfTab(tab)]);
            setTabIconColor(tab, R.color.white);
            switch (indexOfTab(tab)) {
               case 0:
                  showDefaultPanel();
                  if (canvas != null) {
                     canvas.setEraserMode(false);
                  }

                  // One RecyclerView is reused: it shows the brush adapter in tab 0 and the colour
                  // adapter in tabs 2 to 4, swapping adapters instead of views.
                  brushList.setAdapter(brushAdapter);
                  canvas.setMode(1);
                  sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);
                  alphaSeekBar.setOnSeekBarChangeListener(alphaChangeListener);
                  sizeSeekBar.setProgress(canvas.getSizeBitmap());
                  sizeLabel.setText("" + canvas.getSizeBitmap());
                  alphaLabel.setText("" + canvas.getAlphaPaint());
                  alphaSeekBar.setProgress(canvas.getAlphaPaint());
                  break;
               case 1:
                  // eraser
                  showEraserPanel();
                  canvas.setEraserMode(true);
                  break;
               case 2:
                  showDefaultPanel();
                  canvas.setMode(2);
                  canvas.setEraserMode(false);
                  brushList.setAdapter(colorAdapter);
                  sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
                  alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);
                  // Solid modes show the stroke width truncated to int, for example 12.7 shows as
                  // 12.
                  sizeLabel.setText("" + (int)canvas.getStrokeWidthSolid());
                  alphaLabel.setText("" + canvas.getAlphaPaint());
                  sizeSeekBar.setProgress((int)canvas.getStrokeWidthSolid());
                  alphaSeekBar.setProgress(canvas.getAlphaPaint());
                  break;
               case 3:
                  showDefaultPanel();
                  canvas.setMode(3);
                  canvas.setEraserMode(false);
                  brushList.setAdapter(colorAdapter);
                  sizeSeekBar.setOnSeekBarChangeListener(markerSizeListener);
                  alphaSeekBar.setOnSeekBarChangeListener(markerAlphaListener);
                  sizeLabel.setText("" + (int)canvas.getStrokeWidthSolid());
                  alphaLabel.setText("" + canvas.getAlphaPaint());
                  sizeSeekBar.setProgress((int)canvas.getStrokeWidthSolid());
                  alphaSeekBar.setProgress(canvas.getAlphaPaint());
                  break;
               case 4:
                  showDefaultPanel();
                  canvas.setMode(4);
                  canvas.setEraserMode(false);
                  brushList.setAdapter(colorAdapter);
                  sizeSeekBar.setOnSeekBarChangeListener(pencilSizeListener);
                  alphaSeekBar.setOnSeekBarChangeListener(blurListener);
                  sizeLabel.setText("" + (int)canvas.getStrokeWidthSolid());
                  alphaLabel.setText("" + canvas.getAlphaPaint());
                  sizeSeekBar.setProgress((int)canvas.getStrokeWidthSolid());
                  alphaSeekBar.setProgress(canvas.getAlphaPaint());
            }

         }

         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
            // Restores the normal icon and dims the text of the tab that lost selection.
            int firstIndex = !hasBrushes ? 1 : 0;
            if (indexOfTab(tab) >= firstIndex) {
               tab.setIcon(tabColors[indexOfTab(tab)]);
               setTabIconColor(tab, R.color.transparent_dark);
            }

         }
      });
      TabColors.apply(this.tabColors, this.selectedTabColors, this.toolTabs);
      this.toolTabs.getTabAt(0).setIcon(this.selectedTabColors[0]);
      this.toolTabs.getTabAt(1).setIcon(this.tabColors[1]);
      this.toolTabs.getTabAt(2).setIcon(this.tabColors[2]);
      this.toolTabs.getTabAt(3).setIcon(this.tabColors[3]);
      this.toolTabs.getTabAt(4).setIcon(this.tabColors[4]);
      this.widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Unlike the other bars, this one has no fromUser check. The setProgress in
            // showEraserPanel therefore reaches this method whenever the saved value differs from
            // the current one. The width is saved as "size", so it persists and also seeds the
            // stroke width in loadDefaultBrush.
            widthLabel.setText("" + progress);
            canvas.setStrokeWidth(progress);
            saveBrushSize(progress);
            if (firstWidthChange) {
               firstWidthChange = false;
            }

            sizePreview.setShow(true);
            sizePreview.setSize(progress);
            sizePreview.setAlphaPaint(255);
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            sizePreview.setShow(false);
         }
      });
      // Heights are zero until views are measured, so the fit waits for a layout pass. The
      // firstLayout flag turns later passes into no-ops, while the listener itself stays
      // registered.
      this.toolTabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {
            if (firstLayout) {
               availableHeight = screenHeight - toolContainer.getHeight() - brushList.getHeight() - toolTabs.getHeight();
               scale = (float)availableHeight / (float)bitmapHeight;
               translateX = ((float)screenWidth - (float)bitmapWidth * scale) / 2.0F;
               // translateY uses the unscaled bitmap height; fitCanvas reads it only in the branch
               // where no scaling is applied.
               translateY = ((float)screenHeight - (float)toolContainer.getHeight() - (float)brushList.getHeight() - (float)toolTabs.getHeight() - (float)bitmapHeight) / 2.0F;
               fitCanvas();
               firstLayout = false;
            }

         }
      });
   }

   public void finishWithCancel() {
      if (this.callback != null) {
         this.callback.onCancel();
      }

   }

   /**
    * Must be called before onCreateView, because setupCanvas reads this field.
    */
   public void setSourceBitmap(Bitmap bitmap) {
      this.sourceBitmap = bitmap;
   }

   public void setCallback(DrawCallback callback) {
      this.callback = callback;
   }

   public void showColorPicker() {
      // The wheel starts at white. Colour changes while dragging go to a no-op handler, so only OK
      // sets the canvas colour, and Cancel leaves it unchanged.
      ColorPickerBuilder.with(this.getContext()).title("Choose color").initialColor(Color.WHITE).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).onColorChanged((color) -> { ignoreColor(color); }).setPositiveButton("OK", new ColorPickedListener() {
         @Override
         public void onColorPicked(DialogInterface dialog, int color, Integer[] colors) {
            canvas.setColor(color);
         }
      }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
         }
      }).build().show();
   }

   /**
    * INVISIBLE keeps the hidden eraser panel's layout space. Clearing eraser mode here means every
    * non-eraser tab and every colour pick leaves the eraser.
    */
   public void showDefaultPanel() {
      this.brushList.setVisibility(View.VISIBLE);
      this.colorPanel.setVisibility(View.VISIBLE);
      this.eraserPanel.setVisibility(View.INVISIBLE);
      this.canvas.setEraserMode(false);
   }

   /**
    * Refreshes the width controls from preferences before showing the eraser panel.
    */
   public void showEraserPanel() {
      this.widthLabel.setText("" + this.getSavedSize());
      this.widthSeekBar.setProgress(this.getSavedSize());
      this.brushList.setVisibility(View.INVISIBLE);
      this.colorPanel.setVisibility(View.INVISIBLE);
      this.eraserPanel.setVisibility(View.VISIBLE);
   }

   /**
    * Host contract: onSave receives the canvas bitmap from the done button; onCancel comes from
    * the cancel button or from finishWithCancel.
    */
   public interface DrawCallback {
      void onSave(Bitmap bitmap);

      void onCancel();
   }
}
