// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

/**
 * Makes the engine's objects. The licence and device-database files of the codec library are only recorded:
 * the stand-in engine has no such codec and enables nothing because of them.
 */
public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

    LinphoneLogHandler logHandler;
    boolean debug;
    String debugTag;
    boolean logCollection;
    String dvcLicenseFile;
    String dvcDeviceDatabaseFile;
    String dvcDumpFile;
    String dvcStateDumpFile;
    boolean useDvcForAdditionalCodec;
    boolean dvcInitialized;

    private LinphoneCoreFactory() {
    }

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, String userConfig, String factoryConfig,
                                           Object userData, Object context) throws LinphoneCoreException {
        return new LinphoneCoreImpl(listener, userConfig, factoryConfig, context);
    }

    public LinphoneAddress createLinphoneAddress(String address) throws LinphoneCoreException {
        LinphoneAddressImpl parsed = LinphoneAddressImpl.parse(address);
        if (parsed == null) {
            throw new LinphoneCoreException("Cannot create address from [" + address + "]");
        }
        return parsed;
    }

    public LinphoneAddress createLinphoneAddress(String username, String domain, String displayName) {
        LinphoneAddressImpl address = LinphoneAddressImpl.parse("sip:" + username + "@" + domain);
        if (address == null) {
            address = new LinphoneAddressImpl("sip", username, domain);
        }
        address.setDisplayName(displayName);
        return address;
    }

    public LinphoneAuthInfo createAuthInfo(String username, String password, String realm, String domain) {
        return new LinphoneAuthInfoImpl(username, password, realm, domain);
    }

    public void setLogHandler(LinphoneLogHandler handler) {
        logHandler = handler;
    }

    public void setDebugMode(boolean enable, String tag) {
        debug = enable;
        debugTag = tag;
    }

    public void enableLogCollection(boolean enable) {
        logCollection = enable;
    }

    /** Hands a message to the log handler the app set, when debugging is on (level 4 is "message"). */
    void log(String message) {
        LinphoneLogHandler handler = logHandler;
        if (debug && handler != null) {
            handler.log(debugTag, 4, "message", message, null);
        }
    }

    public void setDvcLicenseFile(String path, int size) {
        dvcLicenseFile = path;
    }

    public void setDvcDeviceDatabaseFile(String path, int size) {
        dvcDeviceDatabaseFile = path;
    }

    public void setDvcDumpFile(String path) {
        dvcDumpFile = path;
    }

    public void createDvcStateDump(String path) {
        dvcStateDumpFile = path;
    }

    public void setUseDvcForAdditionalCodec(boolean use) {
        useDvcForAdditionalCodec = use;
    }

    public boolean getUseDvcForAdditionalCodec() {
        return useDvcForAdditionalCodec;
    }

    public void initializeDvc() {
        dvcInitialized = true;
    }

    public void unInitializeDvc() {
        dvcInitialized = false;
    }
}
