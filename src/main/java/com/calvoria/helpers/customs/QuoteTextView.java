package com.calvoria.helpers.customs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView whose text may hold "[img src=NAME/]" markers: each becomes the drawable NAME at its
 * intrinsic size. A marker naming no drawable stays as text.
 */
public class QuoteTextView extends AppCompatTextView {

    private static final Pattern IMG = Pattern.compile("\\[img src=([^/\\]]+)/]");

    public QuoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(withImages(text), type);
    }

    private CharSequence withImages(CharSequence text) {
        if (text == null) return null;
        SpannableStringBuilder sb = null;
        // Characters removed so far, since each marker shrinks to one character
        int shift = 0;
        Matcher m = IMG.matcher(text);
        while (m.find()) {
            int id = getResources().getIdentifier(m.group(1), "drawable", getContext().getPackageName());
            Drawable d = id == 0 ? null : ContextCompat.getDrawable(getContext(), id);
            if (d == null) continue;
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            if (sb == null) sb = new SpannableStringBuilder(text);
            int start = m.start() - shift;
            // U+FFFC is the object replacement character, the usual stand-in under an ImageSpan.
            sb.replace(start, m.end() - shift, "\uFFFC");
            sb.setSpan(new ImageSpan(d), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shift += m.end() - m.start() - 1;
        }
        return sb != null ? sb : text;
    }
}
