/*
 * Holds either one video folder (bucket id, a name that is never null, and the path of one video)
 * or, through the other constructor, any object paired with a flag. equals and hashCode use only
 * bucketId, so ActivityVideoNavigation.initVideo's contains check treats rows of the same bucket
 * as duplicates. Entries made with the object constructor all keep bucketId 0, so they all compare
 * equal to each other.
 */
package com.dorsalia.fsci.medialibraryvideo;

public class BucketEntry {
    public int bucketId;
    public String bucketName;
    public String bucketUrl = null;
    boolean flag;
    public Object obj;


    public BucketEntry(Object object, boolean val) {
        this.obj = object;
        this.flag = val;
    }

    public BucketEntry(int bucketId, String name, String url, boolean flag) {
        this.bucketId = bucketId;
        this.bucketName = ensureNotNull(name);
        this.bucketUrl = url;
        this.flag = flag;
    }

    public Object getObj() {
        return obj;
    }

    public boolean getFlag() {
        return flag;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof BucketEntry) {
            BucketEntry bucketEntry = (BucketEntry) object;
            return (bucketId == bucketEntry.bucketId);
        }

        return false;
    }

    public static String ensureNotNull(String value) {
        return value == null ? "" : value;
    }
}
