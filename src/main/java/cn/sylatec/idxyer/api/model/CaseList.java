/*
 * A response model that adds an ArrayList of Case items to the BaseState status fields, with
 * ArrayList as the declared type in both accessors.
 */
package cn.sylatec.idxyer.api.model;

import java.util.ArrayList;

public class CaseList extends BaseState {
    private ArrayList<Case> items;

    public ArrayList<Case> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<Case> items) {
        this.items = items;
    }
}
