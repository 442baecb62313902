#!/usr/bin/env bash
# Puts each AAR's classes on the class path (unpacked into target/classes, which javac, kotlinc and
# surefire all read), runs Debian's aapt over src/main/res, stubs/res and the AARs' res folders to
# write the R sources and the resource apk, and tells Robolectric where they are.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
classes=$target/classes
# a fresh class folder each build: no class of a source that is no longer built stays behind
rm -rf "$classes" "$target/kotlin-classes"
mkdir -p "$classes" "$target/generated-sources/r"
jar=${JAVA_HOME:+$JAVA_HOME/bin/}jar
res_args=() packages=()
aar_classes=$target/aar-classes
mkdir -p "$aar_classes"
for file in "$target"/aar-files/*.aar; do
  aar=$target/aars/$(basename "$file" .aar)/
  [ -d "$aar" ] || (mkdir -p "$aar" && cd "$aar" && "$jar" xf "$file")
  if [ ! -e "$aar/.extracted" ]; then
    for j in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$j" ] && (cd "$aar_classes" && "$jar" xf "$j")
    done
    rm -rf "$aar_classes/META-INF"
    touch "$aar/.extracted"
  fi
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
cp -r "$aar_classes/." "$classes/"
# packages whose R the app's code imports
packages+=(welsanor.com.root com.welsanor.call com.welsanor.contacts com.welsanor.frsiplibrary
  com.welsanor.imagechooser com.welsanor.messaging com.welsanor.settings com.welsanor.virtualmeeting
  com.welsanor.meetMe com.welsanor.pushtotalk com.rockerhieu.emojicon com.ipaulpro.afilechooser)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
app_res=(-S "$root/src/main/res")
[ -d "$root/stubs/res" ] && app_res+=(-S "$root/stubs/res")
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${app_res[@]}" "${res_args[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.welsanor.frsipMobile.indosat
PROPS
