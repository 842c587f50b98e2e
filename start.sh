#!/usr/bin/env bash
# Builds the game, starts the scores stand-in (stubs/ScoresServer.java) and the game in the
# MicroEmulator window; the emulator's JVM reaches the stand-in through its proxy setting.
set -e
cd "$(dirname "$0")"
port=${PORT:-8099}
mvn -q -DskipTests package
java stubs/ScoresServer.java "$port" &
server=$!
trap 'kill $server' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
	-jar "$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar" \
	--appclasspath target/toilet-bowlin.jar ToiletBowlin
