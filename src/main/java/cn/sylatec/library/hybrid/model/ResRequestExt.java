/*
 * Ext section of the patch request, holding a develop-test flag, a test id and a force_complete
 * flag, all set through the constructor.
 */
package cn.sylatec.library.hybrid.model;

public class ResRequestExt {
    public boolean develop_test;
    public String test_id;
    public boolean force_complete;

    public ResRequestExt(boolean develop_test, String test_id, boolean force_complete) {
        this.develop_test = develop_test;
        this.test_id = test_id;
        this.force_complete = force_complete;
    }
}
