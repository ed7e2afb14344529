package cn.sylatec.core.model;

/**
 * A user looked up by name or id; holds a single User despite the plural name.
 */
public class Users extends BaseState {

    private User items;

    public User getItems() {
        return items;
    }

    public void setItems(User items) {
        this.items = items;
    }
}
