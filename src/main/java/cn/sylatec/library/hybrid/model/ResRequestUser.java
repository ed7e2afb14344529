/*
 * User section of the patch request, holding only a name string.
 */
package cn.sylatec.library.hybrid.model;

public class ResRequestUser {
    public String name;

    public ResRequestUser(String name) {
        this.name = name;
    }
}
