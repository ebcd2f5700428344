#!/bin/bash
# The app's start: the stand-in server, then the app under Robolectric from its launcher activity,
# run until it waits on a screen; prints that screen, and on Linux x86_64 (where Robolectric can
# draw) writes it to target/start-screen.png.
cd "$(dirname "$0")"
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
exec mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$mode
