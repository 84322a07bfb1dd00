/*
 * Contract for an indexed collection of IImage items, with lookup by position or Uri, removal,
 * bucket ids and a close call.
 */
package com.privaria.beauty.gallery;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {
    public HashMap<String, String> getBucketIds();
    public int getCount();
    public boolean isEmpty();
    public IImage getImageAt(int i);
    public IImage getImageForUri(Uri uri);
    public int getImageIndex(IImage image);
    public boolean removeImage(IImage image);
    public boolean removeImageAt(int i);
    public void close();
}
