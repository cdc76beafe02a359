/*
 * Shared body of the three operation answers: a result code and an error text. One static Axis
 * type description is built when the class loads and binds each bean property to its XML element
 * for serialization.
 */
package com.selmelia.zx.service;

/**
 * The answer every operation of the port returns: the elements Result (a code, 0 when done) and
 * ErrorDescription, in the service's namespace. The type description maps the elements to these
 * bean properties for Axis.
 */
public abstract class CollectFeeResult implements java.io.Serializable {
    private int result;
    private java.lang.String errorDescription;

    private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(CollectFeeResult.class);

    static {
        element("result", "Result");
        element("errorDescription", "ErrorDescription");
    }

    private static void element(java.lang.String fieldName, java.lang.String elementName) {
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName(fieldName);
        elemField.setXmlName(new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", elementName));
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Static, so every subclass returns this same description.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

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
