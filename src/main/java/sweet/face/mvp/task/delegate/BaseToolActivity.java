/*
 * Fixes the setup order for tool screens. After the parent onCreate it runs the optional
 * beforeLayout hook and inflates getLayoutId into contentContainer. Then initViews runs, then
 * initData, so data setup can use the bound views.
 */
package sweet.face.mvp.task.delegate;

import android.os.Bundle;

public abstract class BaseToolActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeLayout();
        inflateLayout();
        initViews();
        initData();
    }

    protected void beforeLayout() {
    }


    private void inflateLayout() {
        getLayoutInflater().inflate(getLayoutId(), contentContainer);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();



}
