#!/usr/bin/env bash
# While the first commit's files don't all compile: compiles every Java file under src/main/java with
# the app's class path and the generated R classes, and prints the errors per file and in all.
# Needs the libraries, stand-ins and R built before (`mvn -B -q install -DskipTests`).
# Classes that .ci/kotlin-check.sh compiled from the .kt files are on the class path.
# It goes on to the flow checks despite earlier errors, so the count is the whole of what is left.
# Usage: .ci/javac-count.sh [OUT_DIR]   (the full javac log is OUT_DIR/javac.log)
set -uo pipefail
cd "$(dirname "$0")/.."
out=${1:-$(mktemp -d)}
mkdir -p "$out/classes"
[ -s app/target/classpath.txt ] || mvn -B -q dependency:build-classpath -DincludeScope=compile -pl app -Dmdep.outputFile="$PWD/app/target/classpath.txt" >/dev/null
javac -nowarn -encoding UTF-8 -Xmaxerrs 1000000 -proc:none -XDshould-stop.ifError=FLOW -d "$out/classes" -cp "$(cat app/target/classpath.txt):app/target/kotlin-classes" \
  $(find src/main/java -name '*.java') $(find app/target/generated-sources/r -name '*.java') > "$out/javac.log" 2>&1
grep -E '^src/main/java/.*: error:' "$out/javac.log" | sed 's/:[0-9]*: error.*//' | sort | uniq -c | sort -rn > "$out/per-file.txt"
echo "compile errors in src/main/java: $(grep -cE '^src/main/java/.*: error:' "$out/javac.log")"
echo "(per file: $out/per-file.txt, log: $out/javac.log)"
