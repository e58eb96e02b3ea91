#!/usr/bin/env bash
# Starts the app under Robolectric (see README): builds, then runs the launcher with this shell's
# standard input, each line a call that the native game makes on the Java side.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/aar/monitor/classes.jar" \
  bubbles.offline.main.AppLauncher
