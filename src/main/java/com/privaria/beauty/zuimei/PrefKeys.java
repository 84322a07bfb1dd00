package com.privaria.beauty.zuimei;

/** Names of the community's preferences. */
public class PrefKeys {

	/** The settings screen's preferences. */
	public static final String PREF_NAME = "bestgirl_settings";
}
