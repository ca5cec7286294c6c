#!/usr/bin/env bash
# While the first commit's files don't all compile: compiles the .kt files (Java sources are read
# for their symbols) and prints their errors; on success their classes land in
# app/target/kotlin-classes, where .ci/javac-count.sh finds them.
set -uo pipefail
cd "$(dirname "$0")/.."
log=$(mktemp)
mvn -B -q -pl app org.jetbrains.kotlin:kotlin-maven-plugin:2.2.0:compile@compile > "$log" 2>&1
rc=$?
grep -E '^\[ERROR\] file:' "$log" | sed 's|^\[ERROR\] file://'"$PWD"'/||'
echo "kotlin errors: $(grep -cE '^\[ERROR\] file:' "$log")"
if [ $rc -eq 0 ]; then rm -rf app/target/kotlin-classes && mkdir -p app/target/kotlin-classes && cp -r app/target/classes/. app/target/kotlin-classes/; fi
