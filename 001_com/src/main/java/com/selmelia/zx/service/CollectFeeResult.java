package com.selmelia.zx.service;

/**
 * The answer every operation of the port returns: the elements Result (a code, 0 when done) and
 * ErrorDescription. Axis maps the elements to these bean properties.
 */
public abstract class CollectFeeResult implements java.io.Serializable {
    private int result;
    private java.lang.String errorDescription;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public java.lang.String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(java.lang.String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
