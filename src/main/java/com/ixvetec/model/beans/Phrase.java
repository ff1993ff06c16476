package com.ixvetec.model.beans;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

/**
 * Stores an HTML string that may contain tags and entities,
 * parses the string and provides methods to apply HTML markup
 * to it and generate a styled text.
 */
public class Phrase
{
	private String mPhrase = "";
	public Phrase() {

	}
	/**
	 * On API 24 and up this passes FROM_HTML_MODE_LEGACY, which renders like the one-argument
	 * fromHtml used on older versions.
	 */
	private Spanned toSpanned( String strphrase ) {
		Spanned result = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			result = Html.fromHtml(strphrase, Html.FROM_HTML_MODE_LEGACY);
		} else {
			result = Html.fromHtml(strphrase);
		}

		return result;
	}
	/**
	 * Placeholders are 1-based: params[0] replaces "%1$s", params[1] replaces "%2$s". Each value
	 * first goes through ensurePrivacyUrl.
	 */
	private String replacement(String strphrase, String[] params){
		for (int i=0; i<params.length; i++) {
			strphrase = strphrase.replace("%"+(i+1)+"$s",ensurePrivacyUrl(params[i]));
		}
		return strphrase;
	}
	/**
	 * The substituted text is not written back into mPhrase, so the template keeps its placeholders
	 * for later calls.
	 */
	public Spanned getPhrase(String... params)
	{
		// using params to replace %1$s, %2$s, ...
		String filled = replacement(mPhrase,params);

		return toSpanned(filled);
	}

	public void setPhrase(String Phrase)
	{
		this.mPhrase = Phrase;
	}

    /**
     * A value containing "http" anywhere is kept as is. Any other value is treated as a path and
     * appended to the forum's URL (the demo forum's, else the brand's) plus '/'.
     */
    private String ensurePrivacyUrl(String url){
        String newurl=url;
        if(!url.contains("http")){
            newurl = ensureBrandUrl(NetworkConfig.getSafeForumURL(ServicesManager.getGlobalContext()));
            newurl += url;
        }
        return newurl;
    }
	/**
	 * Adds a trailing slash only when missing: "x.org" becomes "x.org/", and "x.org/" stays
	 * unchanged.
	 */
	private String ensureBrandUrl(String url) {
		int len = url.length();
		if (!(url.charAt(len-1) == '/')) url += "/";
		return url;
	}
}
