/*
 * Tests CSVParser.filterBySearch on data.csv using a fresh parser per test. A term matches only
 * whole words, regardless of case, and the search reaches the comment and year fields as well.
 * Terms split on spaces or plus signs match any row holding one of them.
 */
package com.obmera.itemswipe.csv;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obmera.itemswipe.R;
import com.obmera.showseek.StartedApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSVParserSearchTest {

    private CSVParser parser;

    @Before
    public void setUp() throws Exception {
        StartedApp.splash();
        Context context = RuntimeEnvironment.getApplication();
        parser = new CSVParser();
        parser.parse(context.getResources().openRawResource(R.raw.data));
    }

    /** The app's search: clearData, then filterBySearch fills the public data. */
    private List<String> found(String search) {
        parser.clearData();
        parser.filterBySearch(search);
        // There is no null check: a search is expected to leave an ID column even when nothing is
        // found.
        return new ArrayList<>(parser.publicData.get("ID"));
    }

    private static List<String> ids(String... ids) {
        return Arrays.asList(ids);
    }

    @Test
    public void matchesWholeWordsOnlyIgnoringCase() {
        // "star" does not match inside Starlane; only the whole word does.
        assertEquals(ids(), found("star"));
        assertEquals(ids("7"), found("Starlane"));
        assertEquals(ids("9"), found("KIDS"));
    }

    @Test
    public void spaceOrPlusSeparatedTermsMatchAny() {
        // Either word is enough for a row to be found, and the IDs come back in row order.
        assertEquals(ids("4", "12"), found("ledger orbit"));
        assertEquals(ids("4", "12"), found("ledger+orbit"));
        assertEquals(ids("4", "12"), found("ledger  orbit"));
        // Leading, trailing and repeated separators are ignored, leaving only row 3.
        assertEquals(ids("3"), found(" late shift "));
    }

    @Test
    public void searchesCommentAndYearToo() {
        assertEquals(ids("3"), found("coffee"));
        assertEquals(ids("5", "12"), found("2019"));
    }
}
