/*
 * Wraps an ArrayList of Case next to BaseState's fields; the concrete ArrayList type is part of
 * both accessors.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.ArrayList;

public class CaseList extends BaseState {

    private ArrayList<Case> items;

    public ArrayList<Case> getItems() {
        return items;
    }

    public void setItems(ArrayList<Case> items) {
        this.items = items;
    }
}
