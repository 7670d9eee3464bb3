#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files/{main,test}: their classes go into target/classes (test-only
# ones into target/test-classes), their res and assets are linked with the app's by Debian's aapt into
# target/resources.ap_ and R.java (the app's package, and with --extra-packages every AAR's package).
# Then writes Robolectric's test_config.properties.
set -eu
cd "$(dirname "$0")/.."
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/merged-assets"

unpack() { # aar file, classes dir
  local name dir; name=$(basename "$1" .aar); dir=$t/aars/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; (cd "$dir" && jar xf "$1"); fi
  [ -f "$2/.aar-$name" ] && return
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
  rm -rf "$2/META-INF"; touch "$2/.aar-$name"
}
for a in "$t"/aar-files/main/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/aar-files/test/*.aar; do [ -f "$t/aar-files/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes"; done

res=(-S src/main/res) packages=()
cp -r src/main/assets/. "$t/merged-assets/" 2>/dev/null || true
for a in "$t"/aar-files/main/*.aar; do
  dir=$t/aars/$(basename "$a" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  # support-library res can't be linked beside androidx's: their R classes point at the androidx names
  case $(basename "$a") in com.android.support.*) continue;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$t/merged-assets/"
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx com.jaldevel.android | sort -u | paste -sd:)
rm -f "$t/resources.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A "$t/merged-assets" -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_" 2>&1 | grep -v 'nothing matches overlay file' || true
[ -f "$t/resources.ap_" ] && [ -f "$t/generated-sources/r/com/jaldevel/android/R.java" ]

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/merged-assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.jaldevel.android
PROPS
