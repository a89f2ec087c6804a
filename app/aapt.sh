#!/usr/bin/env bash
# Makes R (for com.dalrilio and each library package) and the resource apk that Robolectric reads,
# from src/main/res and the AARs' res folders that aars/unpack.sh laid out.
# Arguments: the project's root, aars/target, this module's target.
set -euo pipefail
root=$1 aars=$2 target=$3
gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen" "$target/test-classes/com/android/tools"
args=()
for res in "$aars"/res/*; do args+=(-S "$res"); done
packages=$(grep -v '^$' "$aars/packages.txt" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dalrilio
PROPS
