/*
 * Shows a preview image fitted to the screen, layers movable bitmap stickers over it, lets the
 * user erase or restore parts of the selected sticker through an EraserView, and flattens
 * everything into one bitmap for the editor callback. initViews binds the views and lists the
 * overlay assets, then setupOverlayList shows the first overlay through updatePreview.
 * updatePreview turns the bitmap passed to setSourceBitmap into the first sticker, so
 * setSourceBitmap must run before the views are built. The fields stickerView (the current
 * sticker), sourceBitmap and maskView are shared by the panel, seek bar and sticker callbacks.
 * composeResult reads the preview's matrix to map each sticker back into image space.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.sweet.blur.BlurEditorFragment;
import paint.brush.BrushItem;
import sticker.EraserView;
import matrix.BitmapMatrix;
import beauty.picshop.sweet.face.camera.R;
import ui.sticker.StickerAdapter;
import sweet.face.footer.lists.FrameEditorActivity;
import sweet.face.provider.support.StickerHolder;

public class EraserFragment extends BaseFragment
{


	/**
	 * Assigned at the end of initViews; until then isEditorReady returns false and the mode
	 * buttons leave eraserView alone.
	 */
	StickerHolder.StickerViewListener stickerListener;


	/**
	 * The sticker the controls act on; set when a sticker is created or enters edit mode, cleared
	 * by removeSticker.
	 */
	StickerHolder stickerView;

	EraserView eraserView;


	CircleSizePaint eraserPreview;


	BlurEditorFragment.EditorCallback editorCallback;


	LinearLayout eraserModeLayout;
	LinearLayout restoreModeLayout;
	LinearLayout blurModeLayout;


	ImageButton eraserModeButton;
	ImageButton restoreModeButton;
	ImageButton blurModeButton;

	ImageButton redoButton;
	ImageButton undoButton;

	ImageButton closeButton;
	ImageButton saveButton;


	RecyclerView overlayList;
	StickerAdapter overlayAdapter;
	boolean openedFromEditor;
	LinearLayout previewContainer;
	LinearLayout stickerOptionsPanel;
	RelativeLayout stickerCanvas;

	private Bitmap sourceBitmap;
	MaskView maskView;
	int screenWidth;
	int screenHeight;
	SeekBar alphaSeekBar;
	SeekBar blurSeekBar;
	SeekBar sizeSeekBar;
	SeekBar hardnessSeekBar;
	RelativeLayout eraserControlPanel;
	RelativeLayout eraserPanel;
	ImageButton cancelEraserButton;
	ImageButton applyEraserButton;
	MenuConstrainLayout eraseMenuItem;
	MenuConstrainLayout restoreMenuItem;
	MenuConstrainLayout stickerMenuItem;
	MenuConstrainLayout blurMenuItem;


	/**
	 * Filled by loadOverlayList before setupOverlayList hands it to the adapter.
	 */
	List<BrushItem> overlayItems = new ArrayList<>();


	private boolean isEditorReady()
	{
		return stickerListener != null;
	}

	/**
	 * Ends an erase session. With isAlpha true the sticker keeps the eraser's edited bitmap; with
	 * false the edit is dropped. Both paths put back the sticker's alpha, which showEraserView had
	 * set to 0.
	 */
	private void removeEraserView(boolean isAlpha)
	{
		if (eraserView == null)
		{
			return;
		}

		if (isAlpha)
		{
			stickerView.setBitmapSticker(eraserView.getSourceBitmap());
		}
		stickerView.editable = true;
		eraserView.finishEditing();
		stickerView.setBitmapAlpha(eraserView.getBitmapAlpha());
		eraserControlPanel.setVisibility(View.INVISIBLE);
		stickerCanvas.removeView(eraserView);
	}


	/**
	 * Caller must ensure stickerView is non-null (onEraserMenuClick checks this). The sticker's
	 * alpha is copied into the eraser view and the sticker is hidden (alpha 0), so only the eraser
	 * view's drawing shows. The setProgress calls fire the seek bar listeners, which push the same
	 * values back into the eraser and its preview.
	 */
	private void showEraserView()
	{
		stickerView.editable = false;
		eraserView = new EraserView(
			getActivity(), stickerView);
		eraserView.setBitmapAlpha(stickerView.getBitmapAlpha());
		eraserView.setUndoRedoStageChangeListener(new EraserView.UndoRedoListener()
		{


			@Override
			public void onUndoEnabled()
			{
				undoButton.setEnabled(true);
			}

			@Override
			public void onUndoDisabled()
			{
				undoButton.setEnabled(false);
			}

			@Override
			public void onRedoEnabled()
			{
				redoButton.setEnabled(true);
			}

			@Override
			public void onRedoDisabled()
			{
				redoButton.setEnabled(false);
			}

		});
		hideMenus();
		stickerView.setBitmapAlpha(0);
		stickerCanvas.addView(eraserView);
		sizeSeekBar.setProgress(eraserView.getSizeEraser());
		hardnessSeekBar.setProgress(eraserView.getHardness());
		eraserControlPanel.setVisibility(View.VISIBLE);
	}

	private void hideMenus()
	{
		stickerOptionsPanel.setVisibility(View.GONE);
		eraserPanel.setVisibility(View.GONE);
	}

	private void bindViews(View rootView)
	{
		redoButton = (ImageButton) rootView.findViewById(R.id.btn_redo);
		undoButton = (ImageButton) rootView.findViewById(R.id.btn_undo);
		cancelEraserButton = (ImageButton) rootView.findViewById(R.id.btn_cancel_eraser);
		applyEraserButton = (ImageButton) rootView.findViewById(R.id.btn_apply_eraser);
		eraserModeLayout = (LinearLayout) rootView.findViewById(R.id.ll_eraser);
		restoreModeLayout = (LinearLayout) rootView.findViewById(R.id.ll_restore);
		blurModeLayout = (LinearLayout) rootView.findViewById(R.id.ll_blur);
		eraserModeButton = (ImageButton) rootView.findViewById(R.id.btn_eraser);
		eraserModeButton.setSelected(true);
		restoreModeButton = (ImageButton) rootView.findViewById(R.id.btn_restore);
		blurModeButton = (ImageButton) rootView.findViewById(R.id.btn_blur);

		eraserModeLayout.setOnClickListener(this::selectEraserMode);
		restoreModeLayout.setOnClickListener(this::selectRestoreMode);
		blurModeLayout.setOnClickListener(this::selectBlurMode);
		cancelEraserButton.setOnClickListener(this::cancelEraser);
		applyEraserButton.setOnClickListener(this::applyEraser);
	}

	/**
	 * Adapter click handler: highlights the row and swaps the preview image for the chosen asset.
	 * A failed asset read is only logged, leaving the preview unchanged.
	 */
	private void loadOverlayImage(BrushItem item, int position)
	{
		overlayAdapter.setSelectedPosition(position);
		try (InputStream in = getActivity().getAssets().open(item.getPath()))
		{
			showMaskView(BitmapFactory.decodeStream(in));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void cancelEraser(View view)
	{
		removeEraserView(false);
	}

	private void applyEraser(View view)
	{
		removeEraserView(true);
	}

	/**
	 * Each of the three mode handlers clears every mode button, selects its own button and passes
	 * its mode value (2, 3 or 4) to eraserView.
	 */
	private void selectEraserMode(View view)
	{
		clearModeSelection();
		eraserModeButton.setSelected(true);
		if (isEditorReady())
		{
			eraserView.setMode(2);
		}
	}

	private void selectRestoreMode(View view)
	{
		clearModeSelection();
		restoreModeButton.setSelected(true);
		if (isEditorReady())
		{
			eraserView.setMode(3);
		}
	}

	private void selectBlurMode(View view)
	{
		clearModeSelection();
		blurModeButton.setSelected(true);
		if (isEditorReady())
		{
			eraserView.setMode(4);
		}
	}

	private void onCloseClick(View view)
	{
		closeEditor();
	}

	private void onSaveClick(View view)
	{
		composeResult();
	}

	private void onEraserPanelClick(View view)
	{
		toggleEraserPanel();
	}

	private void onPickImageClick(View view)
	{
		requestFromActivity(8228);
	}

	/**
	 * Without a current sticker only a toast is shown. Otherwise the erase menu item is deselected
	 * and the sticker options panel is toggled.
	 */
	private void onStickerMenuClick(View view)
	{
		if (stickerView == null)
		{
			Toast.makeText(context, getString(R.string.msg_first), Toast.LENGTH_SHORT).show();
		}
		else
		{
			eraseMenuItem.setSelected(false);
			toggleStickerPanel();
		}
	}

	private void onEraserMenuClick(View view)
	{
		if (stickerView == null)
		{
			Toast.makeText(context, getString(R.string.msg_first), Toast.LENGTH_SHORT).show();
		}
		else
		{
			showEraserView();
		}
	}

	/**
	 * If the asset folder can't be listed, the exception is logged and the list stays empty, so
	 * setupOverlayList loads no preview. Each name becomes an item with id -1, type 3 and path
	 * "overlay/<name>".
	 */
	private void loadOverlayList()
	{
		String[] overlayNames = new String[0];
		try
		{
			overlayNames = getActivity().getAssets().list("overlay");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		for (int i = 0; i < overlayNames.length; i++)
		{
			BrushItem item = new BrushItem(-1, "overlay/" + overlayNames[i]);
			item.setType(3);
			overlayItems.add(item);
		}
	}

	private void requestFromActivity(int requestCode)
	{
		// The cast requires getActivity() to return a FrameEditorActivity or null. The null check covers
		// only the null case.
		FrameEditorActivity activity = ((FrameEditorActivity) getActivity());
		if (activity != null)
		{
			activity.pickImageFromGallery(requestCode);
		}
	}

	private void clearModeSelection()
	{
		eraserModeButton.setSelected(false);
		restoreModeButton.setSelected(false);
		blurModeButton.setSelected(false);
	}

	/**
	 * Fits the sticker to the screen, then shrinks it to 40% around its own centre. For example, a
	 * fitted sticker 500 px wide becomes 200 px wide with its centre unchanged. It also sets alpha
	 * 100, marks the sticker selected and makes it the current one.
	 */
	private void initSticker(StickerHolder sticker)
	{
		Matrix matrix = BitmapMatrix.createFitMatrix(sticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		float[] cxy = {sticker.getSavedStickerBitmap().getWidth() / 2.0f, sticker.getSavedStickerBitmap().getHeight() / 2.0f};
		matrix.mapPoints(cxy);
		float s = 0.4f;
		matrix.postScale(s, s, cxy[0], cxy[1]);
		sticker.setMatix(matrix);
		sticker.setBitmapAlpha(100);
		sticker.setViewSelected(true);
		stickerView = sticker;
	}


	/**
	 * Copies sourceBitmap into a new bitmap of the same size, then draws every StickerHolder child
	 * over it, in child order, with its own alpha. maskView must exist, which updatePreview
	 * ensures.
	 */
	private void composeResult()
	{
		Bitmap resultBitmap = Bitmap.
			createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(sourceBitmap, 0, 0, null);
		float[] matrixValues = new float[9];
		maskView.getMatrixValues(matrixValues);
		float tx = matrixValues[Matrix.MTRANS_X];
		float ty = matrixValues[Matrix.MTRANS_Y];
		float sx = matrixValues[Matrix.MSCALE_X];
		float sy = matrixValues[Matrix.MSCALE_Y];


		// Map every sticker from screen space back into source bitmap space
		for (int i = 0; i < stickerCanvas.getChildCount(); i++)
		{
			View child = stickerCanvas.getChildAt(i);
			if (child instanceof StickerHolder)
			{
				StickerHolder sticker = ((StickerHolder) child);
				Matrix matrix = sticker.getStickerData().canvasMatrix;
				// Undoes the preview's fit. With a translation of (40, 100) and a scale of 0.5, a
				// sticker point at screen (140, 300) lands at ((140-40)/0.5, (300-100)/0.5) =
				// (200, 400) in the source bitmap.
				matrix.postTranslate(-tx, -ty);
				matrix.postScale(1 / sx, 1 / sy);


				canvas.setMatrix(matrix);
				Paint paint = new Paint();
				paint.setAlpha(sticker.getBitmapAlpha());
				canvas.drawBitmap(sticker.getSavedStickerBitmap(), 0, 0, paint);
			}
		}


		editorCallback.onResult(resultBitmap);
	}

	/**
	 * Erase panel and sticker panel are mutually exclusive: opening either one hides the other and
	 * deselects its menu item.
	 */
	private void toggleEraserPanel()
	{
		stickerMenuItem.setSelected(false);
		stickerOptionsPanel.setVisibility(View.INVISIBLE);
		if (eraserPanel.getVisibility() == View.VISIBLE)
		{
			eraserPanel.setVisibility(View.INVISIBLE);
			eraseMenuItem.setSelected(false);
		}
		else
		{
			eraserPanel.setVisibility(View.VISIBLE);
			eraseMenuItem.setSelected(true);
		}
	}

	private void toggleStickerPanel()
	{
		eraserPanel.setVisibility(View.INVISIBLE);
		if (stickerOptionsPanel.getVisibility() == View.VISIBLE)
		{
			stickerOptionsPanel.setVisibility(View.INVISIBLE);
			stickerMenuItem.setSelected(false);
		}
		else
		{
			stickerOptionsPanel.setVisibility(View.VISIBLE);
			stickerMenuItem.setSelected(true);
		}
	}

	/**
	 * A null bitmap (for example a failed decode) returns before anything changes. Otherwise the
	 * current sourceBitmap is copied into a new sticker, then the new bitmap becomes the source
	 * and a new MaskView is added to previewContainer. The fit area is the screen height minus 106
	 * dp.
	 */
	private void updatePreview(Bitmap bitmap)
	{
		if (bitmap == null)
		{
			return;
		}

		Bitmap sticker = Bitmap.createBitmap(sourceBitmap);
		addSticker(sticker, null);

		sourceBitmap = bitmap;
		maskView = new MaskView(getContext(), bitmap);


		Matrix canvasMatrix = BitmapMatrix.createFitMatrix(bitmap,
			screenWidth, (int)(screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, getResources().getDisplayMetrics())));
		maskView.setCanvasMatrix(canvasMatrix);

		previewContainer.addView(maskView);
	}

	/**
	 * Clicks on the list go to loadOverlayImage; the first item, if any, is decoded here as the
	 * starting preview.
	 */
	private void setupOverlayList()
	{
		overlayAdapter = new StickerAdapter(overlayItems, getActivity(), R.layout.item_brush);
		overlayAdapter.setListener(this::loadOverlayImage);
		overlayList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
		overlayList.setAdapter(overlayAdapter);
		if ((overlayItems != null) && (overlayItems.size() > 0))
		{
			try (InputStream in = getActivity().getAssets().open(overlayItems.get(0).getPath()))
			{
				updatePreview(BitmapFactory.decodeStream(in));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}
	}


	/**
	 * PUBLIC METHOD
	 */

	public void closeEditor()
	{
		if (eraserControlPanel.getVisibility() == View.VISIBLE)
		{
			removeEraserView(false);
		}
		else if (openedFromEditor)
		{
			FragmentActivity parent = getActivity();
			if ((parent != null) && (parent instanceof FrameEditorActivity))
			{
				((FrameEditorActivity) parent).confirmExit();
			}
			else if (editorCallback != null)
			{
				editorCallback.onCancel(false);
			}
		}
		else if (editorCallback != null)
		{
			editorCallback.onCancel(false);
		}
	}

	/**
	 * Linear map from 0–100 onto [minValue, maxValue]. For example, 39 on [0, 255] gives 255 × 39
	 * / 100 = 99.45, which the alpha listener truncates to 99.
	 */
	public float percentToValue(int percent, float minValue, float maxValue)
	{
		return (maxValue - minValue) * percent / 100.0f + minValue;
	}

	public void setOpenedFromEditor(boolean openedFromEditor)
	{
		this.openedFromEditor = openedFromEditor;
	}

	public void setEditorCallback(BlurEditorFragment.EditorCallback editorCallback)
	{
		this.editorCallback = editorCallback;
	}

	public void setSourceBitmap(Bitmap sourceBitmap)
	{
		this.sourceBitmap = sourceBitmap;
	}

	/**
	 * Only acts when the given sticker is the current one. It then clears the current sticker and
	 * closes its options panel.
	 */
	public void removeSticker(StickerHolder sticker)
	{
		if ((stickerView != null) && stickerView.equals(sticker))
		{
			stickerView = null;
			if (stickerOptionsPanel.getVisibility() == View.VISIBLE)
			{
				stickerOptionsPanel.setVisibility(View.INVISIBLE);
				stickerMenuItem.setSelected(false);
			}
		}
	}

	@Override
	protected void setListeners()
	{

	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_eraser;
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void initViews(View rootView)
	{
		bindViews(rootView);
		loadOverlayList();
		eraserPanel = (RelativeLayout) rootView.findViewById(2131362569);
		closeButton = (ImageButton) rootView.findViewById(2131362032);
		saveButton = (ImageButton) rootView.findViewById(2131362044);
		previewContainer = (LinearLayout) rootView.findViewById(2131362515);
		stickerOptionsPanel = (LinearLayout) rootView.findViewById(R.id.ll_add2);
		stickerCanvas = (RelativeLayout) rootView.findViewById(2131362573);
		eraseMenuItem = (MenuConstrainLayout) rootView.findViewById(2131362564);
		restoreMenuItem = (MenuConstrainLayout) rootView.findViewById(2131362572);
		stickerMenuItem = (MenuConstrainLayout) rootView.findViewById(2131362563);
		blurMenuItem = (MenuConstrainLayout) rootView.findViewById(2131362567);
		eraseMenuItem.setResDrawableImv(2131231436);
		eraseMenuItem.setResDrawableSelect(2131231437);
		eraseMenuItem.setColorText(ContextCompat.getColor(getActivity(), 2131100163));
		eraseMenuItem.setColorTextSelect(ContextCompat.getColor(getActivity(), 2131100365));
		eraseMenuItem.setSelected(true);
		stickerMenuItem.setResDrawableImv(2131231426);
		stickerMenuItem.setResDrawableSelect(2131231427);
		stickerMenuItem.setColorText(ContextCompat.getColor(getActivity(), 2131100163));
		stickerMenuItem.setColorTextSelect(ContextCompat.getColor(getActivity(), 2131100365));
		// The seek bars are set to their start values (39 and 50) before their listeners are
		// attached, so those setProgress calls reach no listener.
		alphaSeekBar = (SeekBar) rootView.findViewById(2131362894);
		blurSeekBar = (SeekBar) rootView.findViewById(2131362893);
		eraserControlPanel = (RelativeLayout) rootView.findViewById(2131362589);
		sizeSeekBar = (SeekBar) rootView.findViewById(2131362938);
		hardnessSeekBar = (SeekBar) rootView.findViewById(2131362934);
		eraserPreview = (CircleSizePaint) rootView.findViewById(2131362206);
		eraserPreview.setShow(false);
		overlayList = (RecyclerView) rootView.findViewById(2131362828);
		closeButton.setOnClickListener(this::onCloseClick);
		saveButton.setOnClickListener(this::onSaveClick);
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				eraserPreview.setSize(progress);
				// eraserView is created only in showEraserView; both the size and hardness
				// listeners call it directly.
				eraserView.setSizeEraser(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				eraserPreview.setShow(true);
				eraserPreview.setSize(eraserView.getSizeEraser());
				eraserPreview.setHardness(eraserView.getHardness());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				eraserPreview.setShow(false);
			}
		});
		hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				eraserPreview.setHardness(progress);
				eraserView.setHardnessEraser(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				eraserPreview.setShow(true);
				eraserPreview.setSize(eraserView.getSizeEraser());
				eraserPreview.setHardness(eraserView.getHardness());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				eraserPreview.setShow(false);
			}
		});
		alphaSeekBar.setProgress(39);
		alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (stickerView != null)
				{
					stickerView.setBitmapAlpha((int) percentToValue(progress, 0.0f, 255.0f));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}
		});
		blurSeekBar.setProgress(50);
		blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (stickerView != null)
				{
					stickerView.setSizeBlur(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}
		});
		eraseMenuItem.setOnClickListener(this::onEraserPanelClick);
		restoreMenuItem.setOnClickListener(this::onPickImageClick);
		stickerMenuItem.setOnClickListener(this::onStickerMenuClick);
		blurMenuItem.setOnClickListener(this::onEraserMenuClick);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Keeps stickerView in step with the stickers' edit-mode changes. A duplicate is added as
		// a new sticker, placed from the given matrix.
		stickerListener = new StickerHolder.StickerViewListener()
		{
			@Override
			public void onEditModeExited(StickerHolder sticker)
			{
				removeSticker(sticker);
			}

			@Override
			public void onEditModeEntered(StickerHolder sticker)
			{
				stickerView = sticker;
			}

			@Override
			public void onDuplicate(Bitmap bitmap, Matrix matrix)
			{
				addSticker(bitmap, matrix);
			}
		};
		setupOverlayList();
	}


	/**
	 * Stickers
	 */

	private Bitmap closeIconBitmap;
	private Bitmap scaleIconBitmap;

	/**
	 * The close and scale icons are decoded once and shared by every sticker. The new sticker is
	 * selected and fitted by initSticker. A non-null matrix then replaces that placement, shifted
	 * 100 px right. The shift is applied to the caller's matrix object itself.
	 */
	public void addSticker(Bitmap bitmap, Matrix m)
	{
		if (closeIconBitmap == null)
		{
			closeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_close_sticker);
		}

		if (scaleIconBitmap == null)
		{
			scaleIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scale_sticker);
		}

		StickerHolder stickerView = new StickerHolder(getContext(),
			bitmap, null,
			closeIconBitmap, scaleIconBitmap, "", null);

		stickerView.setStickerViewEditModeListener(stickerListener);
		stickerView.editable = true;

		stickerView.initState();

		stickerView.setSizeBlur(50);
		stickerCanvas.addView(stickerView);
		selectSticker(stickerView);
		initSticker(stickerView);

		if (m != null)
		{
			m.postTranslate(100, 0);
			stickerView.setMatix(m);
		}
	}

	/**
	 * Leaves exactly one StickerHolder selected: every child is deselected first, then the given
	 * sticker is selected.
	 */
	void selectSticker(StickerHolder sticker)
	{
		if ((stickerCanvas != null) && stickerCanvas.getChildCount() > 0)
		{
			for (int i = 0; i < stickerCanvas.getChildCount(); i++)
			{
				View v = stickerCanvas.getChildAt(i);
				if ((v != null) && (v instanceof StickerHolder))
				{
					((StickerHolder)v).setViewSelected(false);
				}
			}
		}
		sticker.setViewSelected(true);
	}

	/**
	 * Draws the preview bitmap through canvasMatrix. composeResult reads the same matrix to
	 * convert screen coordinates back to bitmap coordinates.
	 */
	public class MaskView extends View
	{


		private Matrix canvasMatrix = new Matrix();
		private Bitmap bitmap;

		public void getMatrixValues(float[] arr)
		{
			canvasMatrix.getValues(arr);
		}

		public MaskView(Context context, Bitmap bitmap)
		{
			super(context);
			this.bitmap = bitmap;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			if (bitmap != null)
			{
				canvas.drawBitmap(bitmap, canvasMatrix, null);
			}
		}

		/**
		 * postInvalidate asks for a redraw and may be called from threads other than the UI
		 * thread.
		 */
		public void setCanvasMatrix(Matrix canvasMatrix)
		{

			this.canvasMatrix = canvasMatrix;
			postInvalidate();
		}

		public void setSrcBitmap(Bitmap bitmap)
		{
			this.bitmap = bitmap;
			postInvalidate();
		}
	}

	/**
	 * Requires maskView, which exists only after updatePreview has run. Refits the matrix because
	 * the new bitmap's size may differ from the old one.
	 */
	public void showMaskView(Bitmap bitmap)
	{
		sourceBitmap = bitmap;
		maskView.setSrcBitmap(bitmap);
		Matrix canvasMatrix = BitmapMatrix.createFitMatrix(sourceBitmap, screenWidth, (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, getResources().getDisplayMetrics())));
		maskView.setCanvasMatrix(canvasMatrix);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}
}
