/*
 * Defines an indexed collection of IImage entries with lookup by index or Uri, removal, bucket
 * ids, and close for releasing it.
 */
package com.privaria.beauty.zuimei;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {
    public int getCount();
    public boolean isEmpty();
    public HashMap<String, String> getBucketIds();
    public IImage getImageAt(int index);
    public IImage getImageForUri(Uri uri);
    public int getImageIndex(IImage img);
    public boolean removeImage(IImage image);
    public boolean removeImageAt(int i);
    public void close();
}
