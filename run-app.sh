#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher activity, with the replacement server (stubs/server) on
# 127.0.0.1 and Debian's prosody as the XMPP server (stubs/prosody, data under target/), and signs in as a user made
# on both. Each screen reached leaves a view-tree dump (.txt) and,
# where Robolectric renders it, a PNG in target/screens.
#   ./run-app.sh [user] [password]        (default alice secret)
set -euo pipefail
cd "$(dirname "$0")"
user=${1:-alice} password=${2:-secret} port=${FRSIP_PORT:-18443} xmpp=${FRSIP_XMPP_PORT:-$((port + 1))}
export FRSIP_XMPP_PORT=$xmpp FRSIP_XMPP_DATA=$PWD/target/prosody-$xmpp
mkdir -p "$FRSIP_XMPP_DATA"
prosodyctl --config stubs/prosody/prosody.cfg.lua register "$user" 127.0.0.1 "$password"
prosody --config stubs/prosody/prosody.cfg.lua -F > "$FRSIP_XMPP_DATA/console.log" 2>&1 &
xmppd=$!
log=$(mktemp)
plain=$((port + 2))
# the legacy channel (servers older than 3.0) takes the key literals of the app's legacy screens, the sign-in QR
# codes the app's key setting qr_code_key (src/main/res/values/login.xml)
stubs/server/run.sh --port "$port" --plain-port "$plain" --user "$user:$password" --legacy-key AES_KEY_PLACEHOLDER \
  --legacy-key YOUR_16_BYTE_KEY --legacy-key YOUR_AES_KEY_HERE --legacy-key REPLACE_WITH_KEY \
  --qr-key QR_KEY_PLACEHOLDER > "$log" 2>&1 &
server=$!
trap 'kill $server $xmppd 2>/dev/null || true' EXIT
for _ in $(seq 120); do grep -q 'listening' "$log" && break; sleep 1; done
serial=$(sed -n 's/.*certificate-serial \([0-9]*\).*/\1/p' "$log")
rm -rf target/screens
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dfrsip.server.address="127.0.0.1:$port" -Dfrsip.server.certSerial="$serial" \
  -Dfrsip.xmpp.port="$xmpp" -Dfrsip.chat.enabled=true -Dfrsip.user="$user" -Dfrsip.password="$password" -Dfrsip.screens="$PWD/target/screens" \
  -Dfrsip.ip2country.address="127.0.0.1:$plain" -Dfrsip.logupload.address="127.0.0.1:$port" || true
ls target/screens
