#!/bin/bash
# Compiles src/main/AndroidManifest.xml and src/main/res (with the AARs' res folders that build/aars extracted)
# into the R classes (the app's and the libraries') and a resource apk, and writes Robolectric's
# test_config.properties pointing at them.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out/r" "$out/test-config/com/android/tools"
args=(-S "$root/src/main/res")
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
packages=()
for res in "$root"/target/aar-res/*/res; do
  args+=(-S "$res")
  packages+=("$(basename "$(dirname "$res")")")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out/r" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.pubg_speedup.ram_freeup.game_booster.master_vpn
PROPS
