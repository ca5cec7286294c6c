#!/usr/bin/env bash
# Compiles the app's res/ with every used AAR's res/ (patched by ../libs/patch-res.py) with Debian's
# aapt: the resource file Robolectric loads, the app's R with constant ids, and each library
# package's R (non-constant ids), then points Robolectric at them through test_config.properties.
set -euo pipefail
root=$(cd .. && pwd)
target=$root/app/target
framework=/usr/share/android-framework-res/framework-res.apk
final=$target/generated-sources/r
gen=$final.new
rm -rf "$gen" "$target/aapt" && mkdir -p "$gen" "$target/aapt/app" "$target/aapt/lib"
args=(-M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res")
for res in "$root"/libs/target/aar-res/*/res; do args+=(-S "$res"); done
aapt package -f "${args[@]}" --auto-add-overlay -I "$framework" -F "$target/resources.ap_" -J "$target/aapt/app"
aapt package -f --non-constant-id "${args[@]}" --auto-add-overlay -I "$framework" -J "$target/aapt/lib"
mkdir -p "$gen/com/taldavo/android"
mv "$target/aapt/app/R.java" "$gen/com/taldavo/android/R.java"
while read -r _ pkg; do
  [ "$pkg" = com.taldavo.android ] && continue
  dir="$gen/${pkg//.//}"
  mkdir -p "$dir"
  sed "s/^package com\.taldavo\.android;/package $pkg;/" "$target/aapt/lib/R.java" > "$dir/R.java"
done < <(sort -u -k2 "$root/libs/target/aar-packages.txt")
rm -rf "$final" && mv "$gen" "$final"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.taldavo.android
PROPS
