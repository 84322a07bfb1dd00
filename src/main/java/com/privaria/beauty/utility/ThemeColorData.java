package com.privaria.beauty.utility;

/**
 * A theme colour to pick: its name and value ("#RRGGBB").
 */
public class ThemeColorData {

	private final String name;
	private final String color;

	public ThemeColorData(String name, String color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}
}
