/*
 * Wraps a single InviteUserList.InviteUser in data, next to BaseState's fields; it stays null
 * until set.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

public class InviteSearch extends BaseState {


    private InviteUserList.InviteUser data;

    public InviteUserList.InviteUser getData() {
        return data;
    }

    public void setData(InviteUserList.InviteUser data) {
        this.data = data;
    }

}
