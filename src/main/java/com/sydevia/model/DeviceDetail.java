/*
 * Holds one device entry's title, cover, id and label, and its description both as a
 * DescriptionDetail list and as a separate string, with plain accessors and no validation.
 */
package com.sydevia.model;

import java.util.List;

public class DeviceDetail {

    private String title;

    private String cover;

    private String id;

    /**
     * Kept independently of descriptionData; setting one never updates the other.
     */
    private List<DescriptionDetail> description;

    private String descriptionData;

    private int label;

    /**
     * Leaves every reference field null and label 0 until the setters run.
     */
    public DeviceDetail() {

    }

    public String getCover() {
        return cover;
    }

    public List<DescriptionDetail> getDescription() {
        return description;
    }

    public String getDescriptionData() {
        return descriptionData;
    }

    public String getId() {
        return id;
    }

    public int getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(List<DescriptionDetail> description) {
        this.description = description;
    }

    public void setDescriptionData(String descriptionData) {
        this.descriptionData = descriptionData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
