/*
 * Holds a member's avatar and profile picture URLs, id, name, title and whether they can be added
 * as a friend. The static set and get methods store one MemberInfo under the key "MemberInfo"
 * through SharedPreferencesHelper and read it back.
 */
package com.ixvetec.model.beans;

import android.content.Context;

import com.ixvetec.util.SharedPreferencesHelper;

import java.io.Serializable;

/**
 * Class represents full information about user profile
 *
 */
public class MemberInfo implements Serializable {

	private	static final long serialVersionUID = 1912490242225852387L;
	 private String avatarurl;
	 private boolean canbefriend;
	 private String profilepicurl;
	 private String userid;
	 private	String username;
	 private	String usertitle;
	 private	static MemberInfo memberInfo;
	 /**
	  * set and get both use this key, so changing it loses access to an entry stored under the old
	  * value.
	  */
	 private static String KEY="MemberInfo";
	
	public String getAvatarurl() {
		return avatarurl;
	}
	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}
	public boolean isCanbefriend() {
		return canbefriend;
	}
	public void setCanbefriend(boolean canbefriend) {
		this.canbefriend = canbefriend;
	}
	public String getProfilepicurl() {
		return profilepicurl;
	}
	public void setProfilepicurl(String profilepicurl) {
		this.profilepicurl = profilepicurl;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsertitle() {
		return usertitle;
	}
	public void setUsertitle(String usertitle) {
		this.usertitle = usertitle;
	}
	

	//store member info to shared preferences
	public static void set(Context context, MemberInfo m) {
		SharedPreferencesHelper.setPreference(context, KEY, m);
	}
	
	/**
	 * Returns null when nothing is stored or when the stored object is not a MemberInfo; a wrong
	 * type is dropped without an exception.
	 */
	public static MemberInfo get(Context context){
		Object exam = SharedPreferencesHelper.getObjectPreference(context, KEY, null);
		MemberInfo m = null;
		if(exam instanceof MemberInfo){
			 m = (MemberInfo)exam;
		}
		return m;
	}
	
	
}
