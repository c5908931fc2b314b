/*
 * Builds a styled copy of a string in which the first match of each keyword, found without regard
 * to case, is drawn with the given TextView's typeface. One style object per typeface is kept in a
 * map on the instance, and each match gets its own wrapper around it. Any exception while building
 * the spans makes the method return the input text unchanged.
 */
package com.zentazo.android.helpers;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HighlightTextSpanner {
    /**
     * One CustomSpan is reused per typeface. A null typeface from the view is accepted as a
     * HashMap key.
     */
    private Map<Typeface, CustomSpan> mCustomSpans = new HashMap<>();

    public CharSequence highlightText(TextView textView, String textToHighlight, String... keywords) {
        try {
            // The lowercased copy is used only for searching, and the spans are set on the
            // original text at the same indices.
            String tvt = textToHighlight.toLowerCase(Locale.ENGLISH);
            int indexOfKeyword = 0;
            SpannableString sString = new SpannableString(textToHighlight);

            CustomSpan customSpan = mCustomSpans.get(textView.getTypeface());
            if(customSpan == null) {
                customSpan = new CustomSpan(textView.getTypeface());
                mCustomSpans.put(textView.getTypeface(), customSpan);
            }

            for (String keyword : keywords) {
                if (!keyword.trim().isEmpty()) {
                    String word = keyword.trim().toLowerCase(Locale.ENGLISH);
                    // Each keyword's search starts where the previous match began, so matches are
                    // found only for keywords given in text order. After a miss the index is -1,
                    // which indexOf treats as 0. Example: in "red and blue" with keywords "blue",
                    // "red", "blue" is found at 8, and the search for "red" starts at 8 and
                    // misses.
                    indexOfKeyword = tvt.indexOf(word, indexOfKeyword);
                    if (indexOfKeyword != -1) {
                        // A span object marks one range only, so each keyword gets its own wrapper.
                        sString.setSpan(CharacterStyle.wrap(customSpan), indexOfKeyword, indexOfKeyword + word.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return sString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textToHighlight;
    }

    private class CustomSpan extends CharacterStyle {
        private final Typeface mTypeface;

        private CustomSpan(Typeface typeface) {
            mTypeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setTypeface(mTypeface);
        }
    }
}
