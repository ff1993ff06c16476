/*
 * Keeps data about the current user: an int eustatus and an array of ignore-list ids are held per
 * instance. The ignore list of user names is a static list, so every caller in the process shares
 * it.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;

//class is used only to store information about user that is currently logged in
public class CurrentUserInfo {
	
	private int eustatus;

	public int getEustatus() {
		return eustatus;
	}

	public void setEustatus(int eustatus) {
		this.eustatus = eustatus;
	}
    private String[] ignoreListIds;
    /**
     * Static and shared; the add and remove methods return this same live list, so changes made
     * through the returned reference alter the shared state.
     */
    private static ArrayList<String> ignorelist = new ArrayList<String>();
    
    
    /**
     * Adds the name with no duplicate check, so a name can appear twice, and removeIgnoreUser then
     * removes only the first copy.
     */
    public static ArrayList<String> addIgnoreUser(String username){
    	ignorelist.add(username);
    	return ignorelist;
    }
    
    
    public static ArrayList<String> removeIgnoreUser(String username){
    	ignorelist.remove(username);
    	return ignorelist;
    }
    
    /**
     * Returns 1 when the name is present and -1 otherwise, not a boolean.
     */
    public static int existInIgnoreList(String userName){
    	if(ignorelist.contains(userName)){
    		return 1;
    	}
    	else 
    		return -1;
    }
    
    
    /**
     * Copies the elements into a new list, so later changes to the argument leave the stored list
     * unchanged.
     */
    public static void setIgnorelist(ArrayList<String> ignorelist) {
    	
    	CurrentUserInfo.ignorelist = new ArrayList<String>(ignorelist.size());    	
    	for(int i = 0; i < ignorelist.size(); i++){
    		CurrentUserInfo.ignorelist.add(ignorelist.get(i));
    	}
	}


	public String[] getIgnoreListIds() {
		return ignoreListIds;
	}


	public void setIgnoreListIds(String[] ignoreListIds) {
		this.ignoreListIds = ignoreListIds;
	} 

}
