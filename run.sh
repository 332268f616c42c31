#!/usr/bin/env bash
# The start: the stand-in server, then the app under Robolectric from the manifest's launcher
# activity (stubs/host/java/standin/host/StartApp.java). Prints the screen reached and writes a
# picture of it to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
