#!/usr/bin/env bash
# Builds the suite when needed and opens it in MicroEmulator's window at the purchase lock, with the
# unlock-server stand-in (stubs/unlock) on 127.0.0.1 reached through the emulator's HTTP proxy setting.
set -eu
cd "$(dirname "$0")"
port=${UNLOCK_PORT:-8642}
if [ ! -f target/outpost.jar ] || [ -n "$(find pom.xml src stubs -newer target/outpost.jar -type f)" ]; then
    mvn -q package -DskipTests
fi
mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/emulator.classpath
java -cp target/classes unlock.UnlockServer "$port" &
server=$!
trap 'kill $server' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "$(cat target/emulator.classpath)" \
    org.microemu.app.Main target/outpost.jar
