#!/usr/bin/env bash
# Makes the AARs that maven-dependency-plugin copied to target/aars/{main,test}
# usable by javac and Robolectric (run by exec-maven-plugin in generate-sources):
#   1. each AAR's classes.jar (+ libs/*.jar) is unzipped into target/classes
#      (test-scope AARs, e.g. androidx.test:monitor, into target/test-classes);
#   2. Debian's aapt (Android 10) compiles src/main/res + the AARs' res/ against
#      framework-res.apk (API 29) into
#        target/generated-sources/r/**/R.java  R of the app (final ids: switch/case
#                                              works) and of every library package
#                                              whose classes use their R (AARs ship none)
#        target/resources.ap_                  binary resources+manifest+assets for Robolectric
#   3. writes target/test-classes/com/android/tools/test_config.properties, which
#      Robolectric reads to find the manifest, the resources and the package.
# Usage: android-res.sh <project basedir> <build dir> <app package>
set -euo pipefail
base=$1; build=$2; pkg=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
aars=$build/aars
gen=$build/generated-sources/r
apk=$build/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# Unzips each groupId.artifactId-version.aar once and prints its directory;
# order: sorted, with the old support library (com.android.support, android.arch) last.
list_aars() { # main|test
  [ -d "$aars/$1" ] || return 0
  find "$aars/$1" -maxdepth 1 -name '*.aar' | sort | while read -r f; do
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; unzip -qo "$f" -d "$d"
      if [ -d "$d/res" ]; then
        # AARs are made for aapt2; rewrite what aapt (v1) rejects:
        #  <id name="x"/> (lifecycle 2.3, savedstate 1.1)      -> <item type="id" name="x"/>
        #  <attr format=".." name="android:x"/> (constraintlayout 2.0): aapt takes it for a
        #    redefinition of a framework attr ("has already been defined") -> drop format
        find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
          s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
          s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
          s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;' {} +
        #  "@id/x" before the "@+id/x" that declares it (material 1.4 layouts): aapt
        #    says "No resource found that matches the given name" -> "@+id/x"
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
      fi
    fi
    echo "$d"
  done | awk '/\/(com\.android\.support|android\.arch)\./ {late[n++]=$0; next} {print} END {for (i = 0; i < n; i++) print late[i]}'
}

# 1. classes. Reverse order: where the support library ships a class AndroidX also
# ships (androidx.versionedparcelable.*, android.support.v4.os.ResultReceiver, ...),
# AndroidX's copy is written last and wins.
unpack_classes() { # main|test <dest>
  mkdir -p "$2"
  list_aars "$1" | tac | while read -r d; do
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack_classes main "$build/classes"
unpack_classes test "$build/test-classes"

# 2. resources
res_args=(-S "$base/src/main/res")        # first -S wins: the app overrides libraries
packages=()
while read -r d; do
  # The support library's res/ is left out: it defines the same enum/flag attrs as
  # AndroidX and aapt fails on each ('Attribute "showAsAction" already defined with
  # incompatible format.'). AndroidX's res/ has the same names, so R classes for the
  # support packages are still generated from it.
  case "$d" in
    */com.android.support.*) ;;
    *) if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi ;;
  esac
  # library code reads its own package's R fields at run time (they were not final
  # when it was compiled): generate that R if its classes reference it
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$pkg" ] && [ -f "$d/classes.jar" ] &&
     unzip -p "$d/classes.jar" '*.class' | grep -aF "${p//.//}/R\$" >/dev/null; then  # no grep -q: SIGPIPE under pipefail
    packages+=("$p")
  fi
done < <(list_aars main; list_aars test)
extra_args=()
if [ ${#packages[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)")
fi

# assets: the AARs' (materialdatetimepicker 3.x loads its fonts from them) + the app's, which win
assets=$build/merged-assets
rm -rf "$assets"; mkdir -p "$assets"
while read -r d; do
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$assets/"; fi
done < <(list_aars main | tac)
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$assets/"; fi
asset_args=()
if [ -n "$(ls -A "$assets")" ]; then asset_args=(-A "$assets"); fi

rm -rf "$gen"; mkdir -p "$gen"
"$AAPT" package -f --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" -I "$FRAMEWORK_RES" \
  -m -J "$gen" --custom-package "$pkg" "${extra_args[@]}" \
  -F "$apk"

# 3. Robolectric (binary resources mode) reads this from the test class path
mkdir -p "$build/test-classes/com/android/tools" "$build/tmp"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
echo "android-res: $(( ${#res_args[@]} / 2 )) res dirs; R for $pkg + ${#packages[@]} library packages"
