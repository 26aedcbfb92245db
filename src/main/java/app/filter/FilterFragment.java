/*
 * Lets the user pick an image filter from a horizontal list, preview it on the full image with
 * adjustable strength, and hand back or discard the result. setBitmap stores the source and a
 * small thumbnail. onCreateView then builds the adapter callback, binds the views and wires the
 * listeners. The callback supplies names from filterNames to FilterAdapter and renders each list
 * thumbnail with a throwaway preview view. On selection it maps the chosen name to a mode on the
 * main preview. Apply passes the preview's result bitmap to the ResultListener, and cancel reports
 * onClose(false) to it.
 */
package app.filter;

import analytics.Analytics;

import app.adapter.FilterAdapter;

import matrix.BitmapMatrix;
import app.bitmap.BitmapScaler;
import app.preview.FilterPreviewView;
import app.result.ResultListener;

import com.telriro.ads.i_2;

import beauty.picshop.sweet.face.camera.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Expects setBitmap to run before onCreateView, since the preview and the list thumbnails
 * read sourceBitmap and thumbnail.
 */
public class FilterFragment extends Fragment implements i_2 {

  RecyclerView			filterList;
  Bitmap					sourceBitmap;
  FilterPreviewView 		previewView;
  ImageView 				cancelButton;
  ImageView 				applyButton;
  ImageView 				resetButton;
  SeekBar intensitySeekBar;
  LinearLayout 			previewContainer;
  /**
   * May be null; apply and cancel both check it and then do nothing.
   */
  ResultListener resultListener;
  FilterAdapter 			filterAdapter;
  FilterAdapter.FilterCallback 		filterCallback;
  /**
   * previewWidth is the screen width and previewHeight is the screen height minus 180dp; together
   * they feed the matrix built in createPreviewView.
   */
  int						previewWidth;
  int						previewHeight;
  /**
   * A 100x100 scaled copy of the source, used only to render list thumbnails.
   */
  private Bitmap thumbnail;

  /**
   * Starting strength for the seek bar and preview, reapplied on every selection; moving the
   * slider does not change this field.
   */
  private int intensity = 15;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {

    View view = inflater.inflate(R.layout.activity_filter, container, false);

    // Order matters: bindViews builds the adapter from filterCallback, and setupListeners attaches
    // to views that bindViews looks up.
    createFilterCallback();
    bindViews(view);
	  setupListeners();

    return view;
  }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Assumes onCreateView has run, since previewView is only created there.
		previewView.release();
		// Closing is reported to analytics only when the host is an AppCompatActivity.
		if (getActivity() instanceof AppCompatActivity) {
			Analytics.onFragmentClosed(getActivity());
		}
	}

	private void createFilterCallback() {
    filterCallback = new FilterAdapter.FilterCallback() {
      @Override
      public String getFilterName(int position) {
        // position indexes filterNames, the 16 names shown in the list, not allFilterNames.
        return filterNames[position];
      }

      @Override
      public int getCount() {
        return FilterFragment.filterNames.length;
      }

      @Override
      public Bitmap createPreview(String filterName) {
        // Each thumbnail gets its own preview view built on the 100x100 thumbnail with a fixed
        // strength of 10, separate from the main preview and the slider.
        FilterPreviewView previewView = new FilterPreviewView(getContext(), thumbnail);
        previewView.setTranslateValues(10);

        // Names are matched against allFilterNames. Indices 0 to 6 map to the same mode number,
        // and later indices map to index plus 2: Emboss at 7 gives mode 9 and TV VHS at 17 gives
        // mode 19. Any other name returns null.
        if (filterName.equals(allFilterNames[0]))
          previewView.setMode(0);
        else if (filterName.equals(allFilterNames[1]))
          previewView.setMode(1);
        else if (filterName.equals(allFilterNames[2]))
          previewView.setMode(2);
        else if (filterName.equals(allFilterNames[3]))
          previewView.setMode(3);
        else if (filterName.equals(allFilterNames[4]))
          previewView.setMode(4);
        else if (filterName.equals(allFilterNames[5]))
          previewView.setMode(5);
        else if (filterName.equals(allFilterNames[6]))
          previewView.setMode(6);
        else if (filterName.equals(allFilterNames[7]))
          previewView.setMode(9);
        else if (filterName.equals(allFilterNames[8]))
          previewView.setMode(10);
        else if (filterName.equals(allFilterNames[9]))
          previewView.setMode(11);
        else if (filterName.equals(allFilterNames[10]))
          previewView.setMode(12);
        else if (filterName.equals(allFilterNames[11]))
          previewView.setMode(13);
        else if (filterName.equals(allFilterNames[12]))
          previewView.setMode(14);
        else if (filterName.equals(allFilterNames[13]))
          previewView.setMode(15);
        else if (filterName.equals(allFilterNames[14]))
          previewView.setMode(16);
        else if (filterName.equals(allFilterNames[15]))
          previewView.setMode(17);
        else if (filterName.equals(allFilterNames[16]))
          previewView.setMode(18);
        else if (filterName.equals(allFilterNames[17]))
          previewView.setMode(19);
        else
          return null;

        return previewView.getPreview();
      }

      @Override
      public void onFilterSelected(int position)
      {
        filterAdapter.setSelectedPosition(position);

        // Each selection resets both slider and preview to the default of 15, dropping whatever
        // strength the user last set.
        intensitySeekBar.setProgress(intensity);
        previewView.setTranslateValues(intensity);
        String filter = filterNames[position];

        // Same name-to-mode table as createPreview but with no else branch, so an unmatched name
        // leaves the current mode in place.
        if (filter.equals(allFilterNames[0]))
          previewView.setMode(0);
        else if (filter.equals(allFilterNames[1]))
          previewView.setMode(1);
        else if (filter.equals(allFilterNames[2]))
          previewView.setMode(2);
        else if (filter.equals(allFilterNames[3]))
          previewView.setMode(3);
        else if (filter.equals(allFilterNames[4]))
          previewView.setMode(4);
        else if (filter.equals(allFilterNames[5])) {
          // Swirl overrides the default with 52, set on both the slider and the preview so they
          // agree.
          intensitySeekBar.setProgress(52);
          previewView.setTranslateValues(52);
          previewView.setMode(5);
        } else if (filter.equals(allFilterNames[6]))
          previewView.setMode(6);
        else if (filter.equals(allFilterNames[7]))
          previewView.setMode(9);
        else if (filter.equals(allFilterNames[8]))
          previewView.setMode(10);
        else if (filter.equals(allFilterNames[9]))
          previewView.setMode(11);
        else if (filter.equals(allFilterNames[10]))
          previewView.setMode(12);
        else if (filter.equals(allFilterNames[11]))
          previewView.setMode(13);
        else if (filter.equals(allFilterNames[12]))
          previewView.setMode(14);
        else if (filter.equals(allFilterNames[13]))
          previewView.setMode(15);
        else if (filter.equals(allFilterNames[14]))
          previewView.setMode(16);
        else if (filter.equals(allFilterNames[15]))
          previewView.setMode(17);
        else if (filter.equals(allFilterNames[16]))
          previewView.setMode(18);
        else if (filter.equals(allFilterNames[17]))
          previewView.setMode(19);

        // Only Negative hides the slider; every other choice shows it again, which undoes a
        // previous Negative.
        if (filter.equals(allFilterNames[4]))
          intensitySeekBar.setVisibility(View.GONE);
        else
          intensitySeekBar.setVisibility(View.VISIBLE);
      }
    };
  }

	private void setupListeners() {
		resetButton.setOnClickListener(this::onResetClick);
		cancelButton.setOnClickListener(this::onCancelClick);
		applyButton.setOnClickListener(this::onApplyClick);


		/*
		 * Intensity
		 */
		intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Writes straight to the preview without touching intensity, so the next selection
				// snaps back to 15.
				previewView.setTranslateValues(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

  private void setupFilterList(RecyclerView rView, FilterAdapter fAdapter) {
    LinearLayoutManager llmanager = new LinearLayoutManager(getContext());
    llmanager.setOrientation(RecyclerView.HORIZONTAL);
    rView.setLayoutManager(llmanager);
    rView.setAdapter(fAdapter);
    // Marks the first entry in the list only; it does not call onFilterSelected, so the preview
    // mode is not set here.
    fAdapter.setSelectedPosition(0);
  }

  private void bindViews(View view) {
    cancelButton = view.findViewById(R.id.cancel);
    applyButton = view.findViewById(R.id.apply);
    resetButton = view.findViewById(R.id.reset);
    filterList = view.findViewById(R.id.filterList);
    intensitySeekBar = view.findViewById(R.id.intensity);
    previewContainer = view.findViewById(R.id.previewContainer);
    filterAdapter = new FilterAdapter(filterCallback);
    previewWidth = getResources().getDisplayMetrics().widthPixels;
    // For example, a 2340px-tall screen at density 3 loses 180dp = 540px, giving a preview height
    // of 1800.
    previewHeight = (int) (getResources().getDisplayMetrics().heightPixels - dpToPx(180));
    intensitySeekBar.setProgress(intensity);

    setupFilterList(filterList, filterAdapter);
    // Must come after the size fields are set, because the preview's matrix is built from
    // previewWidth and previewHeight.
    createPreviewView();
  }

  private float dpToPx(float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }

  private void createPreviewView() {
    // Releases an earlier preview if the view is being rebuilt.
    if (previewView != null) {
      previewView.release();
    }
    previewView = new FilterPreviewView(getContext(), sourceBitmap);
	previewView.setSetUpMatrix(BitmapMatrix.createMatrix(sourceBitmap, previewWidth, previewHeight));
	previewView.setTranslateValues(intensity);
    previewContainer.addView(previewView);
  }

  private void onResetClick(View view) {
     // Mode -1 and selection -1 together clear the effect and the list highlight.
     previewView.setMode(-1);
    filterAdapter.setSelectedPosition(-1);
  }

  private void onCancelClick(View view) {
    cancel();
  }

  private void onApplyClick(View view) {
    if (resultListener != null) {
      // Only delivers the bitmap; closing the screen is left to the listener.
      resultListener.onResult(previewView.getResultBitmap());
    }
  }

  public void cancel() {
    if (resultListener != null) {
      resultListener.onClose(false);
    }
  }

  public void setBitmap(Bitmap sourceBitmap) {
    this.sourceBitmap = sourceBitmap;
	  // Scales the source to 100x100 for the thumbnail renders.
	  this.thumbnail = BitmapScaler.scale(sourceBitmap, 100, 100);
  }

  public void setResultListener(ResultListener listener) {
    this.resultListener = listener;
  }

  /**
   * The 18 known names. A name's index here, not its list position, decides the preview mode.
   */
  static final String[] allFilterNames =
    {"RGB", "RB", "GB", "RG", "Negative", "Swirl", "Pixel", "Emboss",
      "Sepia", "Bulge", "Cross", "Glitch", "Neon", "Droste",
      "Scanline", "RedPaper", "Colortint", "TV VHS"};

  /**
   * The 16 names shown in the list, which leave out Cross and Droste. From Glitch on, list
   * positions differ from allFilterNames: Glitch is position 10 here but index 11 there, so it
   * gives mode 13. This is why selection matches by name.
   */
  static final String[] filterNames =
    {"RGB", "RB", "GB", "RG", "Negative", "Swirl", "Pixel", "Emboss",
      "Sepia", "Bulge", "Glitch", "Neon",
      "Scanline", "RedPaper", "Colortint", "TV VHS"};

}
