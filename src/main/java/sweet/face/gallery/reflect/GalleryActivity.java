/*
 * Full-screen gallery host with no toolbar. initData sets the title, adds a GalleryFragment into
 * the content container, wires the fragment's action to remove that fragment, and wires the close
 * button to finish the activity.
 */
package sweet.face.gallery.reflect;

import com.garreza.picshop.util.AppUtils;

import beauty.picshop.sweet.face.camera.R;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.gallery.GalleryFragment;
import sweet.face.mvp.task.delegate.AbstractActivity;
import sweet.face.mvp.task.delegate.BaseToolActivity;

public class GalleryActivity extends BaseToolActivity {

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * commitAllowingStateLoss lets the removal run even after state has been saved, at the risk
     * that the change is lost if the activity is restored from that state.
     */
    private void removeFragment(GalleryFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NONE;
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected int getLayoutId() {
        return 2131558537;
    }

    @Override
    protected void initViews() {
        AppUtils.prepare(this);
    }

    @Override
    protected void initData() {
        TextView title = findViewById(2131363157);
        title.setText(2131886318);

        FragmentManager fm = getSupportFragmentManager();
        GalleryFragment galleryFragment = new GalleryFragment();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fragment_content, galleryFragment);
        fragmentTransaction.commitAllowingStateLoss();

        // The lambda captures this fragment instance, so the action removes exactly the fragment
        // added above.
        galleryFragment.setActionListener(() -> removeFragment(galleryFragment));

        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
