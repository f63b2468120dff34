#!/usr/bin/env bash
# Unpacks the AAR dependencies into target/, compiles the app's and the AARs' resources with
# aapt into R.java and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar-x/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$T"/aar-test/*.aar; do
    [ -e "$aar" ] && [ ! -e "$T/aar/$(basename "$aar")" ] || continue
    d="$T/aar-x/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" classes.jar -d "$d"
    unzip -qo "$d/classes.jar" -d "$T/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    ${extra:+--extra-packages "$extra"} -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.vellatia.vellatia
PROPS
