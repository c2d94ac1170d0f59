#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on Maven's class paths
# (target/classes, test-only ones target/test-classes) and compiles the app's and the libraries'
# resources with Debian's aapt into R classes and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
U=$T/aar/unpacked
mkdir -p $T/classes $T/test-classes $U $T/generated-sources/aapt
res_args=() packages=()
for aar in $T/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$T/test-classes
  [ -f "$T/aar/main/$name.aar" ] && out=$T/classes
  dir=$U/$name
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    # Debian's aapt reads neither the <id name=".."/> shorthand nor the android:lStar attribute.
    if [ -d "$dir/res" ]; then
      { grep -rl '<id name=\|android:lStar' "$dir/res" || true; } | while read -r f; do
        sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
               -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' \
               -e 's/<item name="android:lStar">[^<]*<\/item>//g' "$f"
      done
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ "$out" = "$T/classes" ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
  --extra-packages "$extra" -F $T/app.ap_
