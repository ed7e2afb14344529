/*
 * Resource section of the patch request, holding one int version.
 */
package cn.sylatec.library.hybrid.model;

public class ResRequestResource {
    public int version;

    public ResRequestResource(int version) {
        this.version = version;
    }
}
