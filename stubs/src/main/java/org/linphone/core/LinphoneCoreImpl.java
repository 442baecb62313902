// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in engine. It keeps the accounts, settings, calls and call logs the app gives it and reports every
 * change to its listener from iterate(), in the order the engine's callbacks would come (the end of a call the
 * local user ends, at once). Registration needs no
 * server: an account with registration on goes through RegistrationProgress to RegistrationOk. A call to an
 * account registered on a core of this process rings there as an incoming call (a test's far end is another core);
 * any other call stays in progress until it is ended.
 */
class LinphoneCoreImpl implements LinphoneCore {
    private static final List<LinphoneCoreImpl> network = new CopyOnWriteArrayList<>();
    private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    private final String userConfigPath;
    private final LpConfigImpl config = new LpConfigImpl();
    private final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<>();
    private final List<LinphoneProxyConfigImpl> proxyConfigs = new CopyOnWriteArrayList<>();
    private final List<LinphoneAuthInfo> authInfos = new CopyOnWriteArrayList<>();
    private final List<LinphoneCallImpl> calls = new CopyOnWriteArrayList<>();
    private final List<LinphoneCallLog> callLogs = new CopyOnWriteArrayList<>();
    private final List<PayloadTypeImpl> audioCodecs = new ArrayList<>();
    private final List<PayloadTypeImpl> videoCodecs = new ArrayList<>();
    private LinphoneProxyConfigImpl defaultProxyConfig;
    private volatile LinphoneCallImpl currentCall;
    private boolean inConference;
    int deviceRotation;
    private int missedCalls;
    private int maxCalls = Integer.MAX_VALUE;
    private boolean networkReachable = true;
    Object context;
    String userAgent;
    LinphoneAddressImpl primaryContact;
    int incomingTimeout;
    boolean rfc2833Dtmf;
    boolean sipInfoDtmf;
    char playingDtmf;
    boolean videoCapture;
    boolean videoDisplay;
    boolean autoInitiateVideo;
    boolean autoAcceptVideo;
    int videoDevice;
    Object videoWindow;
    Object previewWindow;
    String staticPicture;
    boolean echoCancellation;
    boolean speakerEnabled;
    boolean micMuted;
    float playbackGain;
    String ring;
    String ringback;
    String playFile;
    String rootCa;
    String zrtpSecretsCache;
    int cpuCount;
    boolean keepAlive;
    boolean ipv6;
    private Transports transports = new Transports();
    int audioPortMin;
    int audioPortMax;
    int videoPortMin;
    int videoPortMax;
    int nortpTimeout;
    boolean verifyServerCertificates;
    boolean verifyServerCN;
    MediaEncryption mediaEncryption = MediaEncryption.None;
    String stunServer;
    FirewallPolicy firewallPolicy = FirewallPolicy.NoFirewall;

    LinphoneCoreImpl(LinphoneCoreListener listener, String userConfig, String factoryConfig, Object context) {
        listeners.add(listener);
        this.userConfigPath = userConfig;
        this.context = context;
        config.load(factoryConfig);
        config.load(userConfig);
        readCodecs("audio_codec_", audioCodecs);
        readCodecs("video_codec_", videoCodecs);
        transports.udp = config.getInt("sip", "sip_port", 0);
        transports.tcp = config.getInt("sip", "sip_tcp_port", 0);
        transports.tls = config.getInt("sip", "sip_tls_port", 0);
        network.add(this);
        post(new Runnable() {
            public void run() {
                for (LinphoneCoreListener listener : listeners) {
                    listener.globalState(LinphoneCoreImpl.this, GlobalState.GlobalStartup, "Starting up");
                }
                for (LinphoneCoreListener listener : listeners) {
                    listener.globalState(LinphoneCoreImpl.this, GlobalState.GlobalOn, "Ready");
                }
            }
        });
    }

    /** Codecs are listed in the config as [audio_codec_0], [audio_codec_1]... with mime, rate and enabled. */
    private void readCodecs(String prefix, List<PayloadTypeImpl> into) {
        for (int i = 0; config.getString(prefix + i, "mime", null) != null; i++) {
            into.add(new PayloadTypeImpl(config.getString(prefix + i, "mime", null),
                    config.getInt(prefix + i, "rate", 0), config.getInt(prefix + i, "number", -1),
                    config.getBool(prefix + i, "enabled", true), config.getString(prefix + i, "recv_fmtp", null)));
        }
    }

    private void post(Runnable callback) {
        pending.add(callback);
    }

    private void log(String message) {
        LinphoneCoreFactory.instance().log(message);
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public LpConfig getConfig() {
        return config;
    }

    /** Delivers the callbacks queued since the last call, on the caller's thread. */
    public synchronized void iterate() {
        Runnable callback;
        while ((callback = pending.poll()) != null) {
            callback.run();
        }
    }

    public void destroy() {
        for (LinphoneCallImpl call : calls) {
            terminateCall(call);
        }
        iterate();
        config.save(userConfigPath);
        network.remove(this);
        for (LinphoneCoreListener listener : listeners) {
            listener.globalState(this, GlobalState.GlobalShutdown, "Shutdown");
        }
        for (LinphoneCoreListener listener : listeners) {
            listener.globalState(this, GlobalState.GlobalOff, "Off");
        }
    }

    public void removeListener(LinphoneCoreListener listener) {
        listeners.remove(listener);
    }

    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
    }

    public void setUserAgent(String name, String version) {
        userAgent = name + "/" + version;
    }

    public void setPrimaryContact(String displayName, String username) {
        primaryContact = new LinphoneAddressImpl("sip", username, "localhost");
        primaryContact.setDisplayName(displayName);
    }

    // accounts: as in the engine's Java API, the calls that change them take the lock iterate() holds while it
    // reports, so a listener never sees the accounts change in the middle of a report

    public LinphoneProxyConfig createProxyConfig(String identity, String proxy, String route, boolean enableRegister)
            throws LinphoneCoreException {
        LinphoneAddressImpl address = LinphoneAddressImpl.parse(identity);
        if (address == null) {
            throw new LinphoneCoreException("Bad identity [" + identity + "]");
        }
        return new LinphoneProxyConfigImpl(address, proxy, route, enableRegister);
    }

    public synchronized void addProxyConfig(LinphoneProxyConfig config) throws LinphoneCoreException {
        LinphoneProxyConfigImpl cfg = (LinphoneProxyConfigImpl) config;
        if (proxyConfigs.contains(cfg)) {
            throw new LinphoneCoreException("Proxy config already added");
        }
        cfg.core = this;
        proxyConfigs.add(cfg);
        updateRegistration(cfg);
    }

    /** Brings an account's registration in line with its register flag, reporting each step. */
    void updateRegistration(final LinphoneProxyConfigImpl cfg) {
        if (cfg.registerEnabled() && !cfg.registering) {
            cfg.registering = true;
            register(cfg);
        } else if (!cfg.registerEnabled() && cfg.registering) {
            cfg.registering = false;
            unregister(cfg);
        }
    }

    private void register(final LinphoneProxyConfigImpl cfg) {
        post(new Runnable() {
            public void run() {
                setRegistrationState(cfg, RegistrationState.RegistrationProgress, "Registration in progress");
                setRegistrationState(cfg, RegistrationState.RegistrationOk, "Registration successful");
            }
        });
    }

    private void unregister(final LinphoneProxyConfigImpl cfg) {
        post(new Runnable() {
            public void run() {
                setRegistrationState(cfg, RegistrationState.RegistrationProgress, "Unregistration in progress");
                setRegistrationState(cfg, RegistrationState.RegistrationCleared, "Unregistration done");
            }
        });
    }

    private void setRegistrationState(LinphoneProxyConfigImpl cfg, RegistrationState state, String message) {
        cfg.state = state;
        if (state == RegistrationState.RegistrationOk || state == RegistrationState.RegistrationCleared
                || state == RegistrationState.RegistrationFailed) {
            cfg.bound = state == RegistrationState.RegistrationOk;
        }
        log("Proxy config [" + cfg + "] " + state);
        for (LinphoneCoreListener listener : listeners) {
            listener.registrationState(this, cfg, state, message);
        }
    }

    synchronized void removeProxyConfig(LinphoneProxyConfig config) {
        LinphoneProxyConfigImpl cfg = (LinphoneProxyConfigImpl) config;
        if (!proxyConfigs.remove(cfg)) {
            return;
        }
        if (cfg.registering) {
            cfg.registering = false;
            unregister(cfg);
        }
        cfg.core = null;
        if (defaultProxyConfig == cfg) {
            defaultProxyConfig = null;
        }
    }

    public synchronized void clearProxyConfigs() {
        for (LinphoneProxyConfigImpl cfg : proxyConfigs) {
            removeProxyConfig(cfg);
        }
    }

    public LinphoneProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new LinphoneProxyConfig[0]);
    }

    public synchronized void setDefaultProxyConfig(LinphoneProxyConfig config) {
        defaultProxyConfig = (LinphoneProxyConfigImpl) config;
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public void refreshRegisters() {
        for (LinphoneProxyConfigImpl cfg : proxyConfigs) {
            if (cfg.registerEnabled()) {
                cfg.registering = true;
                register(cfg);
            }
        }
    }

    /** Registers again each account that should be registered and is not. */
    public void ensureRegistered() {
        for (LinphoneProxyConfigImpl cfg : proxyConfigs) {
            if (cfg.registerEnabled() && cfg.state != RegistrationState.RegistrationOk
                    && cfg.state != RegistrationState.RegistrationProgress) {
                cfg.registering = true;
                register(cfg);
            }
        }
    }

    /** No server sends notifications here, so a subscription goes active and then stays silent. */
    public LinphoneEvent subscribe(LinphoneAddress resource, String event, int expires, LinphoneContent body) {
        final LinphoneEventImpl ev = new LinphoneEventImpl(this, resource, event, expires);
        changeSubscription(ev, SubscriptionState.OutgoingProgress);
        changeSubscription(ev, SubscriptionState.Active);
        return ev;
    }

    void changeSubscription(final LinphoneEventImpl ev, final SubscriptionState state) {
        post(new Runnable() {
            public void run() {
                ev.state = state;
                for (LinphoneCoreListener listener : listeners) {
                    listener.subscriptionStateChanged(LinphoneCoreImpl.this, ev, state);
                }
            }
        });
    }

    /**
     * The stub only keeps these credentials, and no registration or call ever reads them; the real
     * engine uses them to answer a server's authentication challenge, so wrong credentials never
     * cause a failure here.
     */
    public void addAuthInfo(LinphoneAuthInfo info) {
        authInfos.add(info);
    }

    public void clearAuthInfos() {
        authInfos.clear();
    }

    public boolean isMyself(String uri) {
        return findRegistered(LinphoneAddressImpl.parse(uri)) != null;
    }

    private LinphoneProxyConfigImpl findRegistered(LinphoneAddress address) {
        for (LinphoneProxyConfigImpl cfg : proxyConfigs) {
            if (cfg.bound && cfg.getIdentityAddress().weakEquals(address)) {
                return cfg;
            }
        }
        return null;
    }

    public LinphoneAddress interpretUrl(String destination) throws LinphoneCoreException {
        LinphoneAddress address = defaultProxyConfig != null ? defaultProxyConfig.normalizeSipUri(destination)
                : LinphoneAddressImpl.parse(destination);
        if (address == null) {
            throw new LinphoneCoreException("Bad destination [" + destination + "]");
        }
        return address;
    }

    // calls

    public LinphoneCallParams createCallParams(LinphoneCall call) {
        return call != null ? ((LinphoneCallImpl) call).params.copy()
                : new LinphoneCallParamsImpl(videoCapture && autoInitiateVideo);
    }

    LinphoneCall invite(String destination) throws LinphoneCoreException {
        return inviteAddressWithParams(interpretUrl(destination), createCallParams(null));
    }

    public LinphoneCall inviteAddressWithParams(LinphoneAddress to, LinphoneCallParams params)
            throws LinphoneCoreException {
        if (!networkReachable) {
            throw new LinphoneCoreException("Network is unreachable");
        }
        if (calls.size() >= maxCalls) {
            throw new LinphoneCoreException("Too many calls");
        }
        // a new call takes the sound from the running one, which is held
        if (currentCall != null && currentCall.answered && !currentCall.inConference) {
            pauseCall(currentCall);
        }
        LinphoneAddress local = defaultProxyConfig != null ? defaultProxyConfig.getIdentityAddress() : primaryContact;
        String callId = UUID.randomUUID().toString();
        final LinphoneCallImpl call = new LinphoneCallImpl(this, CallDirection.Outgoing, local, to,
                ((LinphoneCallParamsImpl) params).copy(), callId);
        calls.add(call);
        currentCall = call;
        changeState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        changeState(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
        LinphoneProxyConfigImpl callee = null;
        for (LinphoneCoreImpl core : network) {
            callee = callee != null ? callee : core.findRegistered(to);
        }
        if (callee != null && local != null) {
            LinphoneCallImpl incoming = new LinphoneCallImpl(callee.core, CallDirection.Incoming,
                    callee.getIdentityAddress(), local, call.params.copy(), callId);
            incoming.peer = call;
            call.peer = incoming;
            callee.core.calls.add(incoming);
            changeState(incoming, LinphoneCall.State.IncomingReceived, "Incoming call");
            changeState(call, LinphoneCall.State.OutgoingRinging, "Remote ringing");
        }
        return call;
    }

    /** Queues a state change; it is made and reported when the queue is delivered. */
    private void changeState(final LinphoneCallImpl call, final LinphoneCall.State state, final String message) {
        if (call.core != this) {
            call.core.changeState(call, state, message);
            return;
        }
        post(new Runnable() {
            public void run() {
                report(call, state, message);
            }
        });
    }

    /**
     * Makes a state change and reports it. As in the engine, an ended call has left the core's calls, and its log
     * is kept, by the time the listener hears of the end.
     */
    private void report(LinphoneCallImpl call, LinphoneCall.State state, String message) {
        call.state = state;
        log(call + ": " + message);
        if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
            calls.remove(call);
            callLogs.add(0, call.log);
            if (call.log.getStatus() == LinphoneCallLog.CallStatus.Missed) {
                missedCalls++;
            }
        }
        for (LinphoneCoreListener listener : listeners) {
            listener.callState(this, call, state, message);
        }
    }

    public void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        LinphoneCallImpl c = (LinphoneCallImpl) call;
        if (c.getDirection() != CallDirection.Incoming || c.answered || c.ended) {
            throw new LinphoneCoreException("Call cannot be accepted: " + c);
        }
        if (params != null) {
            c.params = ((LinphoneCallParamsImpl) params).copy();
        }
        c.markConnected();
        currentCall = c;
        changeState(c, LinphoneCall.State.Connected, "Connected");
        if (c.peer == null) {
            changeState(c, LinphoneCall.State.StreamsRunning, "Streams running");
            return;
        }
        final LinphoneCallImpl answered = c;
        c.peer.markConnected();
        changeState(c.peer, LinphoneCall.State.Connected, "Connected");
        changeState(c.peer, LinphoneCall.State.StreamsRunning, "Streams running");
        // the answered side's streams run once the caller's core has taken the answer and acknowledged it
        c.peer.core.post(new Runnable() {
            public void run() {
                changeState(answered, LinphoneCall.State.StreamsRunning, "Streams running");
            }
        });
    }

    /**
     * As in the engine, the local side ends at once: the listener hears of the end before this returns (after what
     * was queued before it), of the release on a later iteration.
     */
    public synchronized void terminateCall(LinphoneCall call) {
        LinphoneCallImpl c = (LinphoneCallImpl) call;
        if (c == null || c.ended) {
            return;
        }
        iterate();
        end(c, c.getDirection() == CallDirection.Incoming ? LinphoneCallLog.CallStatus.Declined
                : LinphoneCallLog.CallStatus.Aborted, "Call terminated", true);
    }

    private void end(LinphoneCallImpl c, LinphoneCallLog.CallStatus status, String message) {
        end(c, status, message, false);
    }

    /**
     * Ends a call (at once, or when the queue is delivered) and its looped-back peer: an unanswered incoming peer
     * counts as missed.
     */
    private void end(LinphoneCallImpl c, LinphoneCallLog.CallStatus status, String message, boolean now) {
        c.markEnded(status);
        if (currentCall == c) {
            currentCall = null;
        }
        if (now && c.core == this) {
            report(c, LinphoneCall.State.CallEnd, message);
        } else {
            changeState(c, LinphoneCall.State.CallEnd, message);
        }
        changeState(c, LinphoneCall.State.CallReleased, "Call released");
        LinphoneCallImpl peer = c.peer;
        if (peer != null && !peer.ended) {
            boolean missed = peer.getDirection() == CallDirection.Incoming && !peer.answered;
            peer.markEnded(missed ? LinphoneCallLog.CallStatus.Missed : status);
            if (peer.core.currentCall == peer) {
                peer.core.currentCall = null;
            }
            boolean declined = status == LinphoneCallLog.CallStatus.Declined && !peer.answered;
            changeState(peer, declined ? LinphoneCall.State.Error : LinphoneCall.State.CallEnd,
                    declined ? "Call declined" : "Call ended by remote");
            changeState(peer, LinphoneCall.State.CallReleased, "Call released");
        }
    }

    public void terminateAllCalls() {
        for (LinphoneCallImpl call : calls) {
            terminateCall(call);
        }
    }

    public int pauseCall(LinphoneCall call) {
        LinphoneCallImpl c = (LinphoneCallImpl) call;
        if (!c.answered || c.ended) {
            return -1;
        }
        if (currentCall == c) {
            currentCall = null;
        }
        changeState(c, LinphoneCall.State.Pausing, "Pausing call");
        changeState(c, LinphoneCall.State.Paused, "Call paused");
        if (c.peer != null) {
            changeState(c.peer, LinphoneCall.State.PausedByRemote, "Call paused by remote");
        }
        return 0;
    }

    public int pauseAllCalls() {
        for (LinphoneCallImpl call : calls) {
            if (call.answered && !call.ended) {
                pauseCall(call);
            }
        }
        return 0;
    }

    public int resumeCall(LinphoneCall call) {
        LinphoneCallImpl c = (LinphoneCallImpl) call;
        if (!c.answered || c.ended) {
            return -1;
        }
        // the resumed call takes the sound from the running one, which is held
        if (currentCall != null && currentCall != c && !c.inConference && !currentCall.inConference) {
            pauseCall(currentCall);
        }
        currentCall = c;
        changeState(c, LinphoneCall.State.Resuming, "Resuming call");
        changeState(c, LinphoneCall.State.StreamsRunning, "Streams running");
        if (c.peer != null) {
            changeState(c.peer, LinphoneCall.State.StreamsRunning, "Streams running");
        }
        return 0;
    }

    public int updateCall(LinphoneCall call, LinphoneCallParams params) {
        LinphoneCallImpl c = (LinphoneCallImpl) call;
        if (!c.answered || c.ended) {
            return -1;
        }
        if (params != null) {
            c.params = ((LinphoneCallParamsImpl) params).copy();
        }
        changeState(c, LinphoneCall.State.CallUpdating, "Updating call");
        changeState(c, LinphoneCall.State.StreamsRunning, "Streams running");
        if (c.peer != null) {
            // the other side drops video with the offer, and takes it up at once when its video policy accepts it
            boolean video = c.params.getVideoEnabled();
            if (!video || c.peer.core.autoAcceptVideo) {
                c.peer.params.setVideoEnabled(video);
            }
            changeState(c.peer, LinphoneCall.State.CallUpdatedByRemote, "Call updated by remote");
            changeState(c.peer, LinphoneCall.State.StreamsRunning, "Streams running");
        }
        return 0;
    }

    /**
     * Only an update the other side asked for can be held back. The stand-in carries no media to renegotiate,
     * so the call keeps the parameters it has.
     */
    public void deferCallUpdate(LinphoneCall call) throws LinphoneCoreException {
        if (call.getState() != LinphoneCall.State.CallUpdatedByRemote) {
            throw new LinphoneCoreException("No update to defer: " + call);
        }
    }

    public void transferCall(LinphoneCall call, String referTo) {
        transfer((LinphoneCallImpl) call, referTo, null);
    }

    public void transferCallToAnother(LinphoneCall call, LinphoneCall destination) {
        transfer((LinphoneCallImpl) call, destination.getRemoteAddress().asStringUriOnly(),
                (LinphoneCallImpl) destination);
    }

    /**
     * Reports the transfer to the listener. Only a looped-back call has a party here to follow the transfer:
     * that party is referred, calls the target, and the transferred call ends. Otherwise no one answers it. In an
     * attended transfer the target takes the referred call in place of the call it had with the local user.
     */
    private void transfer(final LinphoneCallImpl call, final String referTo, LinphoneCallImpl replaced) {
        post(new Runnable() {
            public void run() {
                for (LinphoneCoreListener listener : listeners) {
                    listener.transferState(LinphoneCoreImpl.this, call, LinphoneCall.State.OutgoingInit);
                }
                for (LinphoneCoreListener listener : listeners) {
                    listener.transferState(LinphoneCoreImpl.this, call, LinphoneCall.State.OutgoingProgress);
                }
            }
        });
        final LinphoneCallImpl peer = call.peer;
        if (peer == null || peer.ended) {
            return;
        }
        changeState(peer, LinphoneCall.State.Refered, "Referred to " + referTo);
        LinphoneCallImpl target = replaced != null ? replaced.peer : null;
        if (target != null) {
            // the replaced call ends before the referred party's new call holds the call it had with the local user
            end(replaced, LinphoneCallLog.CallStatus.Success, "Call replaced");
        }
        try {
            LinphoneCallImpl referred = (LinphoneCallImpl) peer.core.invite(referTo);
            if (target != null && referred.peer != null) {
                referred.peer.replaced = target;
                referred.peer.core.acceptCallWithParams(referred.peer, null);
            }
        } catch (LinphoneCoreException e) {
            return;
        }
        post(new Runnable() {
            public void run() {
                for (LinphoneCoreListener listener : listeners) {
                    listener.transferState(LinphoneCoreImpl.this, call, LinphoneCall.State.Connected);
                }
            }
        });
        end(call, LinphoneCallLog.CallStatus.Success, "Call transferred");
    }

    public LinphoneCall getCurrentCall() {
        return currentCall;
    }

    public LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public boolean isInConference() {
        return inConference;
    }

    /** Adds a call to the local conference, which the local user then joins. */
    public void addToConference(LinphoneCall call) {
        LinphoneCallImpl c = (LinphoneCallImpl) call;
        if (c.ended || c.inConference) {
            return;
        }
        c.inConference = true;
        inConference = true;
        if (c.getState() == LinphoneCall.State.Paused) {
            resumeCall(c);
        }
    }

    public void enterConference() {
        inConference = true;
    }

    /** A call taken out of the conference is held. */
    public void removeFromConference(LinphoneCall call) {
        LinphoneCallImpl c = (LinphoneCallImpl) call;
        if (!c.inConference) {
            return;
        }
        c.inConference = false;
        pauseCall(c);
    }

    public void terminateConference() {
        for (LinphoneCallImpl call : calls) {
            if (call.inConference) {
                terminateCall(call);
            }
        }
        inConference = false;
    }

    /** The calls in the conference, and the local user when in it. */
    public int getConferenceSize() {
        int size = inConference ? 1 : 0;
        for (LinphoneCallImpl call : calls) {
            if (call.inConference) {
                size++;
            }
        }
        return size;
    }

    public boolean isIncall() {
        return currentCall != null || inConference;
    }

    /** The local user leaves the conference; its calls stay in it. */
    public void leaveConference() {
        inConference = false;
    }

    public LinphoneInfoMessage createInfoMessage() {
        return new LinphoneInfoMessageImpl();
    }

    void deliverInfo(LinphoneCallImpl call, final LinphoneInfoMessage info) {
        final LinphoneCallImpl peer = call.peer;
        if (peer == null || peer.ended) {
            return;
        }
        peer.core.post(new Runnable() {
            public void run() {
                for (LinphoneCoreListener listener : peer.core.listeners) {
                    listener.infoReceived(peer.core, peer, info);
                }
            }
        });
    }

    public LinphoneCallLog[] getCallLogs() {
        return callLogs.toArray(new LinphoneCallLog[0]);
    }

    public int getMissedCallsCount() {
        return missedCalls;
    }

    public void resetMissedCallsCount() {
        missedCalls = 0;
    }

    public void setMaxCalls(int max) {
        maxCalls = max;
    }

    public void setIncomingTimeout(int seconds) {
        // The timeout is only stored. An unanswered incoming call here rings until someone ends
        // it, whereas the real engine ends an incoming call left unanswered for this many seconds.
        incomingTimeout = seconds;
    }

    // DTMF

    public void sendDtmf(final char number) {
        // The stub ignores the RFC 2833 and SIP INFO settings and hands the digit to the
        // looped-back peer's listeners on that core's next iterate(). With no peer in this process
        // the digit is dropped. The real engine sends it on the current call by the chosen
        // methods, to any far end.
        LinphoneCallImpl call = currentCall;
        final LinphoneCallImpl peer = call == null ? null : call.peer;
        if (peer == null) {
            return;
        }
        peer.core.post(new Runnable() {
            public void run() {
                for (LinphoneCoreListener listener : peer.core.listeners) {
                    listener.dtmfReceived(peer.core, peer, number);
                }
            }
        });
    }

    /**
     * The stub only remembers the digit and ignores the duration. The real engine plays the tone
     * locally for the given milliseconds; stopDtmf here likewise only clears the digit.
     */
    public void playDtmf(char number, int duration) {
        playingDtmf = number;
    }

    public void stopDtmf() {
        playingDtmf = 0;
    }

    public void setUseRfc2833ForDtmfs(boolean use) {
        rfc2833Dtmf = use;
    }

    public void setUseSipInfoForDtmfs(boolean use) {
        sipInfoDtmf = use;
    }

    // media

    public PayloadType[] getAudioCodecs() {
        return audioCodecs.toArray(new PayloadType[0]);
    }

    public PayloadType[] getVideoCodecs() {
        return videoCodecs.toArray(new PayloadType[0]);
    }

    public PayloadType findPayloadType(String mime) {
        return findPayloadType(mime, -1);
    }

    public PayloadType findPayloadType(String mime, int clockRate) {
        for (List<PayloadTypeImpl> codecs : java.util.Arrays.asList(audioCodecs, videoCodecs)) {
            for (PayloadTypeImpl pt : codecs) {
                if (pt.getMime().equalsIgnoreCase(mime) && (clockRate < 0 || pt.getRate() == clockRate)) {
                    return pt;
                }
            }
        }
        return null;
    }

    public void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
        if (!audioCodecs.contains(pt) && !videoCodecs.contains(pt)) {
            throw new LinphoneCoreException("Unknown payload type " + pt);
        }
        ((PayloadTypeImpl) pt).enabled = enable;
    }

    public void setPayloadTypeNumber(PayloadType pt, int number) {
        ((PayloadTypeImpl) pt).number = number;
    }

    public void enableVideo(boolean capture, boolean display) {
        videoCapture = capture;
        videoDisplay = display;
    }

    public boolean isVideoEnabled() {
        return videoCapture || videoDisplay;
    }

    public void setVideoPolicy(boolean autoInitiate, boolean autoAccept) {
        autoInitiateVideo = autoInitiate;
        autoAcceptVideo = autoAccept;
    }

    public void setVideoDevice(int id) {
        videoDevice = id;
    }

    public int getVideoDevice() {
        return videoDevice;
    }

    /** One name per camera the platform lists, telling front from back. */
    public String[] getVideoDevicesList() {
        AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
        String[] names = new String[cameras.length];
        for (int i = 0; i < cameras.length; i++) {
            names[i] = "Camera" + cameras[i].id + (cameras[i].frontFacing ? " Front" : " Back");
        }
        return names;
    }

    public void setVideoWindow(Object window) {
        videoWindow = window;
    }

    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    public void setStaticPicture(String path) {
        staticPicture = path;
    }

    public void enableEchoCancellation(boolean enable) {
        // The setting is only stored, because no audio is captured here. The real engine applies
        // echo cancellation to the call's sound.
        echoCancellation = enable;
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
        // the engine plays call audio through the device's speaker or earpiece
        if (context instanceof android.content.Context) {
            ((android.media.AudioManager) ((android.content.Context) context)
                    .getSystemService(android.content.Context.AUDIO_SERVICE)).setSpeakerphoneOn(enable);
        }
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void muteMic(boolean mute) {
        // The flag is only stored, because no microphone is opened in this stub. The real engine
        // mutes the audio it captures for the call.
        micMuted = mute;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void setPlaybackGain(float gain) {
        playbackGain = gain;
    }

    public void setRing(String path) {
        // The path is only stored, and no ringtone is played. The same goes for the ringback and
        // play-file setters below. The real engine plays these files while a call rings or is on
        // hold.
        ring = path;
    }

    public void setRingback(String path) {
        ringback = path;
    }

    public void setPlayFile(String path) {
        playFile = path;
    }

    public void setRootCA(String path) {
        rootCa = path;
    }

    public void setZrtpSecretsCache(String path) {
        zrtpSecretsCache = path;
    }

    public void setCpuCount(int count) {
        cpuCount = count;
    }

    // network

    public void setNetworkReachable(final boolean reachable) {
        if (networkReachable == reachable) {
            return;
        }
        networkReachable = reachable;
        post(new Runnable() {
            public void run() {
                for (LinphoneCoreListener listener : listeners) {
                    listener.networkReachableChanged(LinphoneCoreImpl.this, reachable);
                }
            }
        });
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public void enableKeepAlive(boolean enable) {
        keepAlive = enable;
    }

    public void enableIpv6(boolean enable) {
        ipv6 = enable;
    }

    public void setSignalingTransportPorts(Transports transports) {
        // The ports are only stored, and no socket is opened. The real engine listens for SIP on
        // them; here the ports read from the config at construction are likewise never bound.
        Transports copy = new Transports();
        copy.udp = transports.udp;
        copy.tcp = transports.tcp;
        copy.tls = transports.tls;
        this.transports = copy;
    }

    public Transports getSignalingTransportPorts() {
        Transports copy = new Transports();
        copy.udp = transports.udp;
        copy.tcp = transports.tcp;
        copy.tls = transports.tls;
        return copy;
    }

    /**
     * The audio range and the video range below are only stored. No RTP port is taken from them,
     * since this stub carries no media.
     */
    public void setAudioPortRange(int min, int max) {
        audioPortMin = min;
        audioPortMax = max;
    }

    public void setVideoPortRange(int min, int max) {
        videoPortMin = min;
        videoPortMax = max;
    }

    public void setNortpTimeout(int seconds) {
        // The timeout is only stored. No RTP flows in this stub, so unlike the real engine no call
        // is ever ended for lacking RTP for this many seconds.
        nortpTimeout = seconds;
    }

    public void setVerifyServerCertificates(boolean verify) {
        verifyServerCertificates = verify;
    }

    public void setVerifyServerCN(boolean verify) {
        verifyServerCN = verify;
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        // The choice is only stored and can be read back, but no media flows, so nothing is
        // encrypted. The real engine secures the calls' media with the chosen method.
        mediaEncryption = encryption;
    }

    public MediaEncryption getMediaEncryption() {
        return mediaEncryption;
    }

    public void setStunServer(String server) {
        // The STUN server and firewall policy are only stored. No address discovery takes place,
        // so they never change the addresses a call uses, as they do in the real engine.
        stunServer = server;
    }

    public void setFirewallPolicy(FirewallPolicy policy) {
        firewallPolicy = policy;
    }

    /** The stand-in has no tunnel. */
    public boolean isTunnelAvailable() {
        return false;
    }

    /**
     * Like the other tunnel methods below, this body is empty and nothing changes. The real engine
     * routes its traffic through the configured tunnel servers when the tunnel is enabled.
     */
    public void tunnelEnable(boolean enable) {
    }

    public void tunnelAutoDetect() {
    }

    public void tunnelCleanServers() {
    }

    public void tunnelAddServerAndMirror(String host, int port, int udpMirrorPort, int roundTripDelay) {
    }
}
