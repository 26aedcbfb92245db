/*
 * TextView that draws in the regular Proxima Nova font from assets; the first instance loads the
 * typeface into a static field and later instances reuse it without reading the asset again.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewProximaRegular extends TextView {

  private static Typeface typeface;

  public TextViewProximaRegular(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextViewProximaRegular(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (typeface == null) {
      typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNovaRegular.otf");
    }
    this.setTypeface(typeface);
  }
}
