/*
 * Client proxy that sends three SOAP operations, inquery, offlinePay and stopPay, to a remote
 * endpoint through Apache Axis and turns each reply into a typed result object. The constructor
 * fills four parallel vectors with the XML names, classes and bean serializer factory classes of
 * the three result types. createCall hands these to Axis the first time a Call is built on this
 * stub. Each operation method checks that an endpoint is set, builds a Call through createCall,
 * declares its parameters in a fixed order, sets the return type and wrapped style, invokes with
 * the argument values in that same order, then casts or converts the response. Class objects are
 * loaded lazily into static fields shared by every instance.
 */
package com.selmelia.zx.service;

/**
 * Extends the Axis Stub, whose inherited fields (service, cachedEndpoint, username, password,
 * timeout, port name, session flag and properties) hold the settings that createCall copies onto
 * each new Call, so anything set on the stub applies to every later operation.
 */
public class VNetCenterInterfaceForSPSoapStub extends org.apache.axis.client.Stub implements com.selmelia.zx.service.VNetCenterInterfaceForSPSoap {
    /**
     * Classes of the types to register. Entry i here pairs with entry i of the other three
     * vectors, so all four must grow together and in the same order.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    /**
     * XML qualified names of the registered types, in the same index order as cachedSerClasses.
     * The constructor appends each name just before its class.
     */
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    /**
     * Serializer factory classes by index. Its size drives the registration loop in createCall, so
     * the other three vectors must be at least as long or a get on a shorter one throws and is
     * reported as an AxisFault.
     */
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    /**
     * Deserializer factory classes, index-matched with the other vectors. All three current
     * entries hold the bean deserializer factory, paired with the bean serializer factory at the
     * same index.
     */
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Passes null on, so a default Axis Service is created. cachedEndpoint stays unset, so every
     * operation throws NoEndPointException until an endpoint is given to the stub.
     */
    public VNetCenterInterfaceForSPSoapStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    /**
     * Runs all type setup through the single-argument constructor first, because a this(...) call
     * must be the first statement. Only then does it record the endpoint, which each operation
     * checks and createCall copies onto its Call.
     */
    public VNetCenterInterfaceForSPSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    /**
     * Does all the per-instance setup: it picks the Service, loads the factory classes and fills
     * the four vectors with one entry per result type. A class that cannot be found surfaces here
     * as a NoClassDefFoundError from classForName, not as an AxisFault, even though AxisFault is
     * the declared exception.
     */
    public VNetCenterInterfaceForSPSoapStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // With no service supplied, a default Axis Service is created, so createCall always has a
        // Service to ask for a Call.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        java.lang.Class cls;
        javax.xml.namespace.QName qName;
        // Each factory class is read from its static cache and loaded only while the cache is
        // still null. The first stub instance pays for the lookup, and later instances reuse the
        // stored Class without calling classForName.
        java.lang.Class beansf = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.beanSerializerFactoryClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.beanSerializerFactoryClassCache == null) {
            beansf = classForName("org.apache.axis.encoding.ser.BeanSerializerFactory");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.beanSerializerFactoryClassCache = beansf;
        }
        java.lang.Class beandf = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.beanDeserializerFactoryClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.beanDeserializerFactoryClassCache == null) {
            beandf = classForName("org.apache.axis.encoding.ser.BeanDeserializerFactory");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.beanDeserializerFactoryClassCache = beandf;
        }
        java.lang.Class enumsf = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.enumSerializerFactoryClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.enumSerializerFactoryClassCache == null) {
            enumsf = classForName("org.apache.axis.encoding.ser.EnumSerializerFactory");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.enumSerializerFactoryClassCache = enumsf;
        }
        java.lang.Class enumdf = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.enumDeserializerFactoryClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.enumDeserializerFactoryClassCache == null) {
            enumdf = classForName("org.apache.axis.encoding.ser.EnumDeserializerFactory");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.enumDeserializerFactoryClassCache = enumdf;
        }
        java.lang.Class arraysf = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.arraySerializerFactoryClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.arraySerializerFactoryClassCache == null) {
            arraysf = classForName("org.apache.axis.encoding.ser.ArraySerializerFactory");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.arraySerializerFactoryClassCache = arraysf;
        }
        java.lang.Class arraydf = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.arrayDeserializerFactoryClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.arrayDeserializerFactoryClassCache == null) {
            arraydf = classForName("org.apache.axis.encoding.ser.ArrayDeserializerFactory");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.arrayDeserializerFactoryClassCache = arraydf;
        }
        java.lang.Class simplesf = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.simpleSerializerFactoryClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.simpleSerializerFactoryClassCache == null) {
            simplesf = classForName("org.apache.axis.encoding.ser.SimpleSerializerFactory");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.simpleSerializerFactoryClassCache = simplesf;
        }
        java.lang.Class simpledf = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.simpleDeserializerFactoryClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.simpleDeserializerFactoryClassCache == null) {
            simpledf = classForName("org.apache.axis.encoding.ser.SimpleDeserializerFactory");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.simpleDeserializerFactoryClassCache = simpledf;
        }
        // Registers InqueryResult at index 0 of the four vectors, which start empty for each new
        // instance. It uses the same qualified name that inquery later declares as its return type
        // and return element.
        qName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "InqueryResult");
        this.cachedSerQNames.add(qName);
        cls = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.inqueryResultClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.inqueryResultClassCache == null) {
            cls = classForName("com.selmelia.zx.service.InqueryResult");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.inqueryResultClassCache = cls;
        }
        // Adding the class after its name and before its two factories leaves all four vectors the
        // same length after each block. After this block each holds one entry.
        this.cachedSerClasses.add(cls);
        this.cachedSerFactories.add(beansf);
        this.cachedDeserFactories.add(beandf);

        // StopPayResult goes in at index 1, again with the bean serializer and deserializer
        // factories, so Axis maps it to and from XML through its bean properties.
        qName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "StopPayResult");
        this.cachedSerQNames.add(qName);
        cls = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stopPayResultClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stopPayResultClassCache == null) {
            cls = classForName("com.selmelia.zx.service.StopPayResult");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stopPayResultClassCache = cls;
        }
        this.cachedSerClasses.add(cls);
        this.cachedSerFactories.add(beansf);
        this.cachedDeserFactories.add(beandf);

        // OfflinePayResult goes in at index 2. After this block each vector holds three entries,
        // which is the number of mappings createCall registers.
        qName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "OfflinePayResult");
        this.cachedSerQNames.add(qName);
        cls = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.offlinePayResultClassCache;
        if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.offlinePayResultClassCache == null) {
            cls = classForName("com.selmelia.zx.service.OfflinePayResult");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.offlinePayResultClassCache = cls;
        }
        this.cachedSerClasses.add(cls);
        this.cachedSerFactories.add(beansf);
        this.cachedDeserFactories.add(beandf);

    }

    /**
     * Builds a fresh Axis Call for one operation and copies onto it each stub setting that is not
     * null, so unset values keep the Call's own defaults. On the first call for this stub it also
     * registers the three type mappings. Each operation method calls this once and then adds its
     * own parameters, so one Call is never reused across operations or invocations.
     */
    private org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = (org.apache.axis.client.Call) super.service.createCall();
            // Session handling is copied only when it was explicitly set on the stub, not merely
            // when maintainSession is true, so a stub that never set it leaves the Call's default
            // untouched.
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Stub properties are forwarded one by one. Keys the Call supports are set as its own
            // properties, and every other key is kept as a scoped property, so no key is dropped.
            // Keys are cast to String as they are read.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                if (_call.isPropertySupported(key)) {
                    _call.setProperty(key, super.cachedProperties.get(key));
                }
                else {
                    _call.setScopedProperty(key, super.cachedProperties.get(key));
                }
            }
            // Type mappings are registered only with the first call.
            synchronized (this) {
                // Locking on the stub makes the first-call check and the registration loop a
                // single step. A second thread building a Call at the same moment waits until
                // registration has finished instead of going ahead without it.
                if (firstCall()) {
                    // The encoding style is cleared before registering, matching the null style
                    // each operation sets later, so the mappings land under the style the
                    // operations actually use.
                    _call.setEncodingStyle(null);
                    // Walks the vectors by index. With three entries this registers InqueryResult,
                    // StopPayResult and OfflinePayResult in that order, each pairing its qualified
                    // name and class with the bean serializer and deserializer factories.
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        java.lang.Class sf = (java.lang.Class)
                                 cachedSerFactories.get(i);
                        java.lang.Class df = (java.lang.Class)
                                 cachedDeserFactories.get(i);
                        _call.registerTypeMapping(cls, qName, sf, df, false);
                    }
                }
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Sends the inquery operation with seven inputs and returns the InqueryResult the service
     * replies with. Values travel in the same order as the addParameter calls below. Fee is boxed
     * as an Integer, so a fee of 100 goes out as an xsd:int element whose text is 100. A null
     * reply casts to null and is returned as null.
     */
    @Override
    public com.selmelia.zx.service.InqueryResult inquery(java.lang.String SPID, java.lang.String authenticator, java.lang.String timeStamp, java.lang.String transactionID, int fee, java.lang.String feeType, java.lang.String userID) throws java.rmi.RemoteException {
        // Checked before any Call is built, so a stub without an endpoint fails at once with
        // NoEndPointException and does not use up the one-time type registration in createCall.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        javax.xml.namespace.QName _p1QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "SPID");
        javax.xml.namespace.QName _p1XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        // All string parameters share stringClassCache. The first one loads java.lang.String if
        // the cache is still empty, and every later parameter and operation reuses it.
        java.lang.Class _p1CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p1CType == null) {
            _p1CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p1CType;
        }
        _call.addParameter(_p1QName, _p1XTypeCName, _p1CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p2QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "Authenticator");
        javax.xml.namespace.QName _p2XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p2CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p2CType == null) {
            _p2CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p2CType;
        }
        _call.addParameter(_p2QName, _p2XTypeCName, _p2CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p3QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "TimeStamp");
        javax.xml.namespace.QName _p3XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p3CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p3CType == null) {
            _p3CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p3CType;
        }
        _call.addParameter(_p3QName, _p3XTypeCName, _p3CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p4QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "TransactionID");
        javax.xml.namespace.QName _p4XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p4CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p4CType == null) {
            _p4CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p4CType;
        }
        _call.addParameter(_p4QName, _p4XTypeCName, _p4CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p5QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "Fee");
        javax.xml.namespace.QName _p5XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int");
        // Fee is declared with the primitive int class and xsd:int. It is the only input of this
        // operation that is not a string.
        java.lang.Class _p5CType = int.class;
        _call.addParameter(_p5QName, _p5XTypeCName, _p5CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p6QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "FeeType");
        javax.xml.namespace.QName _p6XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p6CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p6CType == null) {
            _p6CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p6CType;
        }
        _call.addParameter(_p6QName, _p6XTypeCName, _p6CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p7QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "UserID");
        javax.xml.namespace.QName _p7XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p7CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p7CType == null) {
            _p7CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p7CType;
        }
        _call.addParameter(_p7QName, _p7XTypeCName, _p7CType, javax.xml.rpc.ParameterMode.IN);
        // The return type uses the same qualified name the constructor registered with bean
        // factories, which lets Axis map the reply element to InqueryResult.
        _call.setReturnType(new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "InqueryResult"), com.selmelia.zx.service.InqueryResult.class);
        _call.setUseSOAPAction(true);
        // A SOAPAction header carrying this operation's action value is sent with the request.
        _call.setSOAPActionURI("http://service.zx.selmelia.com/CollectFee/Inquery");
        // No encoding style, no xsi:type attributes and no multi-ref elements: the arguments go
        // out inline as plain elements inside a wrapper element named after the operation.
        _call.setEncodingStyle(null);
        _call.setScopedProperty("send_type_attr", Boolean.FALSE);
        _call.setScopedProperty("sendMultiRefs", Boolean.FALSE);
        _call.setOperationStyle("wrapped");
        _call.setOperationName(new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "Inquery"));
        _call.setReturnQName(new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "InqueryResult"));

        // Argument order must match the addParameter order above: SPID, authenticator, timeStamp,
        // transactionID, fee, feeType, userID. Swapping two values here would send each one under
        // the other's element name.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {SPID, authenticator, timeStamp, transactionID, new java.lang.Integer(fee), feeType, userID});

        // A RemoteException handed back as the response object, rather than thrown, is rethrown,
        // so callers only ever receive it as an exception.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            try {
                // The direct cast covers the normal case. If the reply arrived as another type,
                // the ClassCastException sends control to the conversion below instead of reaching
                // the caller.
                return (com.selmelia.zx.service.InqueryResult) _resp;
            } catch (java.lang.Exception _exception) {
                // The class is normally already cached by the constructor and is loaded again only
                // if the cache is still null.
                java.lang.Class cls = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.inqueryResultClassCache;
                if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.inqueryResultClassCache == null) {
                    cls = classForName("com.selmelia.zx.service.InqueryResult");
                    com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.inqueryResultClassCache = cls;
                }

                // JavaUtils.convert attempts to turn the raw reply into an InqueryResult, and its
                // result is cast before being returned.
                return (com.selmelia.zx.service.InqueryResult) org.apache.axis.utils.JavaUtils.convert(_resp, cls);
            }
        }
    }

    /**
     * Sends the offlinePay operation with twelve inputs and returns the OfflinePayResult reply,
     * following the same steps as inquery. Fee is the eighth value and the only int. The other
     * eleven are strings and share stringClassCache.
     */
    @Override
    public com.selmelia.zx.service.OfflinePayResult offlinePay(java.lang.String SPID, java.lang.String authenticator, java.lang.String timeStamp, java.lang.String transactionID, java.lang.String serviceID, java.lang.String serviceItemID, java.lang.String itemName, int fee, java.lang.String feeType, java.lang.String userID, java.lang.String SPUserAccount, java.lang.String ipAddress) throws java.rmi.RemoteException {
        // As in inquery, a missing endpoint fails before createCall, so the one-time type
        // registration is left for a later call.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        javax.xml.namespace.QName _p1QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "SPID");
        javax.xml.namespace.QName _p1XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p1CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p1CType == null) {
            _p1CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p1CType;
        }
        _call.addParameter(_p1QName, _p1XTypeCName, _p1CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p2QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "Authenticator");
        javax.xml.namespace.QName _p2XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p2CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p2CType == null) {
            _p2CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p2CType;
        }
        _call.addParameter(_p2QName, _p2XTypeCName, _p2CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p3QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "TimeStamp");
        javax.xml.namespace.QName _p3XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p3CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p3CType == null) {
            _p3CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p3CType;
        }
        _call.addParameter(_p3QName, _p3XTypeCName, _p3CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p4QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "TransactionID");
        javax.xml.namespace.QName _p4XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p4CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p4CType == null) {
            _p4CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p4CType;
        }
        _call.addParameter(_p4QName, _p4XTypeCName, _p4CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p5QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "ServiceID");
        javax.xml.namespace.QName _p5XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p5CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p5CType == null) {
            _p5CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p5CType;
        }
        _call.addParameter(_p5QName, _p5XTypeCName, _p5CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p6QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "ServiceItemID");
        javax.xml.namespace.QName _p6XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p6CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p6CType == null) {
            _p6CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p6CType;
        }
        _call.addParameter(_p6QName, _p6XTypeCName, _p6CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p7QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "ItemName");
        javax.xml.namespace.QName _p7XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p7CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p7CType == null) {
            _p7CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p7CType;
        }
        _call.addParameter(_p7QName, _p7XTypeCName, _p7CType, javax.xml.rpc.ParameterMode.IN);
        // Fee is declared as xsd:int with the primitive int class. Its place in this list must
        // stay eighth to match its position in the invoke array.
        javax.xml.namespace.QName _p8QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "Fee");
        javax.xml.namespace.QName _p8XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int");
        java.lang.Class _p8CType = int.class;
        _call.addParameter(_p8QName, _p8XTypeCName, _p8CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p9QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "FeeType");
        javax.xml.namespace.QName _p9XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p9CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p9CType == null) {
            _p9CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p9CType;
        }
        _call.addParameter(_p9QName, _p9XTypeCName, _p9CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p10QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "UserID");
        javax.xml.namespace.QName _p10XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p10CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p10CType == null) {
            _p10CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p10CType;
        }
        _call.addParameter(_p10QName, _p10XTypeCName, _p10CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p11QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "SPUserAccount");
        javax.xml.namespace.QName _p11XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p11CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p11CType == null) {
            _p11CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p11CType;
        }
        _call.addParameter(_p11QName, _p11XTypeCName, _p11CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p12QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "IpAddress");
        javax.xml.namespace.QName _p12XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p12CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p12CType == null) {
            _p12CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p12CType;
        }
        _call.addParameter(_p12QName, _p12XTypeCName, _p12CType, javax.xml.rpc.ParameterMode.IN);
        // Names the reply element type registered as OfflinePayResult by the constructor, so the
        // reply is read back through the bean deserializer.
        _call.setReturnType(new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "OfflinePayResult"), com.selmelia.zx.service.OfflinePayResult.class);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://service.zx.selmelia.com/CollectFee/OfflinePay");
        _call.setEncodingStyle(null);
        _call.setScopedProperty("send_type_attr", Boolean.FALSE);
        _call.setScopedProperty("sendMultiRefs", Boolean.FALSE);
        // Same wrapped, unencoded style as inquery, with OfflinePay as the wrapper element and
        // OfflinePayResult as the element read from the reply.
        _call.setOperationStyle("wrapped");
        _call.setOperationName(new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "OfflinePay"));
        _call.setReturnQName(new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "OfflinePayResult"));

        // Twelve values in declared order. Fee is boxed, so a fee of 250 is sent as Integer 250 in
        // the Fee element, between ItemName and FeeType.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {SPID, authenticator, timeStamp, transactionID, serviceID, serviceItemID, itemName, new java.lang.Integer(fee), feeType, userID, SPUserAccount, ipAddress});

        // A RemoteException returned as the response object is rethrown rather than cast.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            try {
                // A failed cast falls through to the JavaUtils conversion, and a null reply is
                // returned as null.
                return (com.selmelia.zx.service.OfflinePayResult) _resp;
            } catch (java.lang.Exception _exception) {
                // Normally already filled by the constructor; the class is loaded here only while
                // the cache is still null.
                java.lang.Class cls = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.offlinePayResultClassCache;
                if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.offlinePayResultClassCache == null) {
                    cls = classForName("com.selmelia.zx.service.OfflinePayResult");
                    com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.offlinePayResultClassCache = cls;
                }

                return (com.selmelia.zx.service.OfflinePayResult) org.apache.axis.utils.JavaUtils.convert(_resp, cls);
            }
        }
    }

    /**
     * Sends the stopPay operation with five string inputs and returns the StopPayResult reply. It
     * has no fee parameter, so every input uses the shared String class cache.
     */
    @Override
    public com.selmelia.zx.service.StopPayResult stopPay(java.lang.String SPID, java.lang.String authenticator, java.lang.String timeStamp, java.lang.String transactionID, java.lang.String userID) throws java.rmi.RemoteException {
        // No Call is created when the endpoint is missing, so the type registration still happens
        // on the first call that does have an endpoint.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        javax.xml.namespace.QName _p1QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "SPID");
        javax.xml.namespace.QName _p1XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p1CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p1CType == null) {
            _p1CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p1CType;
        }
        _call.addParameter(_p1QName, _p1XTypeCName, _p1CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p2QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "Authenticator");
        javax.xml.namespace.QName _p2XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p2CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p2CType == null) {
            _p2CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p2CType;
        }
        _call.addParameter(_p2QName, _p2XTypeCName, _p2CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p3QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "TimeStamp");
        javax.xml.namespace.QName _p3XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p3CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p3CType == null) {
            _p3CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p3CType;
        }
        _call.addParameter(_p3QName, _p3XTypeCName, _p3CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p4QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "TransactionID");
        javax.xml.namespace.QName _p4XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p4CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p4CType == null) {
            _p4CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p4CType;
        }
        _call.addParameter(_p4QName, _p4XTypeCName, _p4CType, javax.xml.rpc.ParameterMode.IN);
        javax.xml.namespace.QName _p5QName = new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "UserID");
        javax.xml.namespace.QName _p5XTypeCName = new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string");
        java.lang.Class _p5CType = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache;
        if (_p5CType == null) {
            _p5CType = classForName("java.lang.String");
            com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stringClassCache = _p5CType;
        }
        _call.addParameter(_p5QName, _p5XTypeCName, _p5CType, javax.xml.rpc.ParameterMode.IN);
        // Uses the qualified name registered for StopPayResult at index 1 of the constructor's
        // vectors.
        _call.setReturnType(new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "StopPayResult"), com.selmelia.zx.service.StopPayResult.class);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://service.zx.selmelia.com/CollectFee/StopPay");
        _call.setEncodingStyle(null);
        _call.setScopedProperty("send_type_attr", Boolean.FALSE);
        _call.setScopedProperty("sendMultiRefs", Boolean.FALSE);
        _call.setOperationStyle("wrapped");
        _call.setOperationName(new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "StopPay"));
        _call.setReturnQName(new javax.xml.namespace.QName("http://service.zx.selmelia.com/CollectFee/", "StopPayResult"));

        // Five values in the declared order: SPID, authenticator, timeStamp, transactionID,
        // userID.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {SPID, authenticator, timeStamp, transactionID, userID});

        // A RemoteException returned as the response object is rethrown rather than cast.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            try {
                // A failed cast falls through to the JavaUtils conversion below, and a null reply
                // is returned as null.
                return (com.selmelia.zx.service.StopPayResult) _resp;
            } catch (java.lang.Exception _exception) {
                // Normally already filled by the constructor; the class is loaded here only while
                // the cache is still null.
                java.lang.Class cls = com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stopPayResultClassCache;
                if (com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stopPayResultClassCache == null) {
                    cls = classForName("com.selmelia.zx.service.StopPayResult");
                    com.selmelia.zx.service.VNetCenterInterfaceForSPSoapStub.stopPayResultClassCache = cls;
                }

                // Converts the raw reply to StopPayResult when the direct cast did not apply.
                return (com.selmelia.zx.service.StopPayResult) org.apache.axis.utils.JavaUtils.convert(_resp, cls);
            }
        }
    }

    // Lazily loaded class references
    static java.lang.Class inqueryResultClassCache;
    /**
     * These caches are shared by every stub instance and stay null until first needed. They are
     * filled without locking, so two threads may both load a class, and each stores what
     * Class.forName returned.
     */
    static java.lang.Class offlinePayResultClassCache;
    static java.lang.Class stopPayResultClassCache;
    /**
     * Read and filled by every string parameter of all three operations.
     */
    static java.lang.Class stringClassCache;
    /**
     * Factory class caches filled by the constructor of the first stub instance. Later instances
     * read them without calling classForName.
     */
    static java.lang.Class arrayDeserializerFactoryClassCache;
    static java.lang.Class arraySerializerFactoryClassCache;
    static java.lang.Class beanDeserializerFactoryClassCache;
    static java.lang.Class beanSerializerFactoryClassCache;
    static java.lang.Class enumDeserializerFactoryClassCache;
    static java.lang.Class enumSerializerFactoryClassCache;
    static java.lang.Class simpleDeserializerFactoryClassCache;
    static java.lang.Class simpleSerializerFactoryClassCache;

    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static java.lang.Class classForName(java.lang.String className) {
        try {
            // The one-argument Class.forName loads through the class loader of this class and
            // initializes the loaded class.
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // Converts the checked exception into an unchecked error that carries only the
            // original message. Each call to this method in the file sits outside the catch in
            // createCall, so the error reaches the caller of the constructor or operation
            // unwrapped.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
