/*
 * Stand-in for an outside span-text class that the code names only by this name: styled text
 * for a TextView.
 */
package text.style.span;

import android.text.SpannableStringBuilder;

public class StyledText extends SpannableStringBuilder {
}
