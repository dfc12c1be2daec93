#!/usr/bin/env bash
# Starts the app: the stand-in server, then the launcher activity under Robolectric pointed at it;
# prints the texts of the screen it opened and writes target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash bin/test.sh -q -Dtest=AppStartTest
