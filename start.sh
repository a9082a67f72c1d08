#!/bin/bash
# Starts the app in Robolectric, its host, with the local server (see README):
#   ./start.sh                         the launcher, MainActivity
#   ./start.sh .SettingsActivity       another activity (class name, or relative to the app package)
# Native graphics (for the screenshot in target/screens/) exists for x86_64 Linux only.
cd "$(dirname "$0")"
graphics=()
case "$(uname -m)" in x86_64|amd64) graphics=(-Drobolectric.graphicsMode=NATIVE) ;; esac
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-}" "${graphics[@]}"
