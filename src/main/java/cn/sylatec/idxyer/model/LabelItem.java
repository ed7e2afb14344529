/*
 * Wraps a single Label in a holder whose item stays null until setItem is called.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.idxyer.post.data.model.Label;

public class LabelItem {

    private Label item;

    public Label getItem() {
        return item;
    }

    public void setItem(Label item) {
        this.item = item;
    }

}
