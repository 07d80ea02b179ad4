#!/usr/bin/env bash
# Starts the stand-in API server, then the app in Robolectric through the typed-command launcher
# (commands are read from standard input; see the README).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt >&2
java stubs/server/ApiServer.java > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 2
java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" com.welvoto.launcher.Launcher "$@"
