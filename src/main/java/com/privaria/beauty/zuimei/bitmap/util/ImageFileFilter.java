/*
 * Accepts only visible, non-empty regular files whose lowercased name ends in one of five image
 * extensions: photo.JPG passes, while an empty a.png or a folder does not.
 */
package com.privaria.beauty.zuimei.bitmap.util;

import java.io.File;
import java.io.FileFilter;

public class ImageFileFilter implements FileFilter {
	private static final String[] IMAGE = new String[] { ".png", ".jpg", ".jpeg",
			".gif", ".bmp" };

	@Override
	public boolean accept(File file) {

		if (file.isHidden() || file.isDirectory()) {
			return false;
		}

		if (file.isFile() && file.length() > 0) {
			for (String extension : IMAGE) {

				if (file.getName().toLowerCase().endsWith(extension)) {
					return true;
				}
			}
		}

		return false;

	}
}
