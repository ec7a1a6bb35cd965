#!/usr/bin/env bash
# Starts the stub news server on a data file (the shipped one unless another is named) and the
# app's launcher under Robolectric against it, prints the texts the screen shows, writes
# target/screen.png, then stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
data=${1:-stubs/server/news.json}
port=$(sed -n 's#.*"server_url".*:\([0-9]*\)/<.*#\1#p' src/main/res/values/strings.xml)
java stubs/server/NewsServer.java "$data" "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; do sleep 0.2; done
mvn -B -q test -Dtest=LauncherScreen -Dsurefire.failIfNoSpecifiedTests=false
