#!/usr/bin/env bash
# Build step run by Maven (exec plugin, initialize phase), after the dependency plugin copied the
# AARs into target/aar: unpacks each AAR, puts its classes on the main class path (test-scope AARs
# on the test class path), makes R for the app and every AAR package with Debian's aapt, and writes
# the resource apk and the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=target
rm -rf "$t/aar/x"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" src/main/assets
res=()
pkgs=()
while IFS= read -r aar; do
    rel=${aar#"$t/aar/all/"}
    dir=$t/aar/x/${rel%.aar}
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$t/aar/main/$rel" ]; then
        out=$t/classes
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    else
        out=$t/test-classes
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
done < <(find "$t/aar/all" -name '*.aar' | sort)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.telraro.banglurumetro
PROPS
