package com.yanzhenjie.zbar;

/**
 * <p>The callback of a scan result.</p>
 */
public interface ScanCallback {

    /**
     * Scan result.
     */
    void onScanResult(ScanResult result);

}
