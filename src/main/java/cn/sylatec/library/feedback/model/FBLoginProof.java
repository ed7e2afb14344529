package cn.sylatec.library.feedback.model;

/**
 * What the feedback service takes as proof of the signed-in user: the session token.
 */
public class FBLoginProof {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
