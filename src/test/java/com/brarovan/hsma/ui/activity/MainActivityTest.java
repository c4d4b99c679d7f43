/*
 * Robolectric tests of the home screen, each starting MainActivity against the backend that
 * AppTestCase serves before every test. They check the title row against the tabs_title array and
 * the red status bar, route a real touch to the search screen, drive the two-press back exit, and
 * check how a result code from a screen opened from a tab moves the pager.
 */
package com.brarovan.hsma.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarovan.hsma.AppTestCase;
import com.brarovan.hsma.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsWithTheTabTitlesAndARedStatusBar() {
        MainActivity main = startMain();
        // indicator > navigator > its content > the title row
        ViewGroup titles = main.findViewById(R.id.magic_indicator);
        // Three getChildAt(0) steps walk from the indicator down to the row that holds one
        // TextView per title; if the indicator nests its views differently, this walk fails with a
        // cast or null error.
        for (int depth = 0; depth < 3; depth++) {
            titles = (ViewGroup) titles.getChildAt(0);
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            shown.add(((TextView) titles.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.tabs_title)), shown);
        // The row must hold exactly eight titles, matching the eight pages that other tests
        // address by positions 0 to 7.
        assertEquals(8, shown.size());
        assertEquals(Color.parseColor("#fe0100"), main.getWindow().getStatusBarColor());

        // a title tap selects its page, and the selected title grows
        titles.getChildAt(2).performClick();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        // The selected title is scaled to 1.2 while unselected ones stay at 1.0, within 0.001.
        assertEquals(1.2f, titles.getChildAt(2).getScaleX(), 0.001f);
        assertEquals(1.0f, titles.getChildAt(0).getScaleX(), 0.001f);
    }

    @Test
    public void aTapOnTheSearchButtonsWordOpensTheSearchScreen() {
        MainActivity main = startMain();
        View search = main.findViewById(R.id.main_search);
        int[] at = new int[2];
        search.getLocationInWindow(at);
        // the word 搜索 lies over the middle of the button
        float x = at[0] + search.getWidth() / 2f;
        float y = at[1] + search.getHeight() / 2f;
        View window = main.getWindow().getDecorView();
        // The down and up events go through the decor view rather than performClick, so the tap
        // reaches whichever view lies at that point, as a real touch would.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = startMain();
        // The first press only shows the toast and keeps the activity. The second press comes at
        // once, so it falls inside the two-second window and finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aScreenReturningCodeTenSelectsTheFirstTab() {
        MainActivity main = startMain();
        View tab = showTab(main, 3);
        // Tab 3 holds three items in the shipped data, so waiting for that count makes sure the
        // list has loaded before its first item is clicked.
        waitFor(() -> list(tab).getAdapter().getItemCount() == 3);
        clickItem(list(tab), 0);
        Intent opened = nextStarted();
        // The screen opened from the tab returns result code 10, and the pager, left on tab 3,
        // must move back to position 0.
        shadowOf(main).receiveResult(opened, 10, new Intent());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
