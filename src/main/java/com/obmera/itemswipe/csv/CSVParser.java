/*
 * Holds a CSV table column by column and serves filtered views of it; parse must run first, since
 * it creates the maps the other methods use. publicData refers either to allData or to
 * filteredData, and getSize, getRecord and getRandomRecord read whichever map it holds.
 * filterByPrefs and filterBySearch rebuild filteredData in place from allData, and
 * translateToAbsoluteID maps a filtered position back through the ID column. Filtering reads the
 * user's settings and per-row rating and watch state from the default SharedPreferences.
 */
package com.obmera.itemswipe.csv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSVParser {

	/**
	 * Name of the first column; the length of its list counts the rows of a view.
	 */
	private String mainHeader;
	private String[] headers;
	/**
	 * Column name to that column's cells in row order; index i in every list belongs to the same
	 * row.
	 */
	private HashMap<String, ArrayList<String>> allData;

	private Random random = new Random();

    // Filter parameters
	private HashMap<String, ArrayList<String>> filteredData;
	/**
	 * Refers to allData or to filteredData itself, so clearing filteredData in place also changes
	 * this view when it points there.
	 */
	public HashMap<String, ArrayList<String>> publicData;
	public HashSet<Integer> favorites;

    /**
     * Joins the quoted terms with | between word boundaries and reports whether any term occurs as
     * a whole word; callers lowercase both sides. Example: "star wars" matches "star trek", but
     * "sta" does not match "star". A query of only separators leaves empty terms, whose matches
     * are empty, so it yields false.
     */
    private boolean searchString(String searchIn, String searchFor){
        // Spaces and plus signs separate alternative search terms, each matched literally; runs of
        // them, and those at either end, make no empty term
        String[] searchTerms = searchFor.trim().replaceFirst("^[ +]+", "").split("[ +]+");
        for (int i = 0; i < searchTerms.length; i++) {
            searchTerms[i] = Pattern.quote(searchTerms[i]);
        }
        Pattern p = Pattern.compile("\\b("+TextUtils.join("|", searchTerms)+")\\b");
        Matcher m = p.matcher(searchIn);
        String FinalString = "";
        while (m.find()) {
            FinalString = m.group(1);
        }
        // FinalString stays empty when no match was found.
        if(FinalString!=null && !FinalString.isEmpty()) {
            return true;
        }else{
            return false;
        }
    }

    // Filter the data via search
    public void filterBySearch(String searchString){
        // Leaves publicData where it points, so the result shows only while publicData already
        // refers to filteredData, as after filterByPrefs or clearData.
        filteredData.clear();
        for(String currentHeader : headers){
            if(!filteredData.containsKey(currentHeader)){
                filteredData.put(currentHeader, new ArrayList<String>());
            }

            // Now go through the rows
                for (int i = 0; i < allData.get(currentHeader).size(); i++) {
                    // The same row test runs once per column, so the lists stay aligned. A row
                    // matches on Item, or on Comment and Year when Init.IS_SHOW_COMMENT and
                    // Init.IS_ENABLE_EXTRA_INFO_SECTION are set.
                    if (searchString(allData.get("Item").get(i).toLowerCase(), searchString.toLowerCase()) ||
                        (Init.IS_SHOW_COMMENT && searchString(allData.get("Comment").get(i).toLowerCase(), searchString.toLowerCase())) ||
                        (Init.IS_ENABLE_EXTRA_INFO_SECTION && searchString(allData.get("Year").get(i).toLowerCase(), searchString.toLowerCase()))) {
                        filteredData.get(currentHeader).add(allData.get(currentHeader).get(i));
                    }
                }
        }
    }

    /**
     * Turns a position in the filtered view into that row's ID column value. HashMap.equals
     * compares contents, so a filter that kept every row counts as unfiltered and the position
     * comes back unchanged.
     */
    public int translateToAbsoluteID(int id){
        if(!publicData.equals(allData) && (!filteredData.isEmpty())) {
            id = Integer.parseInt(filteredData.get("ID").get(id));
        }
        return id;
    }

	public boolean isEmpty() {
        if(publicData.isEmpty()){
            // An empty publicData map, as a filter matching no rows leaves, holds no data.
            return true;
        }
		// filterBySearch adds every column even when no row matches, so a view can have columns
		// but no rows.
		return publicData.get(mainHeader).size() == 0;
	}

	public boolean parse(InputStream is) {
		CSVImporter importer = new CSVImporter(new InputStreamReader(is));
		return parse(importer);
	}

	/**
	 * Rebuilds filteredData with the rows that pass every test, points publicData at it and
	 * returns the new row count. Keys are prefixed with filterString and "-", so each screen keeps
	 * its own settings; missing keys use the defaults given in each getter.
	 */
	public int filterByPrefs(Context activityContext, String filterString, String category){

        // Check shared preferences to filter items to be displayed
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
        SharedPreferences.Editor editor = defaultPreferences.edit();

        filteredData.clear();
        ArrayList<String> IDRowData = allData.get("ID");
        ArrayList<String> CategoryRowData = allData.get("Category");
        ArrayList<String> YearRowData = allData.get("Year");
        ArrayList<String> IMDbRowData = allData.get("Rating");
        ArrayList<String> ItemPackRowData = allData.get("Item Pack");
        ArrayList<String> RatingRowData = allData.get("AgeRating");

        // #####################
        // Which streaming booleans are in the csv columns
        ArrayList<String>[] ServiceRowData = new ArrayList[Init.SERVICES.length];
        // One column per service, named by its [0][0] entry; a nonempty cell counts as the row
        // having that service.
        for(int i=0; i<Init.SERVICES.length; i++){
            String serviceName = Init.SERVICES[i][0][0];
            // Store the properties
            ServiceRowData[i] = allData.get(serviceName);
        }

        // Check item by item with all settings in the app
        for(int rowCounter = 0; rowCounter<IDRowData.size(); rowCounter++) {

            // Number of filter type services whose checkbox is enabled
            int checkedFilterServiceCount = 0;
            // Items with at least one matching streaming service
            boolean hasMatchingService = false;


            // #####################
            // Filter streaming services first
            for(int serviceID=0; serviceID<Init.SERVICES.length; serviceID++) {
                String serviceName = Init.SERVICES[serviceID][0][0];
                // Watch-free
                boolean SERVICE_ISWATCH_FREE = Init.SERVICES[serviceID][1][0]=="free";
                // A filter-type service whose checkbox is on (default true) matches when its cell
                // is nonempty. Any other service, including a filter-type one with its checkbox
                // off, can match through the watch-free or other-services checkbox, chosen by
                // whether its [1][0] entry is "free".
                String SERVICE_TYPE = Init.SERVICES[serviceID][2][0];


                // First display services with the filter type
                if(SERVICE_TYPE=="filter" && defaultPreferences.getBoolean(filterString + "-" + "filter-checkbox-" + serviceName, true)) {
                    // When every service is a checked filter-type one, rows pass the service test
                    // even with all cells empty; otherwise one service must match. Example: three
                    // filter-type services, two checked, and a row with only empty cells fails.
                    checkedFilterServiceCount++;

                    if(ServiceRowData[serviceID].get(rowCounter).isEmpty()){
                        // Hidden item
                        continue;
                    }
                    hasMatchingService = true;

                }else{
                    // This is the watch-free case!  Anything toggled?
                    if (defaultPreferences.getBoolean(filterString + "-" + "filter-checkbox-"+"watchfree", true) && !ServiceRowData[serviceID].get(rowCounter).isEmpty() && SERVICE_ISWATCH_FREE){
                        hasMatchingService = true;
                    }
                    if(defaultPreferences.getBoolean(filterString+"-filter-checkbox-"+"otherservices", true) && !ServiceRowData[serviceID].get(rowCounter).isEmpty() && !SERVICE_ISWATCH_FREE){
                        hasMatchingService = true;
                    }

                }

            }


            // Check the services now
            if((checkedFilterServiceCount == Init.SERVICES.length || hasMatchingService) && (filterString!="category" || category.equals(CategoryRowData.get(rowCounter)))) {

                // ###################
                // Movies only, tv series only etc.
                if (defaultPreferences.getBoolean(filterString + "-" + "filter-checkbox-" + CategoryRowData.get(rowCounter), true)) {

                    // #######################
                    // Filter by Year
                    int currentYear;
                    // Reaching here, the row passed the service test, matches the category
                    // argument on the "category" screen and has its category's checkbox on
                    // (default on). The year used is a range's end: "2010-2015" gives 2015, while
                    // "2015-" splits into one part and falls back to 2019.
                    if(YearRowData.get(rowCounter).indexOf("-")==-1){
                        currentYear = Integer.parseInt(YearRowData.get(rowCounter));
                    }else{
                        String[] YearArray = YearRowData.get(rowCounter).split("-");
                        if(YearArray.length==2){
                            currentYear = Integer.parseInt(YearArray[1]);
                        }else{
                            currentYear = 2019;
                        }
                    }
                    // Rows before the filter-year setting (default 1969) are dropped; the next
                    // test keeps a row unless the score setting (default 5) exceeds its Rating, so
                    // 4.5 is dropped and 5.0 kept.
                    if(defaultPreferences.getInt(filterString+"-"+"filter-year", 1969) <= currentYear) {
                        // ##########################
                        // Filter by success
                        if(!(defaultPreferences.getInt(filterString+"-"+"filter-imdb", 5) > Float.parseFloat(IMDbRowData.get(rowCounter)))){
                            // Get your own rating in preferences
                            int minYourRatingValue;
                            if(filterString=="favorites"){
                                minYourRatingValue = 4;
                            }else{
                                minYourRatingValue = 0;
                            }
                            int currentItemYourRating = defaultPreferences.getInt("your_rating_"+IDRowData.get(rowCounter), 0);
                            // With defaults the favorites screen needs a stored rating of 4 or
                            // more, matching hasFavorites, while other screens accept unrated
                            // rows.
                            if(defaultPreferences.getInt(filterString+"-"+"filter-your-rating", minYourRatingValue) <= currentItemYourRating) {


                                // Filter Rating
                                int ceilAgeValue;
                                if(filterString=="kids"){
                                    ceilAgeValue = 13;
                                }else{
                                    ceilAgeValue = 17;
                                }
                                // The value from Utils.convertAgeRatingToInt must not exceed the
                                // ceiling (default 13 for kids, 17 elsewhere). An empty AgeRating
                                // also needs the global filter_age_rating_changed flag unset or
                                // the ceiling at 17.
                                if(Utils.convertAgeRatingToInt(RatingRowData.get(rowCounter))<=defaultPreferences.getInt(filterString+"-"+"filter-age-rating", ceilAgeValue) &&
                                   (!RatingRowData.get(rowCounter).isEmpty() || !defaultPreferences.getBoolean("filter_age_rating_changed", false) ||
                                     defaultPreferences.getInt(filterString+"-"+"filter-age-rating", 17)==17)){


                                    // The kids screen drops every row with an empty AgeRating,
                                    // whatever the ceiling.
                                    if(filterString=="kids"){
                                        if(RatingRowData.get(rowCounter).isEmpty()){
                                            // Ignore this row, only show kids friendly contents under 13+
                                            continue;
                                        }
                                    }

                                    // Filter watch states
                                    boolean hiddenByWatchState = false;
                                    // States 0 to 5 are tried; an unchecked state hides the row
                                    // only if that is the row's stored watch state. Watch-list
                                    // screens show just their own states by default; favorites
                                    // shows its rated rows whatever their state.
                                    for(int stateCounter=0; stateCounter<=5;stateCounter++){
                                        // Filter currently added for want to watch list? Then only "want to watch" state selectable toxhibit in that list
                                        boolean initialValue = true;
                                        // Other screens start with states 3 and 5 unchecked, so
                                        // rows stored in those states stay hidden until their
                                        // checkbox is turned on.
                                        if(filterString=="want_to_watch") {
                                            initialValue = (stateCounter == 1);
                                        }else if(filterString=="maybe_watch"){
                                            initialValue = (stateCounter==4);
                                        }else if(filterString=="rate_watched"){
                                            initialValue = (stateCounter==2 || stateCounter==3);
                                        }else if((stateCounter==3 || stateCounter==5) && filterString!="favorites"){
                                            initialValue = false;
                                        }

                                        // The state key uses the ID parsed as an int; a row with
                                        // no stored state counts as state 0.
                                        if (!defaultPreferences.getBoolean(filterString + "-" + "filter-checkbox-" + ItemViewActivity.watchStates[stateCounter], initialValue) &&
                                            defaultPreferences.getInt("watch_state_" + Integer.parseInt(IDRowData.get(rowCounter)), 0)==stateCounter) {
                                            hiddenByWatchState = true;
                                            break;
                                        }
                                    }

                                    // A row whose Item Pack cell is not "1" is kept only with the
                                    // purchase flag or Init.IS_PRO; without an Item Pack column
                                    // every row is kept.
                                    if(!hiddenByWatchState){
                                        // #############
                                        // Filter ItemPack Objects that are not enabled in the pro project version
                                        if(defaultPreferences.getBoolean("PURCHASED." + Init.SKU_PRO, false) ||
                                                (Init.IS_PRO) ||
                                                (ItemPackRowData == null || (ItemPackRowData.get(rowCounter)==null || ItemPackRowData.get(rowCounter).equals("1")))){
                                            Log.v("defaultsbug", "1");
                                            // Current row matches all rules, show the movie -> Takeover the data
                                            for (String currentHeader : headers) {
                                                // Columns appear with the first kept row, so when
                                                // nothing passes filteredData stays an empty map and
                                                // isEmpty reports true.
                                                if (!filteredData.containsKey(currentHeader)) {
                                                    filteredData.put(currentHeader, new ArrayList<String>());
                                                }

                                                filteredData.get(currentHeader).add(allData.get(currentHeader).get(rowCounter));
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }

                }
            }

        }


        publicData = filteredData;

		return getSize();
	}


    //Filter
    public int unfilter(){
        // Restores the full table; filteredData keeps its rows.
        publicData = allData;

        return getSize();
    }

	public int getSize() {
		if(isEmpty() || publicData.isEmpty()) return 0;
		return publicData.get(mainHeader).size();
	}

	public String[] getHeaders() {
		return headers;
	}

	/**
	 * id is a position in the current view, not an ID value, and must be below getSize(). An empty
	 * view gives an empty map, and columns with empty lists are left out.
	 */
	public HashMap<String, String> getRecord(int id) {
		HashMap<String, String> result = new HashMap<String, String>();

		if(publicData.isEmpty()){
            return result;
        }

		for (int i = 0; i < headers.length; i++) {
		    if(!publicData.get(headers[i]).isEmpty()) {
                result.put(headers[i], publicData.get(headers[i]).get(id));
            }
		}

		return result;
	}

	public HashMap<String, String> getRandomRecord() {
		// Random.nextInt throws for a bound of zero, so this needs a nonempty view.
		return getRecord(random.nextInt(getSize()));
	}

	@Override
	public String toString() {
		// One name: value line per field, a blank line after each record; fields come in HashMap
		// order.
		String out = "";

		for (int i = 0; i < getSize(); i++) {
			HashMap<String, String> d = getRecord(i);

			for (String s : d.keySet()) {
				out += s + ": " + d.get(s) + "\n";
			}

			out += "\n";
		}

		return out;
	}

	/**
	 * Maps are created only when null, so a second parse appends rows to the existing columns
	 * while headers is replaced. A column name repeated in the first row sends both columns into
	 * one list, which grows twice per row.
	 */
	private boolean parse(CSVImporter importer) {
        if(allData == null){
            allData = new HashMap<String, ArrayList<String>>();
        }
        if(this.filteredData==null){
            this.filteredData = new HashMap<String, ArrayList<String>>();
        }
        if(this.favorites==null){
            favorites = new HashSet<Integer>();
        }

		try {
			headers = importer.readNextRow();
			mainHeader = headers[0];

			String[] row;
			while ((row = importer.readNextRow()) != null) {
				// A row longer than the header line fails on headers[i]; a shorter one gets empty
				// values for its missing columns, so every column list keeps the same length.
				for (int i = 0; i < Math.max(row.length, headers.length); i++) {
					if (!allData.containsKey(headers[i])) {
						allData.put(headers[i], new ArrayList<String>());
					}

					allData.get(headers[i]).add(i < row.length ? row[i] : "");
				}
			}

			importer.close();
		} catch (IOException e) {
			// publicData is not repointed here; rows read before the failure remain in allData.
			return false;
		}

		publicData = allData;

		return true;
	}

    /**
     * For each value in sorted order it takes the smallest remaining key holding it, so ties
     * follow key order. Example: {3:"b", 1:"a", 2:"a"} yields 1:a, 2:a, 3:b.
     */
    public LinkedHashMap<Integer, String> sortHashMapByValues(HashMap<Integer, String> passedMap) {
        List<Integer> mapKeys = new ArrayList<Integer>(passedMap.keySet());
        List<String> mapValues = new ArrayList<String>(passedMap.values());
        Collections.sort(mapValues);
        Collections.sort(mapKeys);

        LinkedHashMap<Integer, String> sortedMap = new LinkedHashMap<Integer, String>();

        Iterator<String> valueIt = mapValues.iterator();
        while (valueIt.hasNext()) {
            String val = valueIt.next();
            Iterator<Integer> keyIt = mapKeys.iterator();

            while (keyIt.hasNext()) {
                Integer key = keyIt.next();

                if (passedMap.get(key).equals(val)) {
                    keyIt.remove();
                    sortedMap.put(key, val);
                    break;
                }
            }
        }
        return sortedMap;
    }

    /**
     * Scans allData rather than the current view, with the threshold of 4 the favorites screen
     * uses by default.
     */
    public boolean hasFavorites(Context activityContext){
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
        ArrayList<String> IDRowData = this.allData.get("ID");
        for (int rowCounter = 0; rowCounter < IDRowData.size(); rowCounter++) {
            if (defaultPreferences.getInt("your_rating_" + IDRowData.get(rowCounter), 0)>=4){
                return true;
            }
        }
        return false;
    }

    /**
     * State 1 is the one the want_to_watch screen shows by default.
     */
    public boolean hasWantToWatch(Context activityContext){
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
        ArrayList<String> IDRowData = this.allData.get("ID");
        for (int rowCounter = 0; rowCounter < IDRowData.size(); rowCounter++) {
            if (defaultPreferences.getInt("watch_state_" + IDRowData.get(rowCounter), 0)==1){
                return true;
            }
        }
        return false;
    }


    /**
     * State 4 is the maybe_watch default.
     */
    public boolean hasMaybeWatch(Context activityContext){
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
        ArrayList<String> IDRowData = this.allData.get("ID");
        for (int rowCounter = 0; rowCounter < IDRowData.size(); rowCounter++) {
            if (defaultPreferences.getInt("watch_state_" + IDRowData.get(rowCounter), 0)==4){
                return true;
            }
        }
        return false;
    }

    /**
     * States 2 and 3 are the ones the rate_watched screen shows by default.
     */
    public boolean hasWatched(Context activityContext){
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
        ArrayList<String> IDRowData = this.allData.get("ID");
        for (int rowCounter = 0; rowCounter < IDRowData.size(); rowCounter++) {
            if (defaultPreferences.getInt("watch_state_" + IDRowData.get(rowCounter), 0)==2 ||
                defaultPreferences.getInt("watch_state_" + IDRowData.get(rowCounter), 0)==3){
                Log.v("ratewatched", "preferences.getInt(\"watch_state_\" + ids.get(rowCounter), 0): "+defaultPreferences.getInt("watch_state_" + IDRowData.get(rowCounter), 0));
                return true;
            }
        }
        return false;
    }


    // Clear the data
    public void clearData() {
	    // Empties the view without touching allData; unfilter brings every row back.
	    filteredData.clear();
	    publicData = filteredData;
    }
}
