/*
 * Tests of the search screen, opened from the intent that the home screen's search icon starts.
 * Text typed into et_search sends a query to the served data. The tests check the result list and
 * its highlighted match, a word with no match, a blank query and the clear icon. They also check
 * the error panel when no server listens, on an HTTP 500 and on an answer that is not HTTP, that a
 * later word replaces an earlier search, and that destroying the screen ends its request thread.
 */
package com.brarovan.hsma.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.hsma.AppTestCase;
import com.brarovan.hsma.R;
import com.brarovan.hsma.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainSearchActivityTest extends AppTestCase {

    /** Opens the search screen from the home screen's search icon. */
    private static ActivityController<MainSearchActivity> openSearch() {
        // The click only records the started intent; that intent is then given to a freshly built
        // MainSearchActivity, so the screen gets the same extras the home screen sends.
        startMain().findViewById(R.id.main_search).performClick();
        return Robolectric.buildActivity(MainSearchActivity.class, nextStarted()).setup();
    }

    @Test
    public void typingAWordListsTheTitlesHoldingItHighlightedAndATapOpensOne() {
        MainSearchActivity search = openSearch().get();
        RecyclerView results = search.findViewById(R.id.main_search_recycle_view);
        ((EditText) search.findViewById(R.id.et_search)).setText("春");
        // Both counts are awaited: the adapter must hold the two matches, and the RecyclerView
        // must have laid out two rows before getChildAt(1) is read.
        waitFor(() -> results.getAdapter().getItemCount() == 2 && results.getChildCount() == 2);
        TextView title = results.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("春天的诗", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        // Exactly one colour span is expected, covering characters 0 to 1 in colour #ff5301, which
        // is the single matched character at the start of this title.
        assertEquals(1, spans.length);
        assertEquals(Color.parseColor("#ff5301"), spans[0].getForegroundColor());
        assertEquals(0, spanned.getSpanStart(spans[0]));
        assertEquals(1, spanned.getSpanEnd(spans[0]));

        // Item 0 is the other match; its extras carry its own title, its summary and a page URL
        // ending in /page/0.
        clickItem(results, 0);
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("春节晚会彩排开始", intent.getStringExtra("mTitle"));
        assertEquals("新闻摘要 1", intent.getStringExtra("mMovieSay"));
        assertTrue(intent.getStringExtra("mUrl").endsWith("/page/0"));

        search.findViewById(R.id.cancel_tv).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void blankQuerySendsNothingAndHidesTheNoDataPanel() {
        MainSearchActivity search = openSearch().get();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("没有这个词");
        // A word with no match shows search_no_data and hides the loading frame. The blank query
        // that follows must send nothing, so after settle the panel is gone and the adapter is
        // empty.
        waitFor(() -> search.findViewById(R.id.search_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.frame).getVisibility());
        box.setText("   ");
        settle();
        assertEquals(View.GONE, search.findViewById(R.id.search_no_data).getVisibility());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.main_search_recycle_view)).getAdapter().getItemCount());

        // the clear icon shows while the box holds text, and a tap on it empties the box
        assertNotNull(box.getCompoundDrawables()[2]);
        // The up event lands one pixel inside the right padding edge, where the right compound
        // drawable (index 2) sits. That clears the text, and the icon goes away with it.
        box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getWidth() - box.getPaddingRight() - 1, 1, 0));
        assertEquals("", box.getText().toString());
        assertNull(box.getCompoundDrawables()[2]);
    }

    @Test
    public void aFailedSearchShowsAnErrorPanel() {
        MainSearchActivity search = openSearch().get();
        EditText box = search.findViewById(R.id.et_search);
        View error = search.findViewById(R.id.net_error);
        // serve(null) leaves the port without a listener, so this first query fails at the
        // connection itself.
        serve(null);
        box.setText("春");
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.main_search_recycle_view).getVisibility());

        serveRaw("HTTP/1.1 500 Internal Server Error\r\n\r\n");
        box.setText("春天");
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("加载失败", ((TextView) search.findViewById(R.id.loading_notice)).getText().toString());
        serveRaw("no answer\r\n\r\n");
        box.setText("春");
        // Setting new text hides the error panel at once, before any answer arrives. The answer
        // that is not HTTP then brings the panel back, and the loading view ends up hidden.
        assertEquals(View.GONE, error.getVisibility());
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.news_loading).getVisibility());
    }

    /**
     * Counts live threads named NoHttp; the last test compares this count before a search, during
     * it and after the screen is destroyed.
     */
    private static long noHttpThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && "NoHttp".equals(t.getName())).count();
    }

    @Test
    public void aWordTypedOnReplacesTheEarlierSearchAndClosingTheScreenStopsItsQueue() {
        ActivityController<MainSearchActivity> screen = openSearch();
        // The count is taken once the screen is open. Searching must add exactly one such thread,
        // and destroying the screen must bring the count back to this value.
        long threads = noHttpThreads();
        EditText box = screen.get().findViewById(R.id.et_search);
        box.setText("春");
        // The second word is set before the first query's answer is handled. Only its single match
        // may remain, and settle checks that no late answer for the first word adds items
        // afterwards.
        box.setText("春天");
        RecyclerView results = screen.get().findViewById(R.id.main_search_recycle_view);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        settle();
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(threads + 1, noHttpThreads());
        screen.pause().stop().destroy();
        waitFor(() -> noHttpThreads() == threads);
    }
}
