/*
 * Holds name, avatar, city, address and age, set once by the constructor and read through getters;
 * with no setters, a changed profile needs a new object.
 */
package com.privaria.beauty.zuimei.api.model;

/**
 * The logged-in user's own card in the nearby list.
 */
public class UserProfile {
	private String name;
	private String avatar;
	private String city;
	private String address;
	private int age;

	public UserProfile(String name, String avatar, String city, String address, int age) {
		this.name = name;
		this.avatar = avatar;
		this.city = city;
		this.address = address;
		this.age = age;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public int getAge() {
		return age;
	}
}
