/*
 * Holds a text string, empty by default, and a list of strings that getItems creates on its first
 * call and then returns as the same instance.
 */
package app.settings;

import java.util.ArrayList;

public class TextItems {
    private ArrayList<String> items;
    private String text = "";

    public ArrayList<String> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return this.items;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }
}
