#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied into target/aars (classes into target/classes,
# res for aapt), makes R with Debian's aapt and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar" "$t/generated-sources/r"

unpack() { # aar dir-for-classes
  local aar=$1 out=$2 name d
  name=$(basename "$aar" .aar)
  d=$t/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    # aapt 1 reads neither <id name/> nor format= on android: attrs inside declare-styleable
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' \
        -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g'
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' -d "$out"
  done
  return 0
}

res_args=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$t/classes"
  d=$t/aar/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$t"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$t/aars/$(basename "$aar")" ] && continue
  unpack "$aar" "$t/test-classes"
done

# the app's own R packages beside com.pb.book (platform.face and platform.offlinelog ship their R.java)
pkgs+=(platform.mediapicker platform.push platform.photo)
extra=$(IFS=:; echo "${pkgs[*]}")

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" --custom-package com.pb.book --extra-packages "$extra" \
  -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.pb.book
PROPS
