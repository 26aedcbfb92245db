/*
 * Edits a piece of text together with its font, text color, background color and background alpha,
 * text alpha, and alignment. Every control writes into the fragment's TextData, which is passed to
 * a TextSaveListener on save. onCreateView loads the TextData given under "text_data" or builds a
 * preview positioned from the screen size, lists the asset fonts that load, wires the grids and
 * seek bars, and resizes a spacer to the keyboard height. Toolbar taps choose which panel is
 * visible through showPanel and refreshToolbarIcons, and the align button cycles three modes.
 * Typing updates textData.message live, and an empty box is stored as "Preview Text".
 */
package sweet.face.mvp.task.delegate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.photo.frame.collageFunction.textsticker.FontLoader;
import com.photo.frame.collageFunction.textsticker.MyPaint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import beauty.picshop.sweet.face.camera.R;

import com.garreza.picshop.util.AppUtils;

public class TextStickerFragment extends Fragment implements com.telriro.ads.i_2 {

    TextStickerEditText textEditor;
    /**
     * Filled through set() in onCreateView, and then changed in place by every control.
     */
    TextData textData;
    View.OnClickListener toolbarClickListener;
    TextSaveListener textSaveListener;
    SeekBar.OnSeekBarChangeListener seekListener;
    Activity activity;

    // grids / panels
    GridView fontGrid;
    GridView backgroundColorGrid;
    GridView textColorGrid;
    View colorPanel;
    View alphaPanel;

    // toolbar buttons
    ImageView keyboardButton;
    ImageView fontButton;
    ImageView colorButton;
    ImageView shadowButton;
    ImageView alignButton;
    ImageView saveButton;

    FontAdapter fontAdapter;
    private String[] fontNames;
    // Align icon shown while another toolbar tab is active
    private int alignIconRes;

    /**
     * Holds the four tab buttons in the order of the tab constants below, and is filled in
     * onCreateView.
     */
    View[] views = new View[4];

    /**
     * These indices match the branches of showPanel and the switch in refreshToolbarIcons.
     */
    final int keyboardTab = 0;
    final int fontTab = 1;
    final int colorTab = 2;
    final int shadowTab = 3;
    /**
     * Increased on every align tap and reduced modulo 3 before use, so setTextAlignment always
     * gets 0, 1 or 2.
     */
    int alignment = 0;

    public interface TextSaveListener {
        void onTextSaved(TextData text);
    }

    public void setTextSaveListener(TextSaveListener listener) {
        this.textSaveListener = listener;
    }

    // ─────────────────────────────────────────────────────────────────────────  Lifecycle ──────────────────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558495, container, false);
        activity = getActivity();

        // seek bars
        SeekBar alphaSeekbar = view.findViewById(R.id.alphaSeekBar);
        // Both seek bars share one ColorSeekListener, which tells them apart by view id.
        alphaSeekbar.setOnSeekBarChangeListener(seekListener);
        SeekBar shadowSeekbar = view.findViewById(R.id.shadowSeekBar);
        shadowSeekbar.setOnSeekBarChangeListener(seekListener);

        // ── Toolbar buttons ───────────────────────────────────────────────────
        keyboardButton  = view.findViewById(R.id.keyboardButton);
        fontButton      = view.findViewById(R.id.fontButton);
        colorButton     = view.findViewById(R.id.colorButton);
        shadowButton    = view.findViewById(R.id.shadowButton);
        alignButton     = view.findViewById(R.id.alignButton);
        saveButton      = view.findViewById(R.id.saveButton);

        views[0] = keyboardButton;
        views[1] = fontButton;
        views[2] = colorButton;
        views[3] = shadowButton;

        keyboardButton.setOnClickListener(toolbarClickListener);
        fontButton.setOnClickListener(toolbarClickListener);
        colorButton.setOnClickListener(toolbarClickListener);
        shadowButton.setOnClickListener(toolbarClickListener);
        alignButton.setOnClickListener(toolbarClickListener);
        saveButton.setOnClickListener(toolbarClickListener);

        // ── Text editor ───────────────────────────────────────────────────────
        textEditor = view.findViewById(R.id.texteditor);
        // The flags are ORed onto the layout's input type, so it is kept and only suggestions are
        // switched off.
        textEditor.setInputType(textEditor.getInputType()
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);

        Bundle args = getArguments();
        if (args != null) {
            TextData data = (TextData) args.getSerializable("text_data");
            if (data == null) {
                // The preview is centered horizontally and placed a third of the way down. For
                // example, with a 1080 x 1920 screen and text 300 px wide, xPos = 540 - 150 = 390
                // and yPos = 640. bounds.width() / 2 uses integer division.
                TextData preview = new TextData(activity.getResources().getDimension(2131165918));
                float paddingX = getResources().getDisplayMetrics().widthPixels;
                float paddingY = getResources().getDisplayMetrics().heightPixels;
                Rect bounds = new Rect();
                // 12 is the length of "Preview Text", so the whole string is measured.
                preview.textPaint.getTextBounds("Preview Text", 0, 12, bounds);
                preview.xPos = (paddingX / 2f) - (bounds.width() / 2);
                preview.yPos = paddingY / 3;
                // The TextChangeWatcher is attached only later, so these setText calls do not
                // rewrite textData.message, and textData is still null at this point.
                textEditor.setText("");
                textData = new TextData();
                textData.set(preview);
            } else {
                textData = new TextData();
                textData.set(data);
                // The placeholder message is not copied into the editor, so the box starts empty.
                if (!textData.message.equals("Preview Text")) {
                    textEditor.setText(textData.message, TextView.BufferType.EDITABLE);
                }
                // setTextAlignment reads 1 as center, 2 as right and any other value as left.
                int align = MyPaint.alignValue(textData.textPaint);
                setTextAlignment(align);
                textEditor.setTextColor(textData.textPaint.getColor());
                if (textData.getFontPath() != null) {
                    textData.setTextFont(textData.getFontPath(), activity);
                    Typeface tf = FontLoader.load(activity, textData.getFontPath());
                    if (tf != null) textEditor.setTypeface(tf);
                }
                // set progress after all data is loaded
                shadowSeekbar.setProgress(textData.getBackgroundAlpha());
                alphaSeekbar.setProgress(textData.textPaint.getAlpha());
                textEditor.setBackgroundColor(textData.getBackgroundColorFinal());
            }
        }

        // ── Alpha / Color panels ──────────────────────────────────────────────
        colorPanel = view.findViewById(R.id.colorsPanel);
        alphaPanel = view.findViewById(R.id.alphaPanel);

        // ── Font grid ─────────────────────────────────────────────────────────
        fontGrid = view.findViewById(R.id.fontGrid);
        // On failure a toast is shown and fontNames is left empty.
        try {
            // Lists the file names in the font_text assets folder.
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.showToast(getContext(), "Không load được fonts");
            fontNames = new String[0];
        }
        // Only the fonts that load are listed, as FontAdapter shows them, so that a position of
        // the grid names the font it shows.
        List<String> loadable = new ArrayList<>();
        for (String name : fontNames) {
            // Each font is loaded once here as a test, and names that fail are dropped.
            if (FontLoader.load(activity, "font_text/" + name) != null) {
                loadable.add(name);
            }
        }
        fontNames = loadable.toArray(new String[0]);
        fontAdapter = new FontAdapter(activity, 2131558524, fontNames);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered array, so it matches what the grid shows.
                Typeface tf = FontLoader.load(activity, "font_text/" + fontNames[position]);
                if (tf != null) textEditor.setTypeface(tf);
                // The path is stored with the folder prefix, the same form that onCreateView later
                // passes to FontLoader from getFontPath.
                textData.setTextFont("font_text/" + fontNames[position], activity);
            }
        });

        // ── Resize space handler to the keyboard height ───────────────────────
        final RelativeLayout spaceHandler = view.findViewById(R.id.spaceHandler);
        final RelativeLayout rootLayout   = view.findViewById(R.id.textStickerRoot);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // heightDiff is the root height minus the visible window height. Above 150 px it
                // is taken as the keyboard. For example, a root of 1920 and a visible 1100 give a
                // spacer of 820.
                int rootViewHeight = rootLayout.getHeight();
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;
                int heightDiff = rootViewHeight - visibleHeight;
                // The inequality check stops requestLayout from running again on each global
                // layout when the height has not changed. A gap of 150 px or less leaves the
                // spacer at its last height.
                if (heightDiff > 150 && spaceHandler.getLayoutParams().height != heightDiff) {
                    spaceHandler.getLayoutParams().height = heightDiff;
                    spaceHandler.requestLayout();
                }
            }
        });

        // ── Edit text focus & keyboard ────────────────────────────────────────
        textEditor.requestFocus();
        textEditor.addTextChangedListener(new TextChangeWatcher());
        textEditor.setFocusableInTouchMode(true);
        // Lifting a finger on the editor switches back to the keyboard tab. Returning false lets
        // the EditText still handle the touch.
        textEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    showPanel(keyboardTab);
                }
                return false;
            }
        });
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textEditor, 0);

        // ── Background color grid ─────────────────────────────────────────────
        backgroundColorGrid = view.findViewById(R.id.backgroundColors);
        // Grid items are cast to int, so each item in the adapter is a color integer.
        backgroundColorGrid.setAdapter(new ColorGridAdapter(activity, TextData.bgColorSentinel));
        backgroundColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textData.setBackgroundColor((int) backgroundColorGrid.getItemAtPosition(position));
                textEditor.setBackgroundColor(textData.getBackgroundColorFinal());
            }
        });

        // ── Text color grid ───────────────────────────────────────────────────
        textColorGrid = view.findViewById(R.id.textColors);
        textColorGrid.setAdapter(new ColorGridAdapter(activity, Color.WHITE));
        textColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // textData.setTextColor returns the color that the editor then shows.
                textEditor.setTextColor(textData.setTextColor(
                        (int) textColorGrid.getItemAtPosition(position)));
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Release cached typefaces
        if (fontAdapter != null && fontAdapter.typefaces != null) {
            // Each cached slot is cleared before the list itself is dropped, and this happens
            // before super.onDestroy.
            int numBitmaps = fontAdapter.typefaces.size();
            for (int i = 0; i < numBitmaps; i++) {
                fontAdapter.typefaces.set(i, null);
            }
            fontAdapter.typefaces = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is taken again when the fragment comes back to the foreground.
        textEditor.requestFocus();
    }

    // ─────────────────────────────────────────────────────────────────────────  Panel logic ──────────────────────────────────────────────────────────────────────────

    /**
     * Set text alignment and update the editor, the text paint and the toolbar icons.
     * 0 = left, 1 = center, 2 = right.
     */
    void setTextAlignment(int nextAlignMode) {
        // alignIconRes is kept in a field so refreshToolbarIcons can later redraw the align button
        // with this mode's plain icon.
        alignment = nextAlignMode;
        Paint.Align paintAlign = Paint.Align.LEFT;
        int gravity = Gravity.LEFT;
        alignIconRes = 2131231581;
        int selectedIconRes = 2131231582;

        // Any mode other than 1 or 2 keeps the left values set above.
        if (nextAlignMode == 1) {
            paintAlign      = Paint.Align.CENTER;
            alignIconRes    = 2131231579;
            gravity         = Gravity.CENTER;
            selectedIconRes = 2131231580;
        }
        if (nextAlignMode == 2) {
            paintAlign      = Paint.Align.RIGHT;
            alignIconRes    = 2131231583;
            gravity         = Gravity.RIGHT;
            selectedIconRes = 2131231584;
        }

        // Update UI
        textEditor.setGravity(gravity);
        // Update data model
        textData.textPaint.setTextAlign(paintAlign);
        // Update button icon
        alignButton.setImageResource(selectedIconRes);
        // Dim other toolbar buttons
        keyboardButton.setImageResource(2131231542);
        // All four tab buttons are dimmed here, so after an align tap only the align button is
        // highlighted.
        fontButton.setImageResource(2131231525);
        colorButton.setImageResource(2131231454);
        shadowButton.setImageResource(2131231617);
    }

    /**
     * Show the correct panel and highlight the active tab button.
     * panel 0 = keyboard (hide special grids), 1 = font, 2 = color, 3 = shadow
     */
    void showPanel(int panel) {
        // A panel value outside 0 to 3 changes nothing.
        if (panel == 0) {
            fontGrid.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);
            alphaPanel.setVisibility(View.GONE);
            refreshToolbarIcons(0);
        } else if (panel == 1) {
            fontGrid.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            alphaPanel.setVisibility(View.GONE);
            refreshToolbarIcons(1);
        } else if (panel == 2) {
            fontGrid.setVisibility(View.GONE);
            colorPanel.setVisibility(View.VISIBLE);
            alphaPanel.setVisibility(View.GONE);
            refreshToolbarIcons(2);
        } else if (panel == 3) {
            fontGrid.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);
            alphaPanel.setVisibility(View.VISIBLE);
            refreshToolbarIcons(3);
        }
    }

    /** Highlight selected button, dim others; the shadow tab has no highlighted icon */
    void refreshToolbarIcons(int activeTab) {
        // dim everything first
        keyboardButton.setImageResource(2131231542);
        // Resetting all four icons first means only the icon for activeTab is highlighted
        // afterwards.
        fontButton.setImageResource(2131231525);
        colorButton.setImageResource(2131231454);
        shadowButton.setImageResource(2131231617);
        switch (activeTab) {
            case 0:
                keyboardButton.setImageResource(2131231545);
                break;
            case 1:
                fontButton.setImageResource(2131231526);
                break;
            case 2:
                colorButton.setImageResource(2131231456);
                break;
        }
        // The align button goes back to the plain icon for the current alignment, replacing the
        // highlighted icon set by setTextAlignment.
        alignButton.setImageResource(alignIconRes);
    }

    // ─────────────────────────────────────────────────────────────────────────  Fragment lifecycle ──────────────────────────────────────────────────────────────────────────

    public TextStickerFragment() {
        // The listeners are created here so they already exist when onCreateView attaches them.
        // alignIconRes keeps this starting value until setTextAlignment runs.
        toolbarClickListener = new ToolbarClickListener();
        seekListener = new ColorSeekListener();
        alignIconRes = 2131231578;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard is forced open only when the fragment is already visible.
        if (isVisible()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────  Click listeners ──────────────────────────────────────────────────────────────────────────

    /**
     * Bottom toolbar click handler:
     * keyboard → toggle keyboard (hide panels)
     * font     → show font grid
     * color    → show color panel
     * shadow   → show alpha panel
     * align    → cycle alignment
     * save     → hand the text to the listener
     */
    class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The font and color panels hide the keyboard first. The keyboard button toggles the
            // soft input instead of only showing it, so a second tap can close it.
            if (id == R.id.fontButton) {
                AppUtils.hideKeyboard(getActivity());
                showPanel(fontTab);
            } else if (id == R.id.keyboardButton) {
                showPanel(keyboardTab);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if (id == R.id.colorButton) {
                InputMethodManager hideMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                hideMgr.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                showPanel(colorTab);
            } else if (id == R.id.shadowButton) {
                InputMethodManager hideMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                hideMgr.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                showPanel(shadowTab);
            } else if (id == R.id.alignButton) {
                // For example, when alignment is 2, the tap makes it 3, and 3 % 3 gives 0, which
                // is left.
                alignment++;
                setTextAlignment(alignment % 3);
            } else if (id == R.id.saveButton) {
                String msg = textData.message;
                // The text counts as empty when it is empty or equals "Preview Text" ignoring
                // case. Because the watcher stores "Preview Text" for an empty box, a blank entry
                // lands here, shows the toast, and the listener is not called.
                if (msg.compareToIgnoreCase("Preview Text") == 0 || msg.length() == 0) {
                    // Falls back to getActivity() if activity is still null.
                    if (activity == null) activity = getActivity();
                    Toast toast = Toast.makeText(activity,
                            getString(2131886215), Toast.LENGTH_LONG);
                    // The toast is centered on screen, with its default offsets halved.
                    toast.setGravity(Gravity.CENTER,
                            toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                } else {
                    if (msg.length() == 0) {
                        textData.message = "Preview Text";
                    } else {
                        textData.message = msg;
                    }
                    // The listener receives the fragment's own textData object, and afterwards the
                    // keyboard is hidden.
                    if (textSaveListener != null) textSaveListener.onTextSaved(textData);
                    // hide keyboard
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                }
            }
        }
    }

    class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.alphaSeekBar) {
                // Only 0 to 255 is passed on, the range Paint.setAlpha takes. The editor color is
                // reread so it carries the new alpha.
                if (progress < 0 || progress > 255) return;
                textData.textPaint.setAlpha(progress);
                textEditor.setTextColor(textData.textPaint.getColor());
            } else if (id == R.id.shadowSeekBar) {
                if (progress < 0 || progress > 255) return;
                // The background alpha goes into textData, and the editor background is refreshed
                // from textData.
                textData.setBackgroundAlpha(progress);
                textEditor.setBackgroundColor(textData.getBackgroundColorFinal());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    }

    class TextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // compareToIgnoreCase("") is non-zero only for a non-empty string, so any typed text
            // is stored as it is.
            textData.message = s.toString().compareToIgnoreCase("") != 0 ? s.toString() : "Preview Text";
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }
}
