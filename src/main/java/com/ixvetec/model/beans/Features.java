/*
 * Holds the on/off state of site features as boolean flags, one per feature, for example private
 * messages, friends, groups, albums, blogs, calendar and paid subscriptions. It is a plain
 * Serializable bean with no logic, so every flag is false until a setter runs.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class Features implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the stream identifier stable across recompiles. Changing it
	 * makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 4648548045539145932L;
	/**
	 * Field names are all lowercase, and some contain underscores; field-based mappers bind by
	 * these exact names.
	 */
	private boolean pmsenabled;
	private boolean friendsenabled;
	private boolean groupsenabled;
	private boolean albumsenabled;
	private boolean privacyguestenabled;
	private boolean privacyenabled;
	private boolean visitor_messagingenabled;
	private boolean blogenabled;
	private boolean cmsenabled;
	private boolean facebookenabled;
	private boolean multitypesearch;
	private boolean taggingenabled;
	private boolean searchesenabled;
	private boolean visitor_trackingenabled;
	private boolean paidsubs;
	private boolean calendarenabled;
	
	/**
	 * Most boolean getters here use the get prefix instead of is, so anything that derives
	 * property names from accessors sees names such as albumsenabled.
	 */
	public boolean getAlbumsenabled() {
		return albumsenabled;
	}
	public void setAlbumsenabled(boolean albumsenabled) {
		this.albumsenabled = albumsenabled;
	}
	public boolean getBlogenabled() {
		return blogenabled;
	}
	public void setBlogenabled(boolean blogenabled) {
		this.blogenabled = blogenabled;
	}
	public boolean getCmsenabled() {
		return cmsenabled;
	}
	public void setCmsenabled(boolean cmsenabled) {
		this.cmsenabled = cmsenabled;
	}
	public boolean getFriendsenabled() {
		return friendsenabled;
	}
	public void setFriendsenabled(boolean friendsenabled) {
		this.friendsenabled = friendsenabled;
	}
	public boolean getGroupsenabled() {
		return groupsenabled;
	}
	public void setGroupsenabled(boolean groupsenabled) {
		this.groupsenabled = groupsenabled;
	}
	public boolean getMultitypesearch() {
		return multitypesearch;
	}
	public void setMultitypesearch(boolean multitypesearch) {
		this.multitypesearch = multitypesearch;
	}
	public boolean getPmsenabled() {
		return pmsenabled;
	}
	public void setPmsenabled(boolean pmsenabled) {
		this.pmsenabled = pmsenabled;
	}
	public boolean getSearchesenabled() {
		return searchesenabled;
	}
	public void setSearchesenabled(boolean searchesenabled) {
		this.searchesenabled = searchesenabled;
	}
	public boolean getTaggingenabled() {
		return taggingenabled;
	}
	public void setTaggingenabled(boolean taggingenabled) {
		this.taggingenabled = taggingenabled;
	}

	/**
	 * The accessor names keep the underscore from the field, giving the property name
	 * visitor_messagingenabled rather than a camel-case form.
	 */
	public boolean getVisitor_messagingenabled() {
		return visitor_messagingenabled;
	}
	public void setVisitor_messagingenabled(boolean visitor_messagingenabled) {
		this.visitor_messagingenabled = visitor_messagingenabled;
	}
	public boolean getVisitor_trackingenabled() {
		return visitor_trackingenabled;
	}
	public void setVisitor_trackingenabled(boolean visitor_trackingenabled) {
		this.visitor_trackingenabled = visitor_trackingenabled;
	}
	/**
	 * Like the other get-prefixed flags, it returns the raw field with no default other than
	 * false.
	 */
	public boolean getPaidsubs() {
		return paidsubs;
	}
	public void setPaidsubs(boolean paidsubs) {
		this.paidsubs = paidsubs;
	}
	public boolean getFacebookenabled() {
		return facebookenabled;
	}
	public void setFacebookenabled(boolean facebookenabled) {
		this.facebookenabled = facebookenabled;
	}
	public boolean getCalendarenabled() {
		return calendarenabled;
	}
	public void setCalendarenabled(boolean calendarenabled) {
		this.calendarenabled = calendarenabled;
	}
	/**
	 * Unlike the rest, the two privacy flags use is/set with camel case, so accessor-based
	 * property names (privacyGuestEnabled, privacyEnabled) differ from the lowercase field names.
	 * Renaming either side breaks whichever mapping depends on it.
	 */
	public boolean isPrivacyGuestEnabled() {	
		return privacyguestenabled;
	}
	public void setPrivacyGuestEnabled(boolean privacyguestenabled) {
		this.privacyguestenabled = privacyguestenabled;
	}
	/**
	 * Separate from the guest flag; the two values are stored and read independently.
	 */
	public boolean isPrivacyEnabled() {		
		return privacyenabled;
	}
	public void setPrivacyEnabled(boolean privacyenabled) {
		this.privacyenabled = privacyenabled;
	}
	
}
