package com.sylatec;

/**
 * 补丁信息接口的返回：{"patchInfo": {"patchUrl": ..., "patchMd5": ...}}，没有补丁时两项为空
 */
public class PatchInfoBean {

    private PatchInfo patchInfo;

    public PatchInfo getPatchInfo() {
        return patchInfo;
    }

    public static class PatchInfo {
        private String patchUrl;
        private String patchMd5;

        public String getPatchUrl() {
            return patchUrl;
        }

        public String getPatchMd5() {
            return patchMd5;
        }

        @Override
        public String toString() {
            return "PatchInfo{patchUrl=" + patchUrl + ", patchMd5=" + patchMd5 + "}";
        }
    }
}
