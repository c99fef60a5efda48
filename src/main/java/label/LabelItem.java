/*
 * Holds one text string, set at construction and read back by getText.
 */
package label;

public class LabelItem {
    public String text;

    public LabelItem(String text) {
        this.text = text;
    }



    public String getText() {
        return text;
    }
}
