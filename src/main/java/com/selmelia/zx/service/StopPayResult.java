/*
 * Concrete answer of stopPay, holding only the fields of CollectFeeResult.
 */
package com.selmelia.zx.service;

/** The answer of the stop of settlement (StopPay): element StopPayResult. */
public class StopPayResult extends com.selmelia.zx.service.CollectFeeResult {
    public StopPayResult() {
    }
}
