/*
 * Colors every literal occurrence of a search word inside a text for display.
 */
package com.brarovan.hsma.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtils {
    /**
     * 高亮显示搜索关键词
     *
     * @return SpannableString
     */
    public static SpannableString highlightText(String text, String word) {
        // Null text or null word yields null instead of a spannable, so callers must check before
        // using the result.
        if (text != null && word != null) {
            SpannableString sp = new SpannableString(text);
            // Quoting makes regex characters in the word, such as a dot or bracket, match
            // literally.
            Pattern pattern = Pattern.compile(Pattern.quote(word));
            Matcher matcher = pattern.matcher(sp);
            // An empty word skips the loop, returning the text with no spans; each match gets a
            // new span object because reusing one would move it rather than add a range.
            while (!word.isEmpty() && matcher.find()) { //然后循环上端提供的开始位置和尾部位置
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff5301"));
                sp.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return sp;
        } else {
            return null;
        }
    }
}
