/*
 * Wraps a single InviteUser as data on top of the fields inherited from BaseState.
 */
package cn.sylatec.idxyer.api.model;

public class InviteSearch extends BaseState {

    private InviteUserList.InviteUser data;

    public InviteUserList.InviteUser getData() {
        return data;
    }

    public void setData(InviteUserList.InviteUser data) {
        this.data = data;
    }
}
