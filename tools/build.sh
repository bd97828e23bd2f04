#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by exec-maven-plugin from pom.xml:
#   resources     unpack the AARs, pin the given R ids (public.xml), package the resources with aapt
#   compile       Kotlin (with Android Extensions) and Java sources into target/classes
#   test-compile  the tests into target/test-classes
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
KOTLINC_CP=$(ls $T/kotlinc/*.jar | grep -v android-extensions | tr '\n' ':')
EXTENSIONS=$(ls $T/kotlinc/kotlin-android-extensions-*.jar)

kotlinc() {  # kotlinc <classpath> <out> <sources...>
  local cp=$1 out=$2; shift 2
  java -Xmx2g -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 1.8 -Xskip-metadata-version-check -nowarn -Xnullability-annotations=@android.annotation:warn \
    -Xplugin="$EXTENSIONS" \
    -P "plugin:org.jetbrains.kotlin.android:package=com.dalvora.client_broadcast" \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -cp "$cp" -d "$out" "$@"
}

case "$1" in
resources)
  rm -rf $T/aar $T/aar-classes $T/gen.new $T/public-res && mkdir -p $T/aar $T/aar-classes $T/gen.new $T/public-res/values
  resdirs=() packages=()
  for a in $T/aar-files/*.aar; do
    d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/aar-classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/aar-classes; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # newer aapt2 forms that Debian's aapt reads otherwise
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
      resdirs+=(-S "$d/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  python3 tools/public_xml.py src/main/res $T/public-res/values/public.xml src/main/java/com/dalvora/client_broadcast/R.java src/main/java/com/gartetix/lib_base/R.java src/main/java/com/yanzhenjie/zbar/R.java
  aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/gen.new -M src/main/AndroidManifest.xml \
    -S $T/public-res -S src/main/res "${resdirs[@]}" -A src/main/assets -I $FRAMEWORK \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_
  # the given R classes stay the R of the app's own packages
  rm -f $T/gen.new/com/dalvora/client_broadcast/R.java $T/gen.new/com/gartetix/lib_base/R.java $T/gen.new/com/yanzhenjie/zbar/R.java
  rm -rf $T/gen && mv $T/gen.new $T/gen
  mkdir -p $T/test-config/com/android/tools
  cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dalvora.client_broadcast
PROPS
  ;;
compile)
  cp="$(cat $T/classpath.txt):$T/aar-classes"
  out=${OUT:-$T/classes}; mkdir -p "$out"
  kotlinc "$cp" "$out" src/main/java stubs $T/gen
  find src/main/java stubs $T/gen -name '*.java' > "$out.java-sources.txt"
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -cp "$cp:$out" -d "$out" @"$out.java-sources.txt"
  ;;
test-compile)
  # test-parameter-injector's metadata crashes this Kotlin compiler; no test uses it
  cp="$(tr ':' '\n' < $T/test-classpath.txt | grep -v test-parameter-injector | paste -sd:):$T/aar-classes:$T/classes"
  mkdir -p $T/test-classes
  kotlinc "$cp" $T/test-classes src/test/java
  ;;
esac
