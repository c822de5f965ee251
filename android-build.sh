#!/usr/bin/env bash
# Called by Maven (initialize): fetches the androidx closure pinned in androidx.lock, unzips its classes
# onto Maven's classpaths, and compiles the resources with Debian's aapt into R classes and the
# resources apk that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if [[ ! -f $T/deps/done || androidx.lock -nt $T/deps/done ]]; then
  rm -rf "$T/deps" "$T/aars" && mkdir -p "$T/deps" "$T/aars" "$T/classes" "$T/test-classes"
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>deps</artifactId><version>1</version><dependencies>'
    while IFS=: read -r g a v type scope; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$type</type>"
      echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done <androidx.lock
    echo '</dependencies></project>'
  } >"$T/deps/pom.xml"
  mvn -q -B -f "$T/deps/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
    -DoutputDirectory="$T/deps"
  while IFS=: read -r g a v type scope; do
    dest=$T/classes; [[ $scope == test ]] && dest=$T/test-classes
    file=$T/deps/$a-$v.$type
    if [[ $type == aar ]]; then
      mkdir -p "$T/aars/$g.$a" && unzip -qo "$file" -d "$T/aars/$g.$a"
      [[ -f $T/aars/$g.$a/classes.jar ]] && file=$T/aars/$g.$a/classes.jar || continue
    fi
    unzip -qo "$file" -d "$dest" -x 'META-INF/versions/*' 'module-info.class' 2>/dev/null || [[ $? == 11 ]]
  done <androidx.lock
  touch "$T/deps/done"
fi

# Copies of the libraries' res in a form that Debian's aapt reads.
rm -rf "$T/res" "$T/gen" && mkdir -p "$T/res" "$T/gen"
args=() packages=()
for aar in "$T"/aars/*; do
  [[ -d $aar/res && -s $aar/R.txt ]] || continue
  cp -r "$aar/res" "$T/res/${aar##*/}"
  find "$T/res/${aar##*/}" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' -e 's#android:lStar="[^"]*"##g' -e '/<attr name="android:lStar"\/>/d' {} +
  args+=(-S "$T/res/${aar##*/}")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${args[@]}" \
  -F "$T/resources.ap_" -J "$T/gen"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java)

mkdir -p "$T/test-classes/com/android/tools"
cat >"$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.alvotia.compassthreeinone
PROPS
