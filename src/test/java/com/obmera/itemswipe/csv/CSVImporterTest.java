/*
 * Tests that CSVImporter reads one row per call from a Reader as a string array. Quoted fields
 * keep commas and turn doubled quotes into single ones, and a quoted field may run across lines.
 * Reads at end of input, on empty input or after an unclosed quote give null.
 */
package com.obmera.itemswipe.csv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class CSVImporterTest {

    private static CSVImporter importer(String text) {
        return new CSVImporter(new StringReader(text));
    }

    @Test
    public void quotedFieldsKeepCommasAndDoubledQuotes() throws IOException {
        // Inside quotes each "" stands for one quote: """e""" is the opening quote, an escaped
        // quote, e, an escaped quote and the closing quote, giving "e".
        CSVImporter in = importer("1,\"Night, shift\",plain\n"
                + "2,\"He said \"\"hi\"\"\",x\n"
                + "\"\"\"Hi\"\", she said\",\"\",\"a, b\"\n"
                + "ab,\"c,d\",\"\"\"e\"\"\"\n");
        assertArrayEquals(new String[]{"1", "Night, shift", "plain"}, in.readNextRow());
        assertArrayEquals(new String[]{"2", "He said \"hi\"", "x"}, in.readNextRow());
        assertArrayEquals(new String[]{"\"Hi\", she said", "", "a, b"}, in.readNextRow());
        assertArrayEquals(new String[]{"ab", "c,d", "\"e\""}, in.readNextRow());
        assertNull(in.readNextRow());
    }

    @Test
    public void quotedFieldRunsOverLinesAndEndOfInputGivesNull() throws IOException {
        CSVImporter in = importer("ID,Comment,Year\n"
                + "3,\"line one,\n\"\"two\"\", end\",2019\n"
                + "4,plain,2015-\n");
        assertArrayEquals(new String[]{"ID", "Comment", "Year"}, in.readNextRow());
        // The newline inside the quotes stays in the field, and the row goes on after it.
        assertArrayEquals(new String[]{"3", "line one,\n\"two\", end", "2019"}, in.readNextRow());
        assertArrayEquals(new String[]{"4", "plain", "2015-"}, in.readNextRow());
        assertNull(in.readNextRow());
        // Reading past the end keeps returning null rather than throwing.
        assertNull(in.readNextRow());

        CSVImporter open = importer("5,\"never closed\nstill open");
        // With an unclosed quote the first read still yields a row starting with 5, and the next
        // read gives null.
        assertEquals("5", open.readNextRow()[0]);
        assertNull(open.readNextRow());
        assertNull(importer("").readNextRow());
    }
}
