#!/usr/bin/env bash
# For working in parallel in one tree without Maven's shared target/: compiles src/main/java (with
# the .kt classes that .ci/kotlin-check.sh left in app/target/kotlin-classes) and src/test/java
# into OUT, then runs the given test classes on Robolectric with JUnit.
# Needs the Maven build run once before (libraries, stand-ins, R: see .ci/javac-count.sh).
# Usage: .ci/quick-test.sh OUT TEST_CLASS... [-- JVM options such as -Dapp.steps=...]
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1; shift
tests=(); jvm=()
while [ $# -gt 0 ]; do
  if [ "$1" = "--" ]; then shift; jvm=("$@"); break; fi
  tests+=("$1"); shift
done
[ -s app/target/classpath.txt ] || mvn -B -q dependency:build-classpath -DincludeScope=compile -pl app -Dmdep.outputFile="$PWD/app/target/classpath.txt" >/dev/null
[ -s app/target/test-classpath.txt ] || mvn -B -q dependency:build-classpath -pl app -Dmdep.outputFile="$PWD/app/target/test-classpath.txt" >/dev/null
rm -rf "$out/classes" "$out/test-classes" && mkdir -p "$out/classes" "$out/test-classes"
cp="$(cat app/target/test-classpath.txt):app/target/kotlin-classes"
javac -nowarn -encoding UTF-8 -proc:none -d "$out/classes" -cp "$cp" \
  $(find src/main/java -name '*.java') $(find app/target/generated-sources/r -name '*.java')
javac -nowarn -encoding UTF-8 -proc:none -d "$out/test-classes" -cp "$out/classes:$cp" $(find src/test/java -name '*.java')
cp -r src/test/resources/. "$out/test-classes/"
mkdir -p "$out/test-classes/com/android" && cp -r app/target/test-classes/com/android/tools "$out/test-classes/com/android/"
java -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dapp.target="$out" "${jvm[@]}" \
  -cp "$out/test-classes:$out/classes:$cp" org.junit.runner.JUnitCore "${tests[@]}"
