#!/bin/bash
# usage: aapt.sh <basedir> <targetdir>
set -euo pipefail
B="$1"; T="$2"; A="$T/aars"; G="$T/generated-sources/r"
FW=/usr/share/android-framework-res/framework-res.apk
# unpack each AAR into its own folder (maven-dependency-plugin has no "aar" unarchiver)
for kind in aar test-aar; do
  for f in "$T/$kind-files"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/${kind}s/$(basename "$f" .aar)"
    [ -f "$d/AndroidManifest.xml" ] || { mkdir -p "$d"; unzip -q -o "$f" -d "$d"; }
  done
done
# aapt1 compatibility patches on the unpacked AAR resources
{ grep -rlE '<id name=' "$A"/*/res 2>/dev/null || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
{ grep -rlE '<attr format="[^"]*" name="android:' "$A"/*/res 2>/dev/null || true; } | xargs -r sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
{ grep -rl '"@id/' "$A"/*/res/layout* 2>/dev/null || true; } | xargs -r sed -i 's#"@id/#"@+id/#g'
S=(); P=()
for d in "$A"/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
PK=$(IFS=:; echo "${P[*]}")
rm -rf "$G"; mkdir -p "$G" "$T/assets"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S[@]}" \
  -I "$FW" --extra-packages "$PK" -J "$G" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.soltador.dainikkatha
P
