/*
 * Decodes named, decimal and hexadecimal character references by scanning the text with one
 * pattern and replacing each match with the character it stands for. Names are resolved through a
 * table that the static block builds once, at class initialization, and that is only read
 * afterwards. Anything the pattern does not match, or that does not resolve to a valid code point,
 * stays in the text unchanged.
 */
package com.ixvetec.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes HTML character entities (named, decimal and hexadecimal) in text that the server sends
 * escaped.
 */
public class HTMLEntitiesCleaner {

	/**
	 * Group 1 holds the text between the ampersand and the semicolon, so "&#x41;" gives "#x41" and
	 * "&amp;" gives "amp"; a name must start with a letter, so "&;" or "& x;" never match and stay
	 * as written.
	 */
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");

	/** Names of the ISO 8859-1 entities, code points 160 to 255 in order. */
	private static final String[] LATIN1 = { "nbsp", "iexcl", "cent", "pound", "curren", "yen", "brvbar", "sect",
			"uml", "copy", "ordf", "laquo", "not", "shy", "reg", "macr", "deg", "plusmn", "sup2", "sup3", "acute",
			"micro", "para", "middot", "cedil", "sup1", "ordm", "raquo", "frac14", "frac12", "frac34", "iquest",
			"Agrave", "Aacute", "Acirc", "Atilde", "Auml", "Aring", "AElig", "Ccedil", "Egrave", "Eacute", "Ecirc",
			"Euml", "Igrave", "Iacute", "Icirc", "Iuml", "ETH", "Ntilde", "Ograve", "Oacute", "Ocirc", "Otilde",
			"Ouml", "times", "Oslash", "Ugrave", "Uacute", "Ucirc", "Uuml", "Yacute", "THORN", "szlig", "agrave",
			"aacute", "acirc", "atilde", "auml", "aring", "aelig", "ccedil", "egrave", "eacute", "ecirc", "euml",
			"igrave", "iacute", "icirc", "iuml", "eth", "ntilde", "ograve", "oacute", "ocirc", "otilde", "ouml",
			"divide", "oslash", "ugrave", "uacute", "ucirc", "uuml", "yacute", "thorn", "yuml" };

	private static final Map<String, Integer> ENTITIES = new HashMap<String, Integer>();

	static {
		for (int i = 0; i < LATIN1.length; i++) {
			// The position in the array sets the code point: "nbsp" at index 0 gives 160, and
			// "iexcl" at index 1 gives 161.
			ENTITIES.put(LATIN1[i], 160 + i);
		}
		// Each name is followed by its code point, and the loop below reads the array in pairs.
		Object[] others = { "quot", 34, "amp", 38, "apos", 39, "lt", 60, "gt", 62, "OElig", 338, "oelig", 339,
				"Scaron", 352, "scaron", 353, "Yuml", 376, "fnof", 402, "circ", 710, "tilde", 732, "ensp", 8194,
				"emsp", 8195, "thinsp", 8201, "ndash", 8211, "mdash", 8212, "lsquo", 8216, "rsquo", 8217, "sbquo",
				8218, "ldquo", 8220, "rdquo", 8221, "bdquo", 8222, "dagger", 8224, "Dagger", 8225, "bull", 8226,
				"hellip", 8230, "permil", 8240, "prime", 8242, "Prime", 8243, "lsaquo", 8249, "rsaquo", 8250,
				"euro", 8364, "trade", 8482, "larr", 8592, "uarr", 8593, "rarr", 8594, "darr", 8595, "harr", 8596,
				"hearts", 9829 };
		for (int i = 0; i < others.length; i += 2) {
			ENTITIES.put((String) others[i], (Integer) others[i + 1]);
		}
	}

	/**
	 * Returns the text with its HTML entities decoded. Unknown entities are left as they are; null
	 * stays null.
	 */
	public static String cleanHTMLEntities(String text) {
		// Text without an ampersand cannot hold a reference, so it is returned as the same object
		// without running the matcher.
		if (text == null || text.indexOf('&') < 0) {
			return text;
		}
		Matcher matcher = ENTITY.matcher(text);
		StringBuffer result = new StringBuffer(text.length());
		while (matcher.find()) {
			String entity = matcher.group(1);
			Integer codePoint = null;
			try {
				if (entity.startsWith("#x") || entity.startsWith("#X")) {
					// For example, "&#x20AC;" gives 8364. A value too large for an int throws
					// NumberFormatException, which leaves the reference as written.
					codePoint = Integer.parseInt(entity.substring(2), 16);
				} else if (entity.startsWith("#")) {
					codePoint = Integer.parseInt(entity.substring(1));
				} else {
					// The lookup is case-sensitive: "Auml" and "auml" are different entries, and
					// "AMP" gives null.
					codePoint = ENTITIES.get(entity);
				}
			} catch (NumberFormatException e) {
				codePoint = null;
			}
			String replacement = matcher.group();
			// A value above 0x10FFFF, such as "&#1114112;", fails this check and stays as written.
			// A code point above 0xFFFF becomes a surrogate pair.
			if (codePoint != null && Character.isValidCodePoint(codePoint)) {
				replacement = new String(Character.toChars(codePoint));
			}
			// Quoting keeps a decoded "$" or "\" (from "&#36;" or "&#92;") from being read as a
			// group reference.
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
