/*
 * Holds one grid row: either a media bucket (id, display name that is never null, cover url) or,
 * through the one-argument constructor, any object such as an inflated ad view.
 */
package com.dorsalia.fsci.medialibraryimage;

public class BucketEntry {
    public int bucketId;
    public String bucketName;
    public String bucketUrl = null;
    public Object obj;

    public BucketEntry(int bucketId, String bucketName, String bucketUrl) {
        this.bucketId = bucketId;
        this.bucketName = ensureNotNull(bucketName);
        this.bucketUrl = bucketUrl;
    }

    public BucketEntry(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return this.obj;
    }

    /**
     * Equality and hash use bucketId alone, and entries built from an object keep id 0.
     */
    public int hashCode() {
        return this.bucketId;
    }

    public boolean equals(Object otherObject) {
        return (otherObject instanceof BucketEntry) && this.bucketId == ((BucketEntry) otherObject).bucketId;
    }

    public static String ensureNotNull(String value) {
        return value != null ? value : "";
    }
}
