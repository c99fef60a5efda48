/*
 * Data holder for one selectable function entry: a name, an item type, an optional label and two
 * resource ids, one for the normal state and one for the selected state. The constructor sets
 * neither the selected flag nor the label, so they start as false and null, and only their setters
 * change them.
 */
package com.sydevia.devset.alert.model;

public class FunctionViewItemElement {
    private int normalResourceId;
    private int selectedResourceId;
    private String name;
    /**
     * Stored separately from the resource ids; nothing in this class picks a resource id from this
     * flag.
     */
    private boolean isSelected;
    private int itemType;
    private String label;

    public FunctionViewItemElement(int normalResourceId, int selectedResourceId, String name, int itemType) {
        this.normalResourceId = normalResourceId;
        this.selectedResourceId = selectedResourceId;
        this.name = name;
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public int getNormalResourceId() {
        return normalResourceId;
    }

    public int getSelectedResourceId() {
        return selectedResourceId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalResourceId(int normalResourceId) {
        this.normalResourceId = normalResourceId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSelectedResourceId(int selectedResourceId) {
        this.selectedResourceId = selectedResourceId;
    }
}
