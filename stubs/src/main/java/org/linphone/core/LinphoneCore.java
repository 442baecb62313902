// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

public interface LinphoneCore {
    enum GlobalState {
        GlobalOff, GlobalStartup, GlobalOn, GlobalShutdown
    }

    enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    enum RemoteProvisioningState {
        ConfiguringSuccessful, ConfiguringFailed
    }

    /**
     * Only None and SRTP are offered here, while the library's MediaEncryption also has ZRTP.
     */
    enum MediaEncryption {
        None, SRTP
    }

    /**
     * Only NoFirewall is offered here, while the library's FirewallPolicy also has policies such
     * as UseStun and UseIce.
     */
    enum FirewallPolicy {
        NoFirewall
    }

    enum EcCalibratorStatus {
        InProgress, Done, Failed
    }

    enum LogCollectionUploadState {
        LogCollectionUploadStateInProgress, LogCollectionUploadStateDelivered
    }

    enum AuthMethod {
        HttpDigest, Tls
    }

    /** SIP ports per transport: 0 disables a transport, -1 asks for a random port. */
    class Transports {
        public int udp;
        public int tcp;
        public int tls;

        public String toString() {
            return "udp[" + udp + "] tcp[" + tcp + "] tls[" + tls + "]";
        }
    }

    void setContext(Object context);

    LpConfig getConfig();

    void iterate();

    void removeListener(LinphoneCoreListener listener);

    void setDeviceRotation(int rotation);

    void destroy();

    void setUserAgent(String name, String version);

    void setPrimaryContact(String displayName, String username);

    // accounts
    LinphoneProxyConfig createProxyConfig(String identity, String proxy, String route, boolean enableRegister)
            throws LinphoneCoreException;

    void addProxyConfig(LinphoneProxyConfig config) throws LinphoneCoreException;

    void clearProxyConfigs();

    LinphoneProxyConfig[] getProxyConfigList();

    void setDefaultProxyConfig(LinphoneProxyConfig config);

    LinphoneProxyConfig getDefaultProxyConfig();

    void refreshRegisters();

    void addAuthInfo(LinphoneAuthInfo info);

    void clearAuthInfos();

    void ensureRegistered();

    LinphoneEvent subscribe(LinphoneAddress resource, String event, int expires, LinphoneContent body);

    boolean isMyself(String uri);

    LinphoneAddress interpretUrl(String destination) throws LinphoneCoreException;

    // calls
    LinphoneCallParams createCallParams(LinphoneCall call);

    LinphoneCall inviteAddressWithParams(LinphoneAddress to, LinphoneCallParams params) throws LinphoneCoreException;

    void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException;

    void terminateCall(LinphoneCall call);

    void terminateAllCalls();

    int pauseCall(LinphoneCall call);

    int pauseAllCalls();

    int resumeCall(LinphoneCall call);

    int updateCall(LinphoneCall call, LinphoneCallParams params);

    void deferCallUpdate(LinphoneCall call) throws LinphoneCoreException;

    void transferCall(LinphoneCall call, String referTo);

    void transferCallToAnother(LinphoneCall call, LinphoneCall destination);

    LinphoneCall getCurrentCall();

    LinphoneCall[] getCalls();

    int getCallsNb();

    boolean isInConference();

    void addToConference(LinphoneCall call);

    void enterConference();

    void leaveConference();

    void removeFromConference(LinphoneCall call);

    void terminateConference();

    int getConferenceSize();

    boolean isIncall();

    LinphoneInfoMessage createInfoMessage();

    LinphoneCallLog[] getCallLogs();

    int getMissedCallsCount();

    void resetMissedCallsCount();

    void setMaxCalls(int max);

    void setIncomingTimeout(int seconds);

    // DTMF
    void sendDtmf(char number);

    void playDtmf(char number, int duration);

    void stopDtmf();

    void setUseRfc2833ForDtmfs(boolean use);

    void setUseSipInfoForDtmfs(boolean use);

    // media
    PayloadType[] getAudioCodecs();

    PayloadType[] getVideoCodecs();

    PayloadType findPayloadType(String mime);

    PayloadType findPayloadType(String mime, int clockRate);

    void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException;

    void setPayloadTypeNumber(PayloadType pt, int number);

    void enableVideo(boolean capture, boolean display);

    boolean isVideoEnabled();

    void setVideoPolicy(boolean autoInitiate, boolean autoAccept);

    void setVideoDevice(int id);

    int getVideoDevice();

    String[] getVideoDevicesList();

    void setVideoWindow(Object window);

    void setPreviewWindow(Object window);

    void setStaticPicture(String path);

    void enableEchoCancellation(boolean enable);

    void enableSpeaker(boolean enable);

    boolean isSpeakerEnabled();

    void muteMic(boolean mute);

    boolean isMicMuted();

    void setPlaybackGain(float gain);

    void setRing(String path);

    void setRingback(String path);

    void setPlayFile(String path);

    void setRootCA(String path);

    void setZrtpSecretsCache(String path);

    void setCpuCount(int count);

    // network
    void setNetworkReachable(boolean reachable);

    boolean isNetworkReachable();

    void enableKeepAlive(boolean enable);

    void enableIpv6(boolean enable);

    void setSignalingTransportPorts(Transports transports);

    Transports getSignalingTransportPorts();

    void setAudioPortRange(int min, int max);

    void setVideoPortRange(int min, int max);

    void setNortpTimeout(int seconds);

    void setVerifyServerCertificates(boolean verify);

    void setVerifyServerCN(boolean verify);

    void setMediaEncryption(MediaEncryption encryption);

    MediaEncryption getMediaEncryption();

    void setStunServer(String server);

    void setFirewallPolicy(FirewallPolicy policy);

    boolean isTunnelAvailable();

    void tunnelEnable(boolean enable);

    void tunnelAutoDetect();

    void tunnelCleanServers();

    void tunnelAddServerAndMirror(String host, int port, int udpMirrorPort, int roundTripDelay);
}
