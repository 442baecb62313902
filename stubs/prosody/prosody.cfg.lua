-- Debian's prosody as the app's XMPP server for runs and tests: loopback only, on the port in FRSIP_XMPP_PORT,
-- keeping its data (accounts, rooms, log) in the folder FRSIP_XMPP_DATA (under target/). The host is the
-- address the app signs in to (127.0.0.1); rooms live on "conference." + host, where the app looks for them.
-- Users: prosodyctl --config stubs/prosody/prosody.cfg.lua register <user> 127.0.0.1 <password>
run_as_root = true
pidfile = ENV_FRSIP_XMPP_DATA .. "/prosody.pid"
data_path = ENV_FRSIP_XMPP_DATA
certificates = ENV_FRSIP_XMPP_DATA
log = { info = ENV_FRSIP_XMPP_DATA .. "/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_FRSIP_XMPP_PORT) }
component_ports = {}
modules_disabled = { "s2s" }
modules_enabled = { "roster", "saslauth", "disco", "ping", "smacks", "offline", "vcard_legacy", "posix" }

authentication = "internal_hashed"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "127.0.0.1"

-- the app's groups outlast their members' sessions (it rejoins a room it has just made, and members join later)
Component ("conference.127.0.0.1") "muc"
    restrict_room_creation = false
    muc_room_default_persistent = true
