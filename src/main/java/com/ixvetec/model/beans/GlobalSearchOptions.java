/*
 * Keeps global search settings in static fields shared by every instance; the instance getters
 * just read those statics. The no-argument constructor resets the defaults: all four content
 * types, "0-after" and "relevance-descending". getSearch splits those combined strings into date
 * and direction, and into sort field and order, then wraps them in a new instance. The update
 * methods write the choices from menus and JSON back into the statics using the order of the
 * resource arrays.
 */
package com.ixvetec.model.beans;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvetec.R;
import com.ixvetec.util.ServicesManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Global search bean
 *
 */
public class GlobalSearchOptions {
	private static String order;
	private static String sort;
	private static String beforeAfter;
	private static String searchDate;
	/**
	 * Positions 0 to 3 stand for post, article, blog entry and blog comment in getSearchFor, and
	 * for the first four entries of search_for_array elsewhere, so the resource order must match
	 * that order.
	 */
	private static boolean[] array= new boolean[4];
	private static boolean keyword;
	private static boolean username;
	private static boolean tag;
	private static List<String> searchFor = new ArrayList<String>();
	private static String sortBy;
	private static String findFrom;
	
	
	
	public String getSearchDate() {
		return searchDate;
	}
	public String getBeforeAfter() {
		return beforeAfter;
	}
	public String getOrder() {
		return order;
	}
	public boolean isKeywordSearch(){
		return keyword;
	}
	/**
	 * The three mode setters are mutually exclusive: each clears the other two, even when passed
	 * false, which leaves all three false. Each returns this for chaining.
	 */
	public GlobalSearchOptions setKeyword(boolean keyword){
		GlobalSearchOptions.keyword = keyword;
		GlobalSearchOptions.username = false; 
		GlobalSearchOptions.tag = false;
		return this;
	}
	public GlobalSearchOptions setUsername(boolean username){
		GlobalSearchOptions.username = username;
		GlobalSearchOptions.keyword = false;
		GlobalSearchOptions.tag = false;
		return this;
	}
	public GlobalSearchOptions setTag(boolean tag){
		GlobalSearchOptions.tag = tag;
		GlobalSearchOptions.username = false;
		GlobalSearchOptions.keyword = false;
		return this;
	}
	public boolean isUsernameSearch(){
		return username;
	}
	public boolean isTagSearch(){
		return tag;
	}
	public String getSortBy() {
		return sortBy;
	}
	/**
	 * The sort field alone, e.g. "relevance" of "relevance-descending"; set by getSearch.
	 */
	public String getSort() {
		return sort;
	}
	
	/**
	 * Rebuilds the shared list from the flags on every call, replacing the previous one. It needs
	 * the authenticator's configuration to be loaded.
	 */
	public List<String> getSearchFor() {
		 
		searchFor = new ArrayList<String>();
		ContentTypes contentTypes = ServicesManager.getAuthenticator().getConfigurationInfo().getContenttypes();
		if(array[0]){
			
			searchFor.add(contentTypes.getPost());
		}
        if(array[1]){
        	searchFor.add(contentTypes.getArticle());
		}
		if(array[2]){
			searchFor.add(contentTypes.getBlogEntry());
		}
		if(array[3]){
			searchFor.add(contentTypes.getBlogComment());
		}
		return searchFor;
	}
	
	/**
	 * Constructing any instance this way discards earlier selections, because all the state is
	 * static. The searchFor set here comes from Arrays.asList and has a fixed size.
	 */
	public GlobalSearchOptions() {
        //by default all should be selected
		ContentTypes contentTypes = ServicesManager.getAuthenticator().getConfigurationInfo().getContenttypes();
        String [] arr = {contentTypes.getPost(), contentTypes.getArticle(), contentTypes.getBlogEntry(), contentTypes.getBlogComment()};
		searchFor = Arrays.asList(arr);
		array = new boolean []{true, true, true, true};
		findFrom="0-after";
		sortBy="relevance-descending";

	}
	
	/**
	 * Overwrites the shared statics and stores the given array reference itself, so later changes
	 * to that array change the selection. Search mode, findFrom and sortBy are left untouched.
	 */
	public GlobalSearchOptions(boolean [] array, String searchDate, String beforeAfter, String sort, String order) {
		GlobalSearchOptions.array = array;
		GlobalSearchOptions.searchDate = searchDate;
		GlobalSearchOptions.beforeAfter = beforeAfter;
		GlobalSearchOptions.sort = sort;
		GlobalSearchOptions.order = order;
	}
	
	/**
	 * Requires findFrom and sortBy to be set, by the no-argument constructor or the update
	 * methods. Trace: "0-after" gives searchDate "0" and beforeAfter "after". A value with no
	 * dash, or with two dashes, falls back to "0"/"after"; sortBy likewise falls back to
	 * "relevance"/"descending".
	 */
	public static GlobalSearchOptions getSearch(){
		String[] findPostFromUnpacked = findFrom.split("-");
		if(findPostFromUnpacked!=null&&findPostFromUnpacked.length==2){
			searchDate = findPostFromUnpacked[0];
			beforeAfter=findPostFromUnpacked[1];
		}else{
			searchDate = "0";
			beforeAfter="after";
		}

		String[] sortByUnpacked = sortBy.split("-");
		if(sortByUnpacked!=null&&sortByUnpacked.length==2){
			sort = sortByUnpacked[0];
			order=sortByUnpacked[1];
		}else{
			sort = "relevance";
			order="descending";
		}
		
		return new GlobalSearchOptions(array, searchDate, beforeAfter, sort, order);
	}
	
	/**
	 * Walks exactly four positions, so search_for_array must have at least four entries; it
	 * returns the labels of the selected ones in array order.
	 */
	public static ArrayList<String> getSearchForResult(Context context) {	
		
	    List<String> arraySearchFor =  Arrays.asList(context.getResources().getStringArray(R.array.search_for_array));
	    ArrayList<String> searchFor = new ArrayList<String>();
		for(int i=0; i<4; i++){
			if(array[i]){
				searchFor.add(arraySearchFor.get(i));
			}
		}		
		return searchFor;
	}
	
	public static boolean[] getSearchForSelected(){
		return array;
	}

    /**
     * newState is a JSON array of labels from search_for_array. Every label must be present there,
     * because an unknown label gives index -1 and the write throws ArrayIndexOutOfBoundsException
     * after the flags have already been cleared.
     */
    public static void updateSearchFor(Context context, String newState){	
		Type prefixType = new TypeToken<ArrayList<String>>() {}.getType();
		List<String> arraySearchFor =  Arrays.asList(context.getResources().getStringArray(R.array.search_for_array));	
		ArrayList<String> newSearchForState = new Gson().fromJson(newState, prefixType );
		// An unchanged choice comes as "" (no JSON): the selection stays.
		if (newSearchForState == null) return;
		array = new boolean []{false, false, false, false};
		for(String state :newSearchForState ){
		    int index =  arraySearchFor.indexOf(state);		
		    array[index] = true;
		}			
	}	
	
    /**
     * The item's id is used directly as an index into the values array, so ids must be 0-based
     * positions in that array.
     */
    public static void  updateFindFrom(Context context, MenuItem menuItem){
    	List<String> arraySearchFor =  Arrays.asList(context.getResources().getStringArray(R.array.global_search_post_from_values));
    	findFrom = arraySearchFor.get(menuItem.getId());
    }
    
    public static void  updateSortBy(Context context, MenuItem menuItem){
    	List<String> arraySearchFor =  Arrays.asList(context.getResources().getStringArray(R.array.global_search_sort_by_values));
    	sortBy = arraySearchFor.get(menuItem.getId());
    }

    /**
     * Returns the index of the last entry equal to sortBy, and 0 when none matches, so an unknown
     * value shows the first option as selected.
     */
    public static int getCurrentFindSortBy(Context context){
    	 int indexChecked = 0;
		 List<String> arraySortBy = Arrays.asList(context.getResources().getStringArray(R.array.global_search_sort_by_values));
		 for(int i =0; i < arraySortBy.size(); i++){
			if(arraySortBy.get(i).equals(sortBy)){
				indexChecked = i;								
			}
		 }
		 return indexChecked;	
    }
   
   /**
    * Same lookup for findFrom: last match wins, and no match returns 0.
    */
   public static int getCurrentFindFrom(Context context){
   	 int indexChecked = 0;
		List<String> arrayFindFrom = Arrays.asList(context.getResources().getStringArray(R.array.global_search_post_from_values));
		 for(int i =0; i < arrayFindFrom.size(); i++){
			if(arrayFindFrom.get(i).equals(findFrom)){
				indexChecked = i;								
			}
		 }
		 return indexChecked;	
   }
	
}
