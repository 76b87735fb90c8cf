#!/usr/bin/env bash
# Android part of the Maven build (no Android SDK here): puts the AAR libraries' classes on the class
# paths, merges the manifests and links the resources with Debian's aapt2 into R.java and the
# resource apk that Robolectric reads. Called by maven-antrun-plugin with: <build dir> <merger class path>
set -euo pipefail
T=$1
MERGER_CP=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# a changed set of libraries starts the unpacked classes afresh
set_now=$(ls "$T/aars" "$T/aars-test" | md5sum)
if [ "$(cat "$T/aar/.set" 2>/dev/null)" != "$set_now" ]; then
  rm -rf "$T/aar" "$T/classes" "$T/test-classes" "$T/aapt/flat"
  mkdir -p "$T/aar"; echo "$set_now" > "$T/aar/.set"
fi
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/aapt/flat" "$T/generated-sources/r"

unpack() { # $1: folder of .aar files, $2: class folder their classes go into
  for a in "$T/$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar)
    if [ ! -d "$T/aar/$n" ]; then mkdir -p "$T/aar/$n"; unzip -qo "$a" -d "$T/aar/$n"; fi
    if [ ! -e "$T/$2/.aar-$n" ]; then
      for j in "$T/aar/$n/classes.jar" "$T/aar/$n"/libs/*.jar; do
        [ -e "$j" ] && unzip -qo "$j" -d "$T/$2"
      done
      touch "$T/$2/.aar-$n"
    fi
  done
}
unpack aars classes
unpack aars-test test-classes

libs=()
for a in "$T"/aars/*.aar; do libs+=("$T/aar/$(basename "$a" .aar)"); done

manifests=$(for l in "${libs[@]}"; do [ -f "$l/AndroidManifest.xml" ] && printf '%s:' "$l/AndroidManifest.xml"; done)
java -cp "$MERGER_CP" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml \
  --libs "${manifests%:}" --out "$T/aapt/AndroidManifest.xml" --placeholder applicationId=com.caldavel.chesswms \
  > "$T/aapt/merger.log" 2>&1 || { cat "$T/aapt/merger.log"; exit 1; }

overlays=()
for l in "${libs[@]}"; do
  n=$(basename "$l")
  # the old support library's values repeat AppCompat's: only its drawables are added, its classes
  # read them through its R below
  case $n in appcompat-v7-*|support-*|recyclerview-v7-*)
    if [ ! -f "$T/aapt/flat/$n.zip" ]; then
      rm -rf "$T/aapt/$n-res"; mkdir -p "$T/aapt/$n-res"; cp -r "$l"/res/drawable* "$T/aapt/$n-res/" 2>/dev/null || true
      aapt2 compile --dir "$T/aapt/$n-res" -o "$T/aapt/flat/$n.zip"
    fi
    overlays+=(-R "$T/aapt/flat/$n.zip"); continue ;;
  esac
  if [ -d "$l/res" ] && [ -n "$(ls -A "$l/res")" ]; then
    [ -f "$T/aapt/flat/$n.zip" ] || aapt2 compile --dir "$l/res" -o "$T/aapt/flat/$n.zip"
    overlays+=(-R "$T/aapt/flat/$n.zip")
  fi
done
rm -f "$T/aapt/app.zip"
if [ -d src/main/res ]; then aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"; overlays+=(-R "$T/aapt/app.zip"); fi
assets=()
# assets sit in src/main/resources/assets: on the class path too, where iText reads the report font
[ -d src/main/resources/assets ] && assets=(-A src/main/resources/assets)
# the libraries' assets too, as the apk merges them (the date picker's fonts)
for l in "${libs[@]}"; do if [ -d "$l/assets" ]; then assets+=(-A "$l/assets"); fi; done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt2 link -o "$T/aapt/resources.ap_" --manifest "$T/aapt/AndroidManifest.xml" -I "$FRAMEWORK" \
  --auto-add-overlay --java "$T/generated-sources/r" "${assets[@]}" "${overlays[@]}"

# The libraries read their own R: each gets an R whose nested classes inherit the app's fields.
R=$T/generated-sources/r/com/caldavel/chesswms/R.java
sed -i 's/public static final class/public static class/' "$R"
kinds=$(grep -o 'public static class [a-z_]*' "$R" | awk '{print $4}')
for l in "${libs[@]}"; do
  [ -f "$l/R.txt" ] && [ -s "$l/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$l/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != com.caldavel.chesswms ] || continue
  d=$T/generated-sources/r/${pkg//.//}
  mkdir -p "$d"
  { echo "package $pkg;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends com.caldavel.chesswms.R.$k {}"; done
    echo "}"; } > "$d/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/aapt/resources.ap_
android_merged_manifest=$T/aapt/AndroidManifest.xml
PROPS
