#!/usr/bin/env bash
# Starts the app here, in Robolectric (its host): first the cross-apps list stand-in from stubs/ on this
# machine, then the manifest's LAUNCHER activity pointed at it (src/test/java/telmevel/com/blurapp/AppStart.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
java stubs/crossapps/CrossAppsServer.java 0 > target/crossapps.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do [ -s target/crossapps.log ] && break; sleep 0.2; done
url=$(head -1 target/crossapps.log)
echo "cross-apps list: $url"
mvn -B -q -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dcrossapps="$url"
