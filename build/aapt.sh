#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies left in target/aars: their classes go to target/classes
# (Maven cannot put an .aar on the classpath), their res/ to aapt, which makes R and the resource
# package that Robolectric loads through test_config.properties.
set -eu
T=target
res=() pkgs=com.lorlenor
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for aar in "$T"/aars/*.aar; do
  dir="${aar%.aar}"
  mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
  [ -f "$dir/classes.jar" ] && (cd "$T/classes" && jar xf "../../$dir/classes.jar")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --auto-add-overlay --extra-packages "$pkgs"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.banmen.pianoview
PROPS
