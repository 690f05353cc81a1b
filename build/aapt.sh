#!/bin/sh
# Unpacks the AARs that Maven copied (their classes into target/classes, their resources for aapt)
# and runs Debian's aapt once: R.java for this project and every AAR package, and target/resources.ap_.
set -e
aars="$1"; gen="$2"
top=$(cd "$(dirname "$0")/.." && pwd)
work="$top/target/aar-unpacked"
rm -rf "$work" "$gen"; mkdir -p "$work" "$gen" "$top/target/classes"
res_args=""; packages="com.telvonix.sdk.ugc:com.telvonix.sdk.xd"
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$work/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$top/target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 does not know aapt2's <id name="x"/> inside values files.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' {} +
        res_args="$res_args -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" $res_args \
    -A "$top/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J "$gen" -F "$top/target/resources.ap_"
