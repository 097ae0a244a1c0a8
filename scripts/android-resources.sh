#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AndroidX/library AARs into
# target/classes, compiles the app's and the AARs' resources into R and target/resources.ap_
# with Debian's aapt, and writes the file that points Robolectric at the manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target

# AARs: classes (and libs/*.jar) into target/classes, res dirs and packages for aapt.
rm -rf "$T/aar-exploded"
mkdir -p "$T/aar-exploded" "$T/classes" "$T/generated-sources/r"
res_args=()
packages="com.talvalin.insurance:com.minofen.appbasemodule"
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar-exploded/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$packages" \
  -F "$T/resources.ap_"

# Robolectric reads the manifest, the resource apk and the package from here.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=lorvilio.Appstore.Prd
PROPS
