package menu;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The crop screen: the frame stays inside the photo and at least 20 px wide, Apply hands it back, hide cancels. */
@RunWith(RobolectricTestRunner.class)
public class CollageMenuFragmentTest {
    @Test
    public void cropFrameStaysInsideThePhotoAndGoesBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(4242);
        activity.setContentView(container);
        List<String> heard = new ArrayList<>();
        CollageMenuFragment fragment = new CollageMenuFragment();
        fragment.setListener(new CollageMenuFragment.OverlayFragmentListener() {
            public void onCancel() {
                heard.add("cancel");
            }

            public void onApply(int left, int top, int right, int bottom) {
                heard.add(left + "," + top + "," + right + "," + bottom);
            }
        });
        fragment.setBitmap(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
        activity.getSupportFragmentManager().beginTransaction().add(4242, fragment).commitNow();
        CollageMenuFragment.CropView crop = (CollageMenuFragment.CropView) ((ViewGroup) fragment.getView()).getChildAt(0);
        crop.corner = 2;
        crop.drag(-200, -30);
        crop.corner = -1;
        crop.drag(500, 5);
        fragment.apply();
        crop.corner = 0;
        crop.drag(-300, 0);
        fragment.apply();
        fragment.hide();
        assertEquals("[80,5,100,55, 0,5,100,55, cancel]", heard.toString());
    }
}
