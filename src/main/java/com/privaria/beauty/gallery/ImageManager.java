/*
 * Reads the images of the external media store into a list held in memory, newest taken first, and
 * tells whether the media scanner is busy on external storage. makeImageList runs one query,
 * copies each row into an Image, closes the cursor and wraps the list in ImageList. ImageList
 * answers counts, lookups, bucket maps and removals from that snapshot without querying the store
 * again, so removals and close change only the snapshot.
 */
package com.privaria.beauty.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The pictures of the device's media store, newest first. */
public class ImageManager {

    /**
     * makeImageList reads the cursor by column index 0 to 5 in this order, so reordering these
     * entries would shift every value given to the Image constructor.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DATE_TAKEN };

    /** All pictures on external storage; an empty list when the store cannot be read. */
    public static IImageList makeImageList(ContentResolver cr) {
        List<Image> images = new ArrayList<Image>();
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor c = null;
        try {
            // A RuntimeException from the query is treated as no cursor, so the caller gets an
            // empty list instead of an exception.
            c = cr.query(base, PROJECTION, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        } catch (RuntimeException e) {
            c = null;
        }
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // The content URI is the base URI with the row's _ID appended; for example, id
                    // 42 gives the base URI followed by /42.
                    images.add(new Image(ContentUris.withAppendedId(base, c.getLong(0)), c.getString(1),
                            c.getString(2), c.getString(3), c.getString(4), c.getLong(5)));
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                c.close();
            }
        }
        return new ImageList(images);
    }

    /** True while the media scanner is running over the storage. */
    public static boolean isMediaScannerScanning(ContentResolver cr) {
        Cursor c = null;
        try {
            c = cr.query(MediaStore.getMediaScannerUri(), new String[] { MediaStore.MEDIA_SCANNER_VOLUME },
                    null, null, null);
        } catch (RuntimeException e) {
            return false;
        }
        if (c == null) {
            return false;
        }
        try {
            // Scanning counts only when the cursor has exactly one row and its volume is
            // "external"; no rows, several rows or another volume all give false.
            return c.getCount() == 1 && c.moveToFirst() && "external".equals(c.getString(0));
        } finally {
            c.close();
        }
    }

    /**
     * Fixed copy of one row; equals is not overridden, so lookups by object match only the same
     * instance.
     */
    static final class Image implements IImage {
        final Uri uri;
        final String path;
        final String bucketId;
        final String bucketName;
        final String title;
        final long dateTaken;

        Image(Uri uri, String path, String bucketId, String bucketName, String title, long dateTaken) {
            this.uri = uri;
            this.path = path;
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.title = title;
            this.dateTaken = dateTaken;
        }

        public Uri fullSizeImageUri() {
            return uri;
        }

        public String getDataPath() {
            return path;
        }

        public String getBucketId() {
            return bucketId;
        }

        public String getTitle() {
            return title;
        }

        public long getDateTaken() {
            return dateTaken;
        }
    }

    static final class ImageList implements IImageList {
        private final List<Image> images;

        ImageList(List<Image> images) {
            this.images = images;
        }

        /**
         * Maps each bucket id to its display name; images sharing a bucket overwrite the same key,
         * so the map has one entry per bucket.
         */
        public HashMap<String, String> getBucketIds() {
            HashMap<String, String> ids = new HashMap<String, String>();
            for (Image i : images) {
                ids.put(i.bucketId, i.bucketName);
            }
            return ids;
        }

        public int getCount() {
            return images.size();
        }

        public boolean isEmpty() {
            return images.isEmpty();
        }

        public IImage getImageAt(int i) {
            return images.get(i);
        }

        /**
         * Linear scan comparing URIs by equals; returns null when no image has that URI.
         */
        public IImage getImageForUri(Uri uri) {
            for (Image i : images) {
                if (i.uri.equals(uri)) {
                    return i;
                }
            }
            return null;
        }

        /**
         * indexOf relies on equals, which Image does not override, so only an instance taken from
         * this list is found; any other gives -1.
         */
        public int getImageIndex(IImage image) {
            return images.indexOf(image);
        }

        public boolean removeImage(IImage image) {
            return images.remove(image);
        }

        /**
         * Removes by position, so an index outside 0..getCount()-1 throws; otherwise the result is
         * true because the list holds only non-null images.
         */
        public boolean removeImageAt(int i) {
            return images.remove(i) != null;
        }

        /**
         * Empties the snapshot, so getCount then gives 0 and isEmpty gives true.
         */
        public void close() {
            images.clear();
        }
    }
}
