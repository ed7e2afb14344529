/*
 * A serializable holder for a single public title string.
 */
package cn.sylatec.idxyer.api.model;

import java.io.Serializable;

public class DocumentItem implements Serializable {
    public String title;
}
