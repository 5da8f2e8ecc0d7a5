#!/usr/bin/env bash
# Puts the AARs that copy-dependencies left in target/aars on the class path (their classes.jar and
# libs/*.jar unpacked into target/classes), then makes R (target/generated-sources/r) and the
# resource APK target/resources.ap_ from src/main/res and the AARs' res with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p $out/classes $out/aar $out/generated-sources/r
res=()
pkgs=()
for aar in $out/aars/*.aar; do
  d=$out/aar/$(basename "$aar" .aar)
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d $out/classes -x 'META-INF/*' 2>/dev/null
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f --auto-add-overlay -m -J $out/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $out/resources.ap_
