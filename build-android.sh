#!/usr/bin/env bash
# Run by Maven in generate-sources: puts every AAR's classes into target/classes, makes R with aapt
# from the app's res and the AARs' res, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/classes" "$t/maven-status" "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/classes/com/android/tools" "$t/aar" "$t/generated-sources/r"
res=() pkgs=()
IFS=: read -ra aars <"$t/aars.txt" || true
for a in "${aars[@]}"; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$t/classes"
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
cat >"$t/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.garveto.newbharatbiz
EOF
