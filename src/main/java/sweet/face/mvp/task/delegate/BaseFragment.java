/*
 * Template for fragments. onCreate stores the host activity as context and calls initData before
 * any view exists. onCreateView inflates getLayoutId without attaching it to the container.
 * onViewCreated then calls initViews before setListeners, so listeners can rely on the views being
 * bound.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected Context context ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        initData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId() , container , false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        setListeners();
    }

    protected abstract void setListeners() ;
    protected abstract void initViews(View view);
    protected abstract int getLayoutId() ;
    protected abstract void initData() ;
}
