/*
 * Pairs a boycott status code with a product count for one list row, each convertible to text for
 * display.
 */
package com.ellenia.animalsliberty.boycott.models;

public class ListItemBoycott {

    public int status;
    public int count;


    public ListItemBoycott(int status, int count) {
        this.status = status;
        this.count = count;
    }


    public String countString() {
        return Integer.toString(count);
    }

    @Override
    public String toString() {
        return Integer.toString(status);
    }
}
