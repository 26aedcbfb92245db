/*
 * Hosts an OverlayView drawn over a supplied bitmap, with a strip of mode buttons, and reports
 * either the overlay's four edge positions or a cancel to an EditorListener. The caller sets the
 * bitmap and listener on the fragment. onCreateView inflates the layout and schedules two scrolls
 * of the button strip. onStart builds the overlay once per view, wires every button to one shared
 * click listener and starts in mode 0. Each click goes through myClickHandler, which either
 * switches the overlay's mode and highlights the button whose array index equals that mode, or
 * calls applyBounds or closeEditor.
 */
package app.editor;

import analytics.Analytics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telriro.ads.i_2;

import beauty.picshop.sweet.face.camera.R;

import overlay.OverlayView;

public class EditorFragment extends Fragment implements i_2 {

    /**
     * Receives the crop or cancel result; it is dereferenced without a null check, so it must be
     * set before done or close is pressed.
     */
    EditorListener listener;

    String imagePath;
    /**
     * Read only when onStart builds the overlay, so a setBitmap call after that does not reach an
     * existing overlay.
     */
    Bitmap bitmap;
    String caption;

    Activity activity;
    OverlayView overlayView;
    /**
     * Filled in onStart; buttons[i] is the button that selects overlay mode i, which lets
     * selectButton(currentMode) highlight the pressed button.
     */
    Button[] buttons;
    /**
     * Set in onStart(); until then, done and close clicks are ignored.
     */
    boolean ready = false;

    Context context;

    /**
     * One instance is shared by all eleven mode buttons and by the done and close controls.
     */
    View.OnClickListener clickListener = new ButtonClickListener();
    int selectedIndex = 0;

    public interface EditorListener {
        void onCancel();
        void onCrop(int lpos, int tpos, int rpos, int bpos);
    }

    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myClickHandler(v);
        }
    }

    private void closeEditor(){
        if( ! ready ) return;

        listener.onCancel();
    }

    /**
     * Reads the overlay's edges at click time and passes them in left, top, right, bottom order.
     */
    private void applyBounds(){
        if( ! ready ) return;

        listener.onCrop(
                overlayView.getLeftPos(),
                overlayView.getTopPos(),
                overlayView.getRightPos(),
                overlayView.getBottomPos()
        );
    }

    public void cancel(){
        listener.onCancel();
    }

    public EditorFragment(){
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setEditorListener(EditorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps this instance, and so its bitmap and listener fields, across configuration changes
        // while the view itself is inflated again.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.fragment_editor, container, false);

        final HorizontalScrollView scrollView = v.findViewById(R.id.horizontalScrollView);
        final LinearLayout linearLayout = v.findViewById(R.id.editor_buttons);

        // The strip first scrolls right by the first button's measured width after 500 ms, then
        // returns to the left edge at 1500 ms.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(linearLayout.getChildAt(0).getMeasuredWidth() / 1, 0);
            }
        }, 500L);

        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        }, 1500L);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // activity is captured in onAttach; screens are tracked only when the host is an
        // AppCompatActivity.
        if (this.activity instanceof AppCompatActivity) {
            Analytics.trackScreen(this.activity);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both fields hold the same host activity.
        this.context = getActivity();
        this.activity = this.getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The overlay is built once for each view, so a restart keeps it and its rectangle.
        RelativeLayout overlayLayout = (RelativeLayout) getView().findViewById(R.id.editorContainer);
        // After the view is recreated, the old overlay's parent is not the new container, so a new
        // overlay is built and attached.
        if (overlayView != null && overlayView.getParent() == overlayLayout) return;

        imagePath = null;
        caption = null;

        // Nothing resets this flag, so once the fragment has started it stays true through later
        // stops and restarts.
        ready = true;

        // Leaves 156 dp of screen height for the rest of the layout; a screen 1920 px tall at
        // density 1 gives a 1764 px editor.
        int editorHeight = getResources().getDisplayMetrics().heightPixels
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156, getResources().getDisplayMetrics());

        // The overlay spans the full screen width and the computed editorHeight, and it draws the
        // bitmap set earlier.
        overlayView = new OverlayView (context, imagePath, getResources().getDisplayMetrics().widthPixels, editorHeight, bitmap, 1);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the overlay is centred both ways in the container.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        overlayLayout.addView(overlayView, params);

        // The order of the entries must match the mode numbers assigned in myClickHandler.
        buttons = new Button[11];

        buttons[0] = (Button) getView().findViewById(R.id.fullLabel);
        buttons[1] = (Button) getView().findViewById(R.id.sqrLabel);
        buttons[2] = (Button) getView().findViewById(R.id.banner34);
        buttons[3] = (Button) getView().findViewById(R.id.banner22);
        buttons[4] = (Button) getView().findViewById(R.id.banner12);
        buttons[5] = (Button) getView().findViewById(R.id.widthLabel);
        buttons[6] = (Button) getView().findViewById(R.id.heightLabel);
        buttons[7] = (Button) getView().findViewById(R.id.contrastLabel);
        buttons[8] = (Button) getView().findViewById(R.id.drawLabel);

        buttons[9] = (Button) getView().findViewById(R.id.originalLabel);
        buttons[10] = (Button) getView().findViewById(R.id.stretchLabel);

        // Each id must exist in the inflated layout, or setOnClickListener throws a
        // NullPointerException here.
        for( Button button: buttons )
            button.setOnClickListener(clickListener);

        ((Button)getView().findViewById(R.id.done_button)).setOnClickListener(clickListener);
        // ic_done and done_button both lead to applyBounds.
        getView().findViewById(R.id.ic_done).setOnClickListener(clickListener);

        getView().findViewById(R.id.ic_close).setOnClickListener(clickListener);

        // The highlighted button and the overlay mode start out in step, both at index 0.
        selectButton(0);
        overlayView.setMode(0);
    }

    /**
     * Paints every button black and then the chosen one white; index must lie in 0..10.
     */
    void selectButton(int index ) {
        for( int i=0; i <buttons.length; i++) {
            buttons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }

        buttons[index].setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    // Mode buttons switch the overlay's mode and highlight the pressed button;
    // done and close buttons report back to the listener.
    public void myClickHandler (View v) {

        int code =  v.getId();
        // -1 marks clicks that are not mode changes (done and close), so no button is
        // re-highlighted for them.
        int currentMode = -1;

        if( code == R.id.fullLabel ) {
            currentMode = 0;
            overlayView.setMode(currentMode);

        } else if( code == R.id.sqrLabel ) {
            currentMode = 1;
            overlayView.setMode(currentMode);

        } else if( code == R.id.banner34 ) {
            currentMode = 2;
            overlayView.setMode(currentMode);

        } else if( code == R.id.banner22 ) {
            currentMode = 3;
            overlayView.setMode(currentMode);

        } else if( code == R.id.banner12 ) {
            currentMode = 4;
            overlayView.setMode(currentMode);

        } else if( code == R.id.widthLabel ) {
            currentMode = 5;
            overlayView.setMode(currentMode);

        } else if( code == R.id.heightLabel ) {
            currentMode = 6;
            overlayView.setMode(currentMode);

        } else if( code == R.id.contrastLabel ) {
            currentMode = 7;
            overlayView.setMode(currentMode);

        } else if( code == R.id.drawLabel ) {
            currentMode = 8;
            overlayView.setMode(currentMode);
        } else if( code == R.id.originalLabel ) {
            currentMode = 9;
            overlayView.setMode(currentMode);

        } else if( code == R.id.stretchLabel ) {
            currentMode = 10;
            overlayView.setMode(currentMode);

        } else if( code == R.id.done_button ) {
            applyBounds();

        } else if( code == R.id.ic_done ){
            applyBounds();

        } else if( code == R.id.ic_close ) {
            closeEditor();

        }

        // For example, tapping heightLabel sets mode 6, and selectButton(6) turns buttons[6]
        // white.
        if( currentMode >= 0 ) {
            selectButton(currentMode);
        }
    }
}
