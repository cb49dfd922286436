#!/usr/bin/env bash
# Generates R for the app's packages and for each library, and packs the resources into
# target/resources.ap_, which Robolectric reads (see test_config.properties below).
set -euo pipefail
root=$1; target=$2; libs=$3
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
args=()
while read -r res; do args+=(-S "$res"); done < "$libs/aar-res.list"
extra=$(paste -sd: "$libs/aar-packages.list")
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package tv.solvinia.mol3.real3 \
  --extra-packages "tv.solvinia.settings:$extra" \
  -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=tv.solvinia.mol3.real3
PROPS
# aapt1 has no navigation resource type: the graphs are in res/xml, and R.navigation names them.
for r in $(find "$gen" -name R.java); do
  nav=$(awk '/public static final class xml \{/ {x=1; next} x && /^    \}/ {x=0} x && /int nav_/' "$r")
  [ -n "$nav" ] && awk -v nav="$nav" 'NR==1 {print; next} /^public final class R \{/ {print; print "    public static final class navigation {"; print nav; print "    }"; next} {print}' "$r" > "$r.tmp" && mv "$r.tmp" "$r"
done
# android:lStar (API 31) is unknown to Debian's framework-res, so unpack-aars.sh drops it from the libraries'
# ColorStateListItem; put it back in R (id 0x01010647, in sorted place) for androidx.core's colour-state-list
# inflater, which reads ColorStateListItem_android_lStar at run time.
for r in $(grep -l 'int\[\] ColorStateListItem = ' $(find "$gen" -name R.java)); do
  perl -0pi -e 's/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f, )(0x7f[0-9a-f]+, 0x7f[0-9a-f]+\s*\})/${1}0x01010647, $2/ && s/ColorStateListItem_alpha = 2;/ColorStateListItem_alpha = 3;/ && s/ColorStateListItem_lStar = 3;/ColorStateListItem_lStar = 4;\n        public static final int ColorStateListItem_android_lStar = 2;/' "$r"
done
