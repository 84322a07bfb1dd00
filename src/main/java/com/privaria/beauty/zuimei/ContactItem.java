package com.privaria.beauty.zuimei;

import android.graphics.Bitmap;

/**
 * One phone number of a contact, as the invite list shows it.
 */
public class ContactItem {
	public long id;
	public String name;
	public String number;
	public Bitmap photo;
}
