/*
 * Holds one category row: its name, product count and ID, where toString returns the name and the
 * other two convert to decimal text.
 */
package com.ellenia.animalsliberty.boycott.models;

public class ListItemCategory {

    public int ID;
    public String name;
    public int count;

    public ListItemCategory(String pname, int pcount, int id) {
        name = pname;
        count = pcount;
        ID = id;
    }


    public String countString() {
        return Integer.toString(count);
    }

    public String iDString() {
        return Integer.toString(ID);
    }

    @Override
    public String toString() {
        return name;
    }
}
