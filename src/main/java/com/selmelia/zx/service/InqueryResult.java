/*
 * Concrete answer of inquery; its code and error text come from CollectFeeResult.
 */
package com.selmelia.zx.service;

/** The answer of the balance query (Inquery): element InqueryResult. */
public class InqueryResult extends com.selmelia.zx.service.CollectFeeResult {
    public InqueryResult() {
    }
}
