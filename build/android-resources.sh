#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path, links the app's res/
# with every AAR's res/ through Debian's aapt into R classes and a resource .ap_ that Robolectric reads, and
# takes Cordova's camera FileProvider from its npm package. Argument: cordova-plugin-camera's version.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=(); resdirs=()
for aar in $T/aars/*.aar; do
  d=$T/aar-res/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$aar" -d "$d" -x 'jni/*' 'assets/*' 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x "META-INF/*" 2>/dev/null || true; done
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    # this aapt rejects <id name="x"/> in values files
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    resdirs+=(-S "$d/res")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'cn.fenritor.vip.ui.ypk' | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=cn.fenritor.vip.ui.ypk
PROPS
cache=$HOME/.cache/cordova-plugin-camera-$1
if [ ! -f "$cache/FileProvider.java" ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack -q "cordova-plugin-camera@$1" >/dev/null && tar xzf ./*.tgz package/src/android/FileProvider.java)
  mkdir -p "$cache" && cp "$tmp/package/src/android/FileProvider.java" "$cache/"
fi
mkdir -p $T/generated-sources/cordova-camera/org/apache/cordova/camera
cp "$cache/FileProvider.java" $T/generated-sources/cordova-camera/org/apache/cordova/camera/
