/*
 * Spaces out letters by rebuilding the text: each character is lower-cased and followed by a
 * no-break space, and each inserted space is narrowed with a horizontal scale span. The raw text
 * is kept in a field, so getText returns what was set rather than the spaced version. Each setText
 * or setLetterSpacing call rebuilds the shown text.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {

  private float letterSpacing = 0.2f;
  private CharSequence text;

  public LetterSpacingTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    // Field initializers run after the TextView constructor, so text has no initializer and keeps
    // the unspaced value stored by the overridden setText; spacing is applied again here.
    applyLetterSpacing();
    this.invalidate();
  }

  private void applyLetterSpacing() {
    if (text == null) {
      return;
    }
    final StringBuilder builder = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      builder.append(("" + text.charAt(i)).toLowerCase());
      if (i + 1 < text.length()) {
        builder.append("\u00A0");
      }
    }
    final SpannableString finalText = new SpannableString(builder.toString());
    if (builder.toString().length() > 1) {
      // Odd indices are the inserted spaces, so "ab" becomes a, space, b and only index 1 is
      // scaled. With the default 0.2 the scale is (0.2 + 1) / 10 = 0.12, so each gap is drawn at
      // 12% of its normal width.
      for (int i = 1; i < builder.toString().length(); i += 2) {
        finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    super.setText(finalText, BufferType.SPANNABLE);
  }

  @Override
  public float getLetterSpacing() {
    return letterSpacing;
  }

  @Override
  public CharSequence getText() {
    return text;
  }

  @Override
  public void setLetterSpacing(final float letterSpacing) {
    this.letterSpacing = letterSpacing;
    applyLetterSpacing();
  }

  @Override
  public void setText(final CharSequence text, final BufferType type) {
    this.text = text;
    applyLetterSpacing();
  }
}
