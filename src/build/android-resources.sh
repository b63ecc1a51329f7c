#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project's base directory.
#   $1  build directory (target)     $2  the project's own extra R packages, colon-separated (may be empty)
# Input : target/aar-main/*.aar and target/aar-test/*.aar (copied there by maven-dependency-plugin)
# Output: AAR classes in target/classes (test AARs: target/test-classes), R.java for the app and
#         every library package in target/generated-sources/r, target/resources.ap_ (resources +
#         assets, what Robolectric loads) and com/android/tools/test_config.properties for Robolectric.
# Needs : Debian packages aapt (brings aapt2), android-framework-res, unzip, perl.
set -euo pipefail
T=$(realpath "$1"); OWN_PKGS=${2:-}; APP=$PWD
FW=/usr/share/android-framework-res/framework-res.apk   # Android 10 = API 29 framework resources
W=$T/android
# everything below is rebuilt each run (kotlinc and javac fill target/classes afterwards), so that no class
# of an AAR version since replaced lingers
rm -rf "$W" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
mkdir -p "$W/aar" "$W/flat" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# 1. Explode the AARs; put classes.jar and libs/*.jar contents where javac, kotlinc and surefire look.
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in "$T"/aar-$scope/*.aar; do
    [ -e "$f" ] || continue
    d=$W/aar/$scope/$(basename "$f" .aar)
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
  done
  rm -rf "$out/module-info.class" "$out/META-INF/versions" "$out/META-INF/MANIFEST.MF"
done

# 2. Compile each library's res/ with aapt2 (Debian's is from Android 10). It links against API 29, so
#    drop -v30+ qualified folders, and expand <macro> (an AAPT2 feature of Android 12, used by material).
libs=(); pkgs=""
for d in "$W"/aar/main/*/; do
  d=${d%/}
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then   # the library's code may use its own R class
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs $p"
  fi
  [ -d "$d/res" ] || continue
  find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  m=$(grep -rlE '<macro |@macro/' "$d/res" || true)
  if [ -n "$m" ]; then
    perl -0777 -i -pe 'BEGIN { for my $f (@ARGV) { open my $h, "<", $f or die; local $/; my $s = <$h>;
        $m{$1} = $2 while $s =~ m{<macro name="([^"]+)">([^<]*)</macro>}g } }
      s{^[ \t]*<macro name="[^"]*">[^<]*</macro>\n}{}mg;
      s{\@macro/(\w+)}{$m{$1} // die "unknown macro $1"}ge' $m
  fi
  aapt2 compile --dir "$d/res" -o "$W/flat/$(basename "$d").zip"
  libs+=(-R "$W/flat/$(basename "$d").zip")
done

# 3. androidx.core's styleables name android:attr/lStar (API 31, id 0x01010647), absent from API 29:
#    link against a one-attribute "android" package as a second -I.
mkdir -p "$W/lstar/res/values"
echo '<manifest package="android"/>' > "$W/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$W/lstar/res/values/values.xml"
aapt2 compile --dir "$W/lstar/res" -o "$W/lstar/res.zip"
aapt2 link --manifest "$W/lstar/AndroidManifest.xml" "$W/lstar/res.zip" -o "$W/lstar.apk"

# 4. Link: app resources last (they win), assets in; R.java for the app and its own extra packages.
aapt2 compile --dir "$APP/src/main/res" -o "$W/flat/app.zip"
opts=(); [ -d "$APP/src/main/assets" ] && opts+=(-A "$APP/src/main/assets")
[ -n "$OWN_PKGS" ] && opts+=(--extra-packages "$OWN_PKGS")
aapt2 link -I "$FW" -I "$W/lstar.apk" --manifest "$APP/src/main/AndroidManifest.xml" \
  "${libs[@]}" -R "$W/flat/app.zip" --auto-add-overlay "${opts[@]}" \
  --java "$T/generated-sources/r" -o "$T/resources.ap_"

# 4b. An R class for each library package: tiny subclasses of the app's R classes (the JVM resolves a
#     static field through the superclass), rather than --extra-packages, which copies the whole 2 MB
#     R.java once per library (30 in the recipe) and slows javac + kotlinc markedly.
app_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$APP/src/main/AndroidManifest.xml" | head -1)
app_r=$T/generated-sources/r/${app_pkg//.//}/R.java
sed -i 's/^  public static final class /  public static class /' "$app_r"
types=$(sed -n 's/^  public static class \([a-z_]*\) {$/\1/p' "$app_r")
for p in $pkgs; do
  f=$T/generated-sources/r/${p//.//}/R.java; [ -e "$f" ] && continue   # app or own package
  mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app_pkg.R.$t {}"; done
    echo "}"; } > "$f"
done

# 5. Tell Robolectric (binary resources mode) where the manifest and the resources APK are.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$APP/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
EOF
