/*
 * Response type adding a single User, held in items, to BaseState's status.
 */
package cn.sylatec.idxyer.model;

public class Users extends BaseState {

	public User items;

	public User getItems() {
		return items;
	}

	public void setItems(User items) {
		this.items = items;
	}
}
