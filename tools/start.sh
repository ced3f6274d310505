#!/usr/bin/env bash
# The start: runs the school-server stand-in (stubs/server) and the app's launcher against it under
# Robolectric (the host), printing the screen's texts and saving target/start-*.png.
# Usage: bash tools/start.sh [admin|teacher|parent] ["Entry title", e.g. "Time Table"]
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
mvn -q -B -f stubs/server/pom.xml compile
mvn -q -B -f stubs/server/pom.xml exec:java > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 60); do
  (echo > /dev/tcp/127.0.0.1/8089) 2>/dev/null && break
  sleep 1
done
mvn -q -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false -Drole="${1:-}" -Dentry="${2:-}"
