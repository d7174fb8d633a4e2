#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks each AAR that Maven copied into target/aar, puts its
# classes on the class path (target/classes), runs Debian's aapt over the app's and the AARs' resources to
# make R for every package, and tells Robolectric where the manifest and resources are.
set -euo pipefail
base=$1; target=$2; framework=$3
mkdir -p "$target/classes" "$target/aar-x" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(); packages=cn.calvito.wifimodule
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        done
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=cn.calvito.jmwifi
PROPS
