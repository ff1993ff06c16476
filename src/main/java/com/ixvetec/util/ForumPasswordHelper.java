package com.ixvetec.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Passwords the user has entered for password-protected forums, kept in memory for the session
 * and keyed by forum id. Cleared on login and logout.
 */
public class ForumPasswordHelper {

	public static final Map<String, String> Passwords = Collections.synchronizedMap(new HashMap<String, String>());

}
