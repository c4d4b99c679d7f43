/*
 * Checks that HighlightUtils.highlightText marks a keyword as literal text and leaves an empty
 * keyword unmarked.
 */
package com.brarovan.hsma.utils;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HighlightUtilsTest {

    @Test
    public void aKeywordIsMatchedAsItIsWrittenAndAnEmptyOneMarksNothing() {
        // As a regular expression, C+ would match the C at 0 alone and also the C at 6, so one
        // span over 0 to 2 shows the plus is matched literally.
        SpannableString text = HighlightUtils.highlightText("C++ 与 C", "C+");
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(2, text.getSpanEnd(spans[0]));
        assertEquals(0, HighlightUtils.highlightText("(C)", "").getSpans(0, 3, ForegroundColorSpan.class).length);
    }
}
