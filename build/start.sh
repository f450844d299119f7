#!/usr/bin/env bash
# The start command: builds, then starts the app under Robolectric and plays the H5 page's part, reading bridge
# calls ("Native_Name {json payload}", one a line) from the file given or from standard input.
set -euo pipefail
if [ $# -gt 0 ]; then in=$(realpath "$1"); else in=$(mktemp); cat > "$in"; fi
data=$(realpath -m "${STANDIN_DIR:-$(dirname "$0")/../standin}")
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test </dev/null >&2
exec java -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Drobolectric.usePreinstrumentedJars=false \
  -Djdk.net.hosts.file=src/test/resources/hosts -Dstandin.dir="$data" \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" cn.fenritor.vip.ui.ypk.StartSession "$in"
