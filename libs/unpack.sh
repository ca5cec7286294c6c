#!/usr/bin/env bash
# Unzips each AAR's classes.jar into this module's classes and its res/ (patched for aapt) into aar-res/.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar-res"
: > "$target/aar-packages.txt"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF'
  for inner in "$dir"/libs/*.jar; do [ -f "$inner" ] && unzip -q -o "$inner" -d "$target/classes" -x 'META-INF/*'; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    echo "$name $pkg" >> "$target/aar-packages.txt"
  elif [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    echo "$name $pkg" >> "$target/aar-packages.txt"
  fi
done
python3 "$(dirname "$0")/patch-res.py" "$target/aar-unpacked" "$target/aar-res"
