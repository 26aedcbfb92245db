/*
 * TextView that draws in the bold Proxima Nova font from assets. The typeface is loaded once into
 * a static field on first construction and shared by every later instance.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewProxima extends TextView {

  private static Typeface typeface;

  public TextViewProxima(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextViewProxima(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (typeface == null) {
      typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNovaBold.otf");
    }
    this.setTypeface(typeface);
  }
}
