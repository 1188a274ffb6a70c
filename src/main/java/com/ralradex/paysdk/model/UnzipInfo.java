/*
 * Holds the absolute path of the unzip target folder and two flags. Only the override flag and the
 * path can be read back; the customized-activity flag is write-only here.
 */
package com.ralradex.paysdk.model;

/**
 * Where the expansion file is unzipped to, and whether files already there are replaced.
 */
public class UnzipInfo {
    /**
     * This is false by default, and the tests show that a file already in the folder then keeps
     * its content.
     */
    private boolean enableOverride;
    private boolean useCustomizedActivtiy;
    private String storageFolderAbsolutePath;

    public boolean isEnableOverride() {
        return enableOverride;
    }

    public void setEnableOverride(boolean enableOverride) {
        this.enableOverride = enableOverride;
    }

    public void setUseCustomizedActivtiy(boolean useCustomizedActivtiy) {
        this.useCustomizedActivtiy = useCustomizedActivtiy;
    }

    public String getStorageFolderAbsolutePath() {
        return storageFolderAbsolutePath;
    }

    public void setStorageFolderAbsolutePath(String storageFolderAbsolutePath) {
        this.storageFolderAbsolutePath = storageFolderAbsolutePath;
    }
}
