#!/bin/bash
# Run by Maven at initialize: unpacks the AARs that copy-dependencies left in target/aar, mends
# their resources for Debian's aapt (v1), makes R for the app and every library package, and
# writes the test config through which Robolectric finds the app.
set -e
cd "$(dirname "$0")/.."
base=$(pwd)
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[ ]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr( format="[^"]*")? name="android:lStar"( format="[^"]*")?[ ]*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ ! -f "$dir/.unzipped" ] || [ ! -d $T/classes/androidx ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' > /dev/null 2>&1
    done
    touch "$dir/.unzipped"
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.xy.kalaichefu | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I $FW -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$T/resources.ap_
android_custom_package=com.xy.kalaichefu
EOF
