/*
 * Serializable holder of one public, mutable title string.
 */
package cn.sylatec.idxyer.model;

import java.io.Serializable;

public class DocumentItem implements Serializable{
    public String title;
}
