#!/bin/sh
# Starts the app: builds it, starts the launcher that the manifest names under Robolectric and
# writes the home screen to a PNG (default target/home.png, or the path given as $1).
set -e
cd "$(dirname "$0")"
out="${1:-$PWD/target/home.png}"
mvn -B -q test -Dtest=HomeScreenTest -Dsurefire.failIfNoSpecifiedTests=false -Dhome.png="$out"
echo "home screen: $out"
