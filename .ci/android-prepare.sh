#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that pom.xml copied to target/aar,
# puts their classes on the class folders, makes R and the resource package with Debian's aapt,
# and writes the test_config.properties through which Robolectric finds the resources.
set -euo pipefail
base=$1
target=$2
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"

unpack() { # aar file, class folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$(dirname "$1")/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
        touch "$dir/.done"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x "META-INF/*" >/dev/null 2>&1
    return 0
}

res=(-S "$base/src/main/res")
packages=()
for f in "$aar"/*.aar; do
    unpack "$f" "$target/classes"
    dir=${f%.aar}
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for f in "$aar"/test/*.aar; do
    unpack "$f" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dalriza.dalriza
PROPS
