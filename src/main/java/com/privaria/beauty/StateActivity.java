package com.privaria.beauty;

import java.util.HashMap;
import java.util.Map;

/**
 * State a page leaves for the pages after it; a page that goes to the background clears it.
 */
public class StateActivity {

	private static final Map<String, Object> state = new HashMap<String, Object>();

	public static synchronized void clearState() {
		state.clear();
	}
}
