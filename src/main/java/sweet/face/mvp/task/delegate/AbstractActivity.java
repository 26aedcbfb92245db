package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import beauty.picshop.sweet.face.camera.R;

/**
 * The base of the tool screens: a bar with a back button and a title (NAVI) or no bar (NONE),
 * above contentContainer, which BaseToolActivity fills with the screen's own layout. The
 * screens name their hook before the layout onPrepare, initActions or onSetup; each runs here.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    public enum ToolbarType {
        NAVI, NONE
    }

    protected Context context;
    protected ViewGroup contentContainer;
    private TextView titleView;

    protected abstract ToolbarType getToolbarType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_tool_base);
        contentContainer = findViewById(R.id.tool_content_container);
        titleView = findViewById(R.id.tool_title);
        findViewById(R.id.tool_bar).setVisibility(getToolbarType() == ToolbarType.NAVI ? View.VISIBLE : View.GONE);
        findViewById(R.id.tool_back).setOnClickListener(v -> onBackPressed());
        onPrepare();
        initActions();
        onSetup();
    }

    protected void showDialogTitle(String title) {
        titleView.setText(title);
    }

    protected void onPrepare() {
    }

    protected void initActions() {
    }

    protected void onSetup() {
    }
}
