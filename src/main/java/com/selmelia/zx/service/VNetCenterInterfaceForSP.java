/*
 * Factory contract for the billing port: set the address first, then ask for the port, which fails
 * with ServiceException when it can't be built.
 */
package com.selmelia.zx.service;

/** The billing centre's service: it is given the port's address and hands out the port. */
public interface VNetCenterInterfaceForSP extends javax.xml.rpc.Service {
    public void setVNetCenterInterfaceForSPSoapAddress(java.lang.String address);

    public com.selmelia.zx.service.VNetCenterInterfaceForSPSoap getVNetCenterInterfaceForSPSoap() throws javax.xml.rpc.ServiceException;
}
