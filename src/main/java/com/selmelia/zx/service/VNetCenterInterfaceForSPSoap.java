/*
 * Remote interface for three billing calls that share a header of SPID, authenticator, timeStamp
 * and transactionID. Callers get it from the locator, and each call can fail with RemoteException.
 */
package com.selmelia.zx.service;

/**
 * The billing centre's SOAP port (namespace http://service.zx.selmelia.com/CollectFee/): balance query,
 * offline charge and stop of settlement. VNetCenterInterfaceForSPSoapStub calls it over the wire.
 */
public interface VNetCenterInterfaceForSPSoap extends java.rmi.Remote {
    /**
     * fee is an int wherever it appears. The outcome and error text come back in the returned
     * result object, not as an exception.
     */
    public com.selmelia.zx.service.InqueryResult inquery(java.lang.String SPID, java.lang.String authenticator, java.lang.String timeStamp, java.lang.String transactionID, int fee, java.lang.String feeType, java.lang.String userID) throws java.rmi.RemoteException;

    public com.selmelia.zx.service.OfflinePayResult offlinePay(java.lang.String SPID, java.lang.String authenticator, java.lang.String timeStamp, java.lang.String transactionID, java.lang.String serviceID, java.lang.String serviceItemID, java.lang.String itemName, int fee, java.lang.String feeType, java.lang.String userID, java.lang.String SPUserAccount, java.lang.String ipAddress) throws java.rmi.RemoteException;

    public com.selmelia.zx.service.StopPayResult stopPay(java.lang.String SPID, java.lang.String authenticator, java.lang.String timeStamp, java.lang.String transactionID, java.lang.String userID) throws java.rmi.RemoteException;
}
