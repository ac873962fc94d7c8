package com.ixneza.appx;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain serializable data holder with no checks; every field accepts any value, null included.
 */
public class Record implements Serializable {
    /**
     * The long id and the parsing-free flags default to 0 and false until set.
     */
    private long recordId;
    private String tag;
    private String title;
    private String subtitle;
    private String note;
    private String address;
    private String imagePath;
    /**
     * The array is stored and returned as given, so changes by the caller show through.
     */
    private byte[] data;
    private int count;
    private int type;
    private double weight;
    private double ratio;
    private double latitude;
    private float scale;
    /**
     * Date objects are kept by reference; changing one changes the record.
     */
    private Date createdDate;
    private Date modifiedDate;

    private boolean enabled;
    private boolean favorite;
    private boolean locked;
    private boolean visible;

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCreatedDate(Date created_date) {
        this.createdDate = created_date;
    }

    public void setModifiedDate(Date modified_date) {
        this.modifiedDate = modified_date;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getTag() {
        return tag;
    }

    public String getNote() {
        return note;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public double getWeight() {
        return weight;
    }

    public double getRatio() {
        return ratio;
    }

    public double getLatitude() {
        return latitude;
    }

    public float getScale() {
        return scale;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return visible;
    }
}
