/*
 * Describes a downloadable template: a file name, three int versions (current, last and test), a
 * base URL, a rescue flag and a nested SignEntity with signature details. Field and accessor names
 * keep snake_case, so any mapping by field or property name uses those exact keys. Nothing here
 * compares versions, builds URLs or checks signatures; the class only stores values for other code
 * to act on. Ints default to 0 and the other fields to null or false until set.
 */
package cn.sylatec.idxyer.model;

public class TemplateModel {

    private String file_name;
    /**
     * Three separate versions with no ordering enforced; a test_version lower than cur_version is
     * stored unchanged.
     */
    private int cur_version;
    private int last_version;
    private int test_version;
    private String base_url;
    private boolean rescue;
    /**
     * Null until set, so callers must check it before reading hash or sign.
     */
    private SignEntity sign;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getCur_version() {
        return cur_version;
    }

    public void setCur_version(int cur_version) {
        this.cur_version = cur_version;
    }

    public int getLast_version() {
        return last_version;
    }

    public void setLast_version(int last_version) {
        this.last_version = last_version;
    }

    public int getTest_version() {
        return test_version;
    }

    public void setTest_version(int test_version) {
        this.test_version = test_version;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public boolean isRescue() {
        return rescue;
    }

    public void setRescue(boolean rescue) {
        this.rescue = rescue;
    }

    public SignEntity getSign() {
        return sign;
    }

    public void setSign(SignEntity sign) {
        this.sign = sign;
    }

    /**
     * Static nested, so it can be created without a TemplateModel. It holds format, hash, sign and
     * hash_format as raw strings and decodes or verifies none of them.
     */
    public static class SignEntity {

        private String format;
        private String hash;
        private String sign;
        private String hash_format;

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getHash_format() {
            return hash_format;
        }

        public void setHash_format(String hash_format) {
            this.hash_format = hash_format;
        }
    }
}
