/*
 * Public fields for one file entry's name, hash, type, algorithm and folder, with no logic.
 */
package cn.sylatec.library.hybrid.model;

public class FileConfigBean {
    public String file;
    public String hash;
    public String type;
    public String algorithm;
    public String folder;
}
