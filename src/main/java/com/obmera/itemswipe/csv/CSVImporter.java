/*
 * Splits comma-separated text from a Reader into rows of string fields, one row per readNextRow
 * call, where double-quoted fields may hold commas, doubled quotes and line breaks. readNextRow
 * pulls physical lines through getNextRow, which latches the end of input, and parseRow keeps
 * reading lines while a quote is open.
 */
package com.obmera.itemswipe.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CSVImporter {

	private BufferedReader bufferedReader;
	/**
	 * Turns false at the first null line and never back, so every later read yields null.
	 */
	private boolean hasNextRow = true;

	public CSVImporter(Reader reader) {
		this.bufferedReader = new BufferedReader(reader);
	}

	private String getNextRow() throws IOException {
		String line = this.bufferedReader.readLine();
		if (line == null) {
			this.hasNextRow = false;
		}

		return this.hasNextRow ? line : null;
	}

	public String[] readNextRow() throws IOException {
		String line = this.getNextRow();
		return this.hasNextRow ? this.parseRow(line) : null;
	}

	/**
	 * An unquoted comma ends a field, and a doubled quote inside quotes yields one quote
	 * character. Example: x,"a,b",y gives x, a,b and y, since both quotes border a comma and are
	 * dropped.
	 */
	private String[] parseRow(String line) throws IOException {
		if (line == null) {
			return null;
		} else {
			StringBuffer builder = new StringBuffer();
			List<String> elements = new ArrayList<String>();
			String nextLine = line;
			boolean inQuotes = false;

			do {
				// A quoted field continues on the next line
				if (inQuotes) {
					builder.append("\n");
					nextLine = this.getNextRow();
					// Input ended inside a quote, so the partial field, with its trailing line
					// break, becomes the last element.
					if (nextLine == null) {
						break;
					}
				}

				for(int charIndex = 0; charIndex < nextLine.length(); ++charIndex) {
					char c = nextLine.charAt(charIndex);
					if (c == '"') {
						if (inQuotes && nextLine.length() > charIndex + 1 && nextLine.charAt(charIndex + 1) == '"') {
							builder.append(nextLine.charAt(charIndex + 1));
							++charIndex;
						} else {
							inQuotes = !inQuotes;
							// Keep quotes that stand inside a field rather than at its borders
							if(charIndex>0
									&& nextLine.length() >charIndex+1 && nextLine.charAt(charIndex-1)!=',' && nextLine.charAt(charIndex+1)!=','){
								builder.append(c);
							}
						}
					} else if (!inQuotes && c == ',') {
						elements.add(builder.toString());
						builder = new StringBuffer();
					} else {
						builder.append(c);
					}
				}
			} while (inQuotes);

			elements.add(builder.toString());
			return elements.toArray(new String[0]);
		}
	}

	public void close() throws IOException {
		this.bufferedReader.close();
	}
}
