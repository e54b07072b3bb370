#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied, puts its classes on the
# class path (target/classes or, for test-only AARs, target/test-classes),
# compiles all Android resources with Debian's aapt into one resource APK + R.java,
# and writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$PWD; T=${BUILD_DIR:-$BASE/target}
APP_PACKAGE=${APP_PACKAGE:?}; JETIFY=${JETIFY:-false}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

EX=$T/aar; OUT_R=$T/generated-sources/r; AP=$T/android/resources.ap_; ASSETS=$T/android/assets
STAMP=$T/android/.stamp
key=$( { ls "$T"/aars/main "$T"/aars/all; echo "$JETIFY"; { find src/main/res src/main/AndroidManifest.xml src/main/assets -type f -printf "%p %s %T@\n" 2>/dev/null || true; } | sort; } | md5sum | cut -d' ' -f1)
TC=$T/test-classes/com/android/tools/test_config.properties
# the stub server's TLS key for the hosts in stubs/backend/hosts, and a trust store with its certificate (see pom argLine)
TLS=$T/tls
if [ ! -f "$TLS/truststore.p12" ] || [ stubs/backend/hosts -nt "$TLS/truststore.p12" ]; then
  rm -rf "$TLS"; mkdir -p "$TLS"
  SAN=$(awk '$1 == "127.0.0.1" && $2 != "localhost" { printf "%sdns:%s", n++ ? "," : "", $2 }' stubs/backend/hosts)
  keytool -genkeypair -alias backend -keyalg RSA -validity 3650 -dname CN=backend-stand-in -ext "SAN=$SAN" \
    -keystore "$TLS/backend.p12" -storepass stand-in
  keytool -exportcert -alias backend -keystore "$TLS/backend.p12" -storepass stand-in -file "$TLS/backend.crt"
  keytool -importcert -noprompt -alias backend -file "$TLS/backend.crt" -keystore "$TLS/truststore.p12" -storepass stand-in
fi
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$key" ] && [ -f "$AP" ] && [ -f "$TC" ] && [ -d "$T/classes/androidx" ]; then
  echo "android-prepare: up to date"; exit 0
fi
rm -rf "$EX" "$OUT_R" "$T/android"; mkdir -p "$EX" "$OUT_R" "$ASSETS" "$T/classes" "$T/test-classes"

jetify() { # $1 in.aar $2 out.aar
  java -cp "$T/jetifier/*" "$BASE/build-tools/Jetify.java" "$1" "$2"
}

needs_jetifier() { # does this AAR still reference the old support library? (no pipes: pipefail + grep -q)
  local w=$EX/.scan; rm -rf "$w"; mkdir -p "$w"; unzip -qo "$1" -d "$w"
  [ -f "$w/classes.jar" ] && unzip -qo "$w/classes.jar" -d "$w/classes"
  grep -rqa 'android[./]support[./]' "$w"; local rc=$?; rm -rf "$w"; return $rc
}

RES_ARGS=(); PKGS=()
for aar in "$T"/aars/all/*.aar; do
  name=$(basename "$aar" .aar); dest=$T/classes
  [ -f "$T/aars/main/$name.aar" ] || dest=$T/test-classes          # test-scope-only AAR
  src=$aar
  if [ "$JETIFY" = true ] && [[ $name != androidx.* ]] && needs_jetifier "$aar"; then
    src=$EX/$name.jetified.aar; jetify "$aar" "$src"; echo "jetified $name"
  fi
  d=$EX/$name; mkdir -p "$d"; unzip -qo "$src" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  # aapt v1 does not know the <id name="x"/> short form written by newer AGP versions
  if [ -d "$d/res" ]; then
    grep -rlZ '<id name=' "$d/res" --include='*.xml' | xargs -0r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done

mkdir -p "$T/android"
# fold attrs defined by several libraries (e.g. appcompat-v7 next to androidx.appcompat), first -S wins
java "$BASE/build-tools/DedupeAttrs.java" src/main/res $(printf '%s\n' "${RES_ARGS[@]}" | grep -v '^-S$')
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  $( [ -d src/main/assets ] && cp -r src/main/assets/. "$ASSETS/"; [ -n "$(ls -A "$ASSETS")" ] && echo "-A $ASSETS" ) \
  -I "$FRAMEWORK" -J "$OUT_R" -F "$AP"

# One merged resource table => every library R is identical to the app's. Instead of aapt's
# --extra-packages (one full copy per library: ~600k lines to compile), make the app's R.<type>
# classes non-final and give each library package R.<type> subclasses: the JVM resolves
# getstatic androidx/appcompat/R$attr.x through the superclass.
APP_R=$OUT_R/${APP_PACKAGE//./\/}/R.java
sed -i -E 's/^    public static final class ([a-z_]+) \{/    public static class \1 {/' "$APP_R"
TYPES=$(grep -oE '^    public static class [a-z_]+' "$APP_R" | awk '{print $4}')
for pkg in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  dir=$OUT_R/${pkg//./\/}; mkdir -p "$dir"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PACKAGE.R.$t {}"; done
    echo "}"; } > "$dir/R.java"
done

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$AP
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_custom_package=$APP_PACKAGE
EOF
echo "$key" > "$STAMP"
echo "android-prepare: $(ls "$T"/aars/all/*.aar | wc -l) AARs, $(printf '%s\n' "${PKGS[@]}" | sort -u | wc -l) library R packages"
