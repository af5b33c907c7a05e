#!/usr/bin/env bash
# Called by the pom (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied every AAR dependency (direct and transitive) into
#   <build>/aar-files/main/   (compile/runtime scope AARs)
#   <build>/aar-files/test/   (test-only AARs, e.g. androidx.test:monitor)
#
# It does three things:
#   1. unpacks them into <build>/aar/{main,test}/<groupId>.<artifactId>-<version>/ and
#      puts their code on the class paths: extracts classes.jar and libs/*.jar
#      of main AARs into <build>/classes and of test AARs into <build>/test-classes;
#   2. links app + library resources with Debian's aapt against API 29
#      framework-res.apk: R.java for the app and every library package, plus a
#      binary resource APK (resources.ap_) for Robolectric;
#   3. writes com/android/tools/test_config.properties for Robolectric.
#
# Needs: apt-get install -y aapt android-framework-res   (unzip is used when present)
#
# Usage: android-res.sh <basedir> <build-dir> <app-package>
set -euo pipefail

BASE=$(cd "$1" && pwd)
mkdir -p "$2"
OUT=$(cd "$2" && pwd)
APP_PKG=$3
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
MAIN_AARS=$OUT/aar/main
TEST_AARS=$OUT/aar/test
GEN=$OUT/generated-sources/aapt
APK=$OUT/aapt/resources.ap_
TEST_CONFIG=$OUT/test-classes/com/android/tools/test_config.properties

die() { echo "android-res.sh: $*" >&2; exit 1; }

# unzip when installed, else the JDK's jar tool (slower: one JVM per archive).
if command -v unzip >/dev/null 2>&1 && [ "${ANDROID_RES_NO_UNZIP:-}" != 1 ]; then
  extract() { # <zip> <dest>
    unzip -qqo "$1" -d "$2" >/dev/null || { local rc=$?; [ $rc -eq 1 ] || die "unzip $1 failed ($rc)"; }
  }
else
  extract() { mkdir -p "$2" && (cd "$2" && jar xf "$1") || die "jar xf $1 failed"; }
fi
command -v "$AAPT" >/dev/null 2>&1 || die "'$AAPT' not found: run 'apt-get install -y aapt android-framework-res'"
[ -f "$FRAMEWORK" ] || die "$FRAMEWORK missing: run 'apt-get install -y android-framework-res'"

# ---- 1. AAR code onto the class paths ---------------------------------------
# AAR resources are written for aapt2; rewrite the few constructs aapt1 rejects:
#  - <id name="x"/>                         -> <item type="id" name="x"/>
#  - <attr format="f" name="android:x"/> in a styleable -> drop the format
#    (aapt1 takes it as a re-definition of the framework attribute)
sanitize_res() { # <res dir>
  local f
  find "$1" -path '*/values*/*.xml' -type f | while read -r f; do
    sed -i -E \
      -e 's#<id([[:space:]]+name="[^"]*")[[:space:]]*/>#<item type="id"\1/>#g' \
      -e 's#<id([[:space:]]+name="[^"]*")[[:space:]]*>[[:space:]]*</id>#<item type="id"\1/>#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr[[:space:]]+name="(android:[^"]*)"[[:space:]]+format="[^"]*"#<attr name="\1"#g' \
      "$f"
  done
}

# maven-dependency-plugin:copy-dependencies left the .aar files (a fresh copy on
# every build) in <build>/aar-files/{main,test}. When that set differs from the
# one unpacked last time, unpack it again and rebuild the classes folder from
# scratch, so a removed or re-versioned AAR leaves no stale classes behind
# (javac then recompiles the module). A jar's manifest, signatures and
# module-info would only get in the way in a shared classes folder and are
# dropped; everything else (incl. META-INF/services) is kept.
sync_aars() { # <aar files dir> <unpack dir> <classes dir>
  local files=$1 unpacked=$2 classes=$3
  local list=$unpacked.list now f d j n=0
  mkdir -p "$files"
  now=$(cd "$files" && md5sum -- *.aar 2>/dev/null || true)
  if [ -d "$unpacked" ] && [ -f "$list" ] && [ "$now" = "$(cat "$list")" ] && [ -f "$classes/.aar-classes.stamp" ]; then
    return 0
  fi
  rm -rf "$unpacked" "$classes"
  mkdir -p "$unpacked" "$classes"
  for f in "$files"/*.aar; do
    [ -f "$f" ] || continue
    d=$unpacked/$(basename "$f" .aar)
    extract "$f" "$d"
    [ -d "$d/res" ] && sanitize_res "$d/res"
  done
  for j in "$unpacked"/*/classes.jar "$unpacked"/*/libs/*.jar; do
    [ -f "$j" ] || continue
    extract "$j" "$classes"
    n=$((n + 1))
  done
  rm -rf "$classes"/META-INF/MANIFEST.MF "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA \
         "$classes"/META-INF/*.DSA "$classes"/META-INF/versions "$classes"/module-info.class
  echo "$now" > "$list"
  touch "$classes/.aar-classes.stamp"
  echo "android-res.sh: unpacked $(ls "$unpacked" | wc -l) AARs, extracted $n jars into $classes"
}
sync_aars "$OUT/aar-files/main" "$MAIN_AARS" "$OUT/classes"
sync_aars "$OUT/aar-files/test" "$TEST_AARS" "$OUT/test-classes"

# ---- 2. aapt: R.java + resources.ap_ -----------------------------------------
# App res first: with several -S the first match wins; --auto-add-overlay lets
# later (library) dirs add resources the app does not define.
res_args=(-S "$APP_RES")
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")
pkgs=()
if [ -d "$MAIN_AARS" ]; then
  for d in "$MAIN_AARS"/*/; do
    d=${d%/}
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
    [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && asset_args+=(-A "$d/assets")
    # A library needs its own R class at run time when it has resources (R.txt not empty).
    if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
      p=$(grep -o '[[:space:]]package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/.*package="\([^"]*\)"/\1/' || true)
      [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
    fi
  done
fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

mkdir -p "$(dirname "$APK")"
cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$MANIFEST" -I "$FRAMEWORK"
     "${res_args[@]}" "${asset_args[@]}"
     -J "$OUT/aapt/r" -F "$APK")
[ -n "$extra" ] && cmd+=(--extra-packages "$extra")
cmdline=$(printf '%q ' "${cmd[@]}")

# Skip aapt when nothing it reads changed since the last run.
inputs=("$MANIFEST" "$APP_RES" "$MAIN_AARS.list" "$FRAMEWORK" "${BASH_SOURCE[0]}")
[ -d "$APP_ASSETS" ] && inputs+=("$APP_ASSETS")
if [ -f "$APK" ] && [ -d "$GEN" ] && [ "$cmdline" = "$(cat "$OUT/aapt/aapt-command.txt" 2>/dev/null)" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$APK" -print -quit 2>/dev/null)" ]; then
  echo "android-res.sh: resources up to date"
else
  echo "android-res.sh: aapt with $(( ${#res_args[@]} / 2 )) res dirs, $(echo "$extra" | tr ':' '\n' | grep -c .) extra R packages"
  rm -rf "$OUT/aapt/r"; mkdir -p "$OUT/aapt/r"
  set +e
  "${cmd[@]}" > "$OUT/aapt/aapt.log" 2>&1
  rc=$?
  set -e
  grep -v 'libpng warning: iCCP' "$OUT/aapt/aapt.log" >&2 || true
  printf '%s' "$cmdline" > "$OUT/aapt/aapt-command.txt"
  [ $rc -eq 0 ] || { rm -f "$APK"; die "aapt failed ($rc); command in $OUT/aapt/aapt-command.txt"; }
  # Copy R.java files into the compile source root only where they changed, so
  # that an unchanged build leaves javac nothing to do.
  mkdir -p "$GEN"
  (cd "$OUT/aapt/r" && find . -name '*.java') | while read -r f; do
    if ! cmp -s "$OUT/aapt/r/$f" "$GEN/$f"; then
      mkdir -p "$(dirname "$GEN/$f")"; cp "$OUT/aapt/r/$f" "$GEN/$f"
    fi
  done
  (cd "$GEN" && find . -name '*.java') | while read -r f; do
    [ -f "$OUT/aapt/r/$f" ] || rm -f "$GEN/$f"
  done
fi

# ---- 3. Robolectric build-system API -----------------------------------------
mkdir -p "$(dirname "$TEST_CONFIG")"
cat > "$TEST_CONFIG" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
echo "android-res.sh: wrote $TEST_CONFIG"
