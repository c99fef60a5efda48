package com.sydevia.model;

/**
 * One step of an add-device guide: a text, an image URL and a bottom text.
 */
public class DescriptionDetail {
    private String text;
    private String image;
    private String bottomText;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }
}
