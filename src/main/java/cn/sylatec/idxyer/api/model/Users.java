package cn.sylatec.idxyer.api.model;

/**
 * Adds a single User, exposed as items, to the BaseState it extends.
 */
public class Users extends BaseState {

    public User items;

    public User getItems() {
        return items;
    }

    public void setItems(User items) {
        this.items = items;
    }

}
