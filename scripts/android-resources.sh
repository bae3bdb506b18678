#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and compiles the app's and the libraries' resources
# with Debian's aapt (R classes + resources.ap_), then tells Robolectric where they are.
# Called by Maven (pom.xml, generate-sources) with the build directory as its argument.
set -euo pipefail
B="$1"
cd "$(dirname "$0")/.."
if [ ! -f "$B/aar/.done" ]; then
  rm -rf "$B/aar"; mkdir -p "$B/aar" "$B/classes"
  for f in "$B"/aars/*.aar; do
    d="$B/aar/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$B/classes"
    done
  done
  rm -rf "$B/classes/META-INF"; touch "$B/aar/.done"
fi
res=(); pkgs=()
for d in "$B"/aar/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # The transition library's R is a first-commit source file.
  [ "$p" = "android.support.transition" ] || pkgs+=("$p")
done
mkdir -p "$B/generated-sources/r" "$B/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" -F "$B/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.wee.store
PROPS
