package sweet.face.mvp.task.delegate;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import beauty.picshop.sweet.face.camera.R;
import editor.ImageSaver;

/**
 * The body and hair screen the home opens on a picked photo: it shows the photo given by its path
 * (a Uri string), turned by orientationImage, under the title of the tool the home asked for
 * (HairColor for hair colour, else slim body). No tool is named by any caller, so it has none.
 */
public class SlimBodyActivity extends AppCompatActivity {
    static final int MAX_SIZE = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim_body);
        String path = getIntent().getStringExtra("path");
        int orientation = getIntent().getIntExtra("orientationImage", 0);
        boolean hairColor = getIntent().getBooleanExtra("HairColor", false);
        ((TextView) findViewById(R.id.slim_title)).setText(hairColor ? R.string.hair_color : R.string.slim_body);
        if (path != null) {
            ((ImageView) findViewById(R.id.slim_image)).setImageBitmap(ImageSaver.decodeBitmap(this, Uri.parse(path), orientation, MAX_SIZE));
        }
        findViewById(R.id.slim_back).setOnClickListener(v -> finish());
    }
}
