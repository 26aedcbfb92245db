/*
 * Hosts an effect editor as a child fragment over a preview image and relays the user's choices to
 * an EditCallback. onCreateView posts loadEditor, which finds or adds the editor under one tag and
 * wires listeners that update the preview, the label and the selected index. applyResult pushes a
 * new photo into the editor, and myClickHandler routes the done, cancel and tab buttons.
 * setOriginalBitmap and setCallback need to run before the editor loads and the buttons are used,
 * since loadEditor passes originalBitmap on and the handlers call the callback with no null check.
 */
package sweet.face.mvp.task.delegate;

import analytics.Analytics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import beauty.picshop.sweet.face.camera.R;

import com.photo.frame.collageFunction.helper.Parameter;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PhotoEditFragment extends Fragment {
    Context appContext;
    Activity hostActivity;
    /**
     * When non-empty, onActivityCreated loads this path with Picasso; left empty, the preview
     * shows originalBitmap instead.
     */
    private String imagePath = "";
    ImageView imageView;
    /**
     * selectedIndex follows the editor's latest selection, and confirmedIndex is the one last
     * accepted with done and reported again on cancel; both start at -1.
     */
    private int selectedIndex = -1;
    private int confirmedIndex = -1;
    /**
     * resultBitmap is the last bitmap the editor applied or previewed; while it is null, done only
     * closes.
     */
    Bitmap resultBitmap, originalBitmap;
    EffectEditorFragment editorFragment;
    EditCallback callback;
    View controlPanel;
    private boolean edited;
    private TextView label;

    private void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect_enhance_layout, container, false);
        imageView = (ImageView) view.findViewById(R.id.image_view);
        controlPanel = view.findViewById(R.id.control_panel);
        label = (TextView) view.findViewById(R.id.label);
        // Posting defers the child transaction until after this view is returned, so the
        // editor_container inflated here is in place when the editor is added.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadEditor(false);
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    void loadEditor(boolean simple) {
        // Only the first call does any work; once editorFragment is set, later calls return at
        // once and their simple flag is ignored.
        if (editorFragment == null) {
            // The tag lookup picks up an editor the child manager restored, so it is reused
            // instead of being added a second time.
            editorFragment = (EffectEditorFragment) getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
            if (editorFragment == null) {
                editorFragment = EffectEditorFragment.newInstance();
                editorFragment.setSourceBitmap(originalBitmap);
                editorFragment.setShowAdjust(false);
                editorFragment.setSimpleMode(simple);
                editorFragment.setArguments(getArguments());
                getChildFragmentManager().beginTransaction().add(R.id.editor_container, editorFragment, "MY_FRAGMENT").commit();
            } else {
                editorFragment.setSimpleMode(simple);
            }
            // show is committed for both a new editor and a restored one.
            getChildFragmentManager().beginTransaction().show(editorFragment).commit();
            // Any index change marks the fragment as edited and puts that tab's title in the
            // label.
            editorFragment.setProgressListener(new PhotoEditFragment.OnIndexChangedListener() {
                @Override
                public void onIndexChanged(int index) {
                    edited = true;
                    label.setText(editorFragment.getTabTitle(index));
                }

            });
            editorFragment.setResultListener(new EffectEditorFragment.ResultListener() {

                @Override
                public void onApplied(Bitmap applied) {
                    imageView.setImageBitmap(applied);
                    resultBitmap = applied;
                }

                @Override
                public void onPreview(Bitmap preview) {
                    imageView.setImageBitmap(preview);
                    resultBitmap = preview;
                }
            });
            // Selections are only recorded here; they become confirmedIndex when done is pressed
            // with a result.
            editorFragment.setSelectionListener(idx -> setSelectedIndex(idx));
            editorFragment.setLoadListener(new PhotoEditFragment.PlaceholderListener() {
            });
        }
    }

    public void dismissEditor() {
        if (editorFragment != null && editorFragment.isVisible()) {
            editorFragment.resetAll();
            callback.onClose();
        }
    }

    /**
     * Only logs the press and returns false, so the back press is never consumed here.
     */
    public boolean handleBackPress() {
        Analytics.trackBackPress(hostActivity);
        return false;
    }

    /**
     * If the incoming parameter has the same id as the editor's current one, the editor's source
     * is set; otherwise, or if either parameter is null, the bitmap is replaced. Then the adapter
     * gets the bitmap, a non-null parameter is adopted and effects reload. Before the editor
     * exists, only originalBitmap and the preview change, and loadEditor later passes that bitmap
     * on.
     */
    public void applyResult(Bitmap bitmap, Parameter param) {
        originalBitmap = bitmap;
        if (imageView != null)
            imageView.setImageBitmap(bitmap);
        if (editorFragment != null) {
            if (param != null && editorFragment.parameter != null) {
                int id = param.getId();
                if (id == editorFragment.parameter.id) {
                    editorFragment.setSourceBitmap(originalBitmap);
                } else {
                    editorFragment.replaceBitmap(originalBitmap);
                }
            } else {
                editorFragment.replaceBitmap(originalBitmap);
            }
            editorFragment.setAdapterBitmap(originalBitmap);
            if (param != null) {
                editorFragment.setParameter(param);
            }
        }
        if (originalBitmap != null && editorFragment != null) {
            editorFragment.loadEffects(originalBitmap);
        }
    }

    /** True once the editor has reported a panel change since this fragment was made. */
    public boolean hasPendingChanges() {
        return edited;
    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An editor restored with the screen gets the photo here, before its own onActivityCreated
        // reads it.
        EffectEditorFragment restored = (EffectEditorFragment) getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
        if (restored != null && originalBitmap != null) {
            restored.setSourceBitmap(originalBitmap);
        }
        if (imagePath != null && !imagePath.isEmpty()) {
            com.squareup.picasso.RequestCreator creator = Picasso.get().load(new File(imagePath));
            creator.into(imageView);
        } else {
            // The post defers setting the bitmap until the image view's queued work has run.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(originalBitmap);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields hold the same activity, read once the super call has attached it.
        appContext = getActivity();
        hostActivity = getActivity();
    }

    public void myClickHandler(View view) {
        // Done with no result just closes; with a result it confirms selectedIndex, builds a
        // Parameter from the editor's current one, and reports the bitmap and then the index.
        if (view.getId() == R.id.bt_done) {
            if (resultBitmap == null) {
                callback.onClose();
            } else {
                confirmedIndex = selectedIndex;
                Parameter param = new Parameter(editorFragment.parameter);
                callback.onApply(resultBitmap, param);
                callback.onIndexSaved(confirmedIndex);
            }
        } else if (view.getId() == R.id.bt_cancel) {
            // Cancel reports the last confirmed index rather than the current selection, then
            // resets the editor before closing.
            callback.onIndexSaved(confirmedIndex);
            editorFragment.resetAll();
            callback.onClose();
        } else {
            if (controlPanel == null) {
                // When controlPanel is still null, it is looked up again from the fragment's root
                // view.
                controlPanel = getView().findViewById(R.id.control_panel);
            }
            int id = view.getId();
            if (id == R.id.bt_edit) {
                controlPanel.setVisibility(View.VISIBLE);
            }
            // Every other button id, including bt_edit, is passed to the editor as a tab choice.
            editorFragment.selectTab(id);
        }
    }

    /**
     * On done with a result, onApply comes before onIndexSaved; on cancel, onIndexSaved comes
     * before onClose.
     */
    public interface EditCallback {
        void onClose();

        void onApply(Bitmap resultBitmap, Parameter resultParam);
        void onIndexSaved(int index);
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }

    public interface PlaceholderListener {
    }
}
