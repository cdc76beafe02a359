/*
 * Axis service that stores one address and builds a new stub from it on every port request.
 */
package com.selmelia.zx.service;

/** Keeps the port's address and builds the SOAP stub for it. */
public class VNetCenterInterfaceForSPLocator extends org.apache.axis.client.Service implements com.selmelia.zx.service.VNetCenterInterfaceForSP {
    /**
     * Null until setVNetCenterInterfaceForSPSoapAddress is called; the port getter reads it on
     * each call.
     */
    private java.lang.String VNetCenterInterfaceForSPSoap_address;

    public VNetCenterInterfaceForSPLocator() {
    }

    @Override
    public void setVNetCenterInterfaceForSPSoapAddress(java.lang.String address) {
        VNetCenterInterfaceForSPSoap_address = address;
    }

    @Override
    public com.selmelia.zx.service.VNetCenterInterfaceForSPSoap getVNetCenterInterfaceForSPSoap() throws javax.xml.rpc.ServiceException {
        // A malformed address, or an AxisFault from the stub's constructor, comes out as a
        // ServiceException that keeps the cause.
        try {
            return new com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub(new java.net.URL(VNetCenterInterfaceForSPSoap_address), this);
        } catch (java.net.MalformedURLException | org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}
