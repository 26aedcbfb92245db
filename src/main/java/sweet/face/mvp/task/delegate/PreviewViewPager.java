/*
 * A plain ViewPager that adds only the XML inflation constructor and no behavior of its own.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PreviewViewPager extends ViewPager {

  public PreviewViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
