/*
 * Wraps a list of NewContent entries, null until setItems is called, with only accessors.
 */
package cn.sylatec.idxyer.api.model;

import java.util.List;

public class NewContents extends BaseState {

	private List<NewContent> items;

	public List<NewContent> getItems() {
		return items;
	}

	public void setItems(List<NewContent> items) {
		this.items = items;
	}

}
