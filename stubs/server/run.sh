#!/bin/sh
# Stand-in for the app's REST server, written for this project: builds it and starts it on
# 127.0.0.1. Arguments go to the server, e.g.
#   stubs/server/run.sh --port 8443 --user alice:secret:1001:"Alice A":alice@example.com --cert-out /tmp/stub.pem
# It prints "stub-server listening on https://127.0.0.1:<port> port <port> certificate-serial <n> events-port <n>".
set -e
dir=$(cd "$(dirname "$0")" && pwd)
mvn -q -o -f "$dir/pom.xml" package >/dev/null 2>&1 || mvn -q -f "$dir/pom.xml" package
exec java -cp "$dir/target/stub-server.jar" stubserver.Main "$@"
