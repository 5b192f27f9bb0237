/*
 * Stand-in for an outside span-text builder that the code names only by its obfuscated name:
 * a(text) appends, b(text, span) appends styled, c(target, factory) styles each occurrence.
 */
package f.a.a;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.function.Supplier;

public class a extends SpannableStringBuilder {

    public a() {
    }

    public a(String text) {
        super(text);
    }

    public a a(String text) {
        append(text);
        return this;
    }

    public a b(String text, Object span) {
        append(text, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public a c(String target, Supplier<Object> span) {
        for (int i = toString().indexOf(target); i >= 0 && !target.isEmpty(); i = toString().indexOf(target, i + target.length())) {
            setSpan(span.get(), i, i + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
