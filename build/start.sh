#!/bin/sh
# The start (README): builds, then runs MainActivity under Robolectric (app.jalririx.LaunchKt, test
# scope), driven by the lines of standard input. The build gets no standard input: its aar-prep
# step (exec:exec) would swallow it.
cd "$(dirname "$0")/.." || exit 1
mvn -B -q test-compile </dev/null || exit 1
MAVEN_OPTS="--add-opens=java.base/java.io=ALL-UNNAMED -Xmx3g $MAVEN_OPTS" exec mvn -B -q exec:java \
    -Dexec.mainClass=app.jalririx.LaunchKt -Dexec.classpathScope=test
