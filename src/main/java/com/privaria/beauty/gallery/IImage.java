package com.privaria.beauty.gallery;

import android.net.Uri;

/** One picture of the device's media store. */
public interface IImage {
    public Uri fullSizeImageUri();
    public String getDataPath();
    public String getBucketId();
    public String getTitle();
    public long getDateTaken();
}
