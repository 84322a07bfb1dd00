/*
 * Mutable bean for one nearby user whose identity is its uid alone: equals and hashCode ignore
 * every other field, so hash sets and maps keep one entry per uid.
 */
package com.privaria.beauty.zuimei.api.model;

/**
 * A user near the asking one, as ApiClient.getNearby lists them. Two items of one user are equal.
 */
public class NearbyItem {
	private int uid;
	private String name;
	private String avatar;
	private String city;
	private String address;
	private int age;
	private long time;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public boolean equals(Object o) {
		// Any NearbyItem with the same uid matches, subclasses included; null fails the instanceof
		// test and gives false.
		return o instanceof NearbyItem && ((NearbyItem) o).uid == uid;
	}

	@Override
	public int hashCode() {
		// Returning uid keeps equal items in one bucket; changing uid while the item sits in a
		// hash set makes it unfindable there.
		return uid;
	}
}
