#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). Input: target/aar/main.txt and target/aar/test.txt, the
#   ':'-separated AAR paths written by dependency:build-classpath (compile/runtime scope, test-only scope).
# Does: 0) unzips each AAR into target/aar/<scope>/<file name>/
#       1) puts each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#       2) aapt v1: compiles app res + all AAR res -> R.java for the app and every AAR package (same ids),
#          and a resource APK (resources.arsc, binary XML, manifest, assets) for Robolectric
#       3) writes com/android/tools/test_config.properties (what Robolectric reads) into target/test-classes
set -euo pipefail
B=$(cd "${1:-.}" && pwd)
T="$B/target"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
APP_PACKAGE="${APP_PACKAGE:-$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)}"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/android"

# Rewrite aapt2-era resource XML into what aapt v1 accepts (in place, on copies under target/):
#  <id name="x"/>                        -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/>  -> <attr name="android:x"/>  (v1: "already defined")
#  "@id/x" in layouts (forward reference) -> "@+id/x"                  (v1: "No resource found")
aapt1_dialect() {
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$1" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

unjar() { # $1 = jar, $2 = dest dir
  (cd "$2" && jar xf "$1" && rm -f META-INF/MANIFEST.MF)
}

resargs=(); pkgs=()
for scope in main test; do
  dest="$T/classes"; [ $scope = test ] && dest="$T/test-classes"
  mkdir -p "$dest"
  list="$T/aar/$scope.txt"
  [ -s "$list" ] || continue
  IFS=: read -r -a aars < "$list" || true   # file has no final newline
  for aar in "${aars[@]}"; do
    d="$T/aar/$scope/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && (cd "$d" && jar xf "$aar")
      if [ -d "$d/res" ]; then aapt1_dialect "$d/res"; fi
    fi
    if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar" "$dest"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unjar "$j" "$dest"; fi; done
    [ $scope = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
    # every library that has resources or references any (non-empty R.txt) needs its own R class
    if { [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; } || [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && pkgs+=("$p")
    fi
  done
done
# the shared library's screens (com.ralvaria.kolb_general) use the app's resources through their own R
extra=$(printf '%s\n' "${pkgs[@]}" com.ralvaria.kolb_general | sort -u | paste -sd:)

assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")

# the app's own res goes through the same rewrite, on a copy
rm -rf "$T/android/app-res" && cp -r "$B/src/main/res" "$T/android/app-res" && aapt1_dialect "$T/android/app-res"
rm -rf "$T/generated-sources/r"/*
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$T/android/app-res" "${resargs[@]}" \
  "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$T/android/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-res: $(ls "$T/aar/main" | wc -l) main AARs, R for $APP_PACKAGE + ${#pkgs[@]} packages"
