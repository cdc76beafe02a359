/*
 * Concrete answer of offlinePay, holding only the fields of CollectFeeResult.
 */
package com.selmelia.zx.service;

/** The answer of the offline charge (OfflinePay): element OfflinePayResult. */
public class OfflinePayResult extends com.selmelia.zx.service.CollectFeeResult {
    public OfflinePayResult() {
    }
}
