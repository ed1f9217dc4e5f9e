#!/usr/bin/env bash
# The Android Gradle plugin's part of the build, for Maven (run by exec-maven-plugin at generate-sources):
# unpacks the AARs that Maven resolved (target/aars.txt) and puts their classes in target/classes, links
# src/main/res over the libraries' res with Debian's aapt (v1) against Debian's framework-res.apk, writes the
# app's R and an R for each library package from its R.txt with the app's ids, and tells Robolectric where
# the manifest and the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# The three library packages whose R.java ships in src/main/java.
KEPT_R=" androidx.cardview androidx.lifecycle.viewmodel.ktx androidx.lifecycle.viewmodel.savedstate "
# Resource overlay order: a library comes before the libraries it depends on.
ORDER="material banner permissionx flexbox glide gpuimage navigation-ui navigation-fragment navigation-runtime
navigation-common constraintlayout appcompat appcompat-resources viewpager2 recyclerview swiperefreshlayout
coordinatorlayout drawerlayout transition fragment activity cardview vectordrawable-animated vectordrawable"

rm -rf "$T/aar" "$T/res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res" "$T/classes" "$T/generated-sources/r" "$T/rtxt" "$T/test-classes/com/android/tools"

declare -A PKG
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  name=$(basename "$aar" .aar)
  name=${name%-[0-9]*}
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"; done
  PKG[$name]=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done

# Library res rewritten into what aapt v1 reads (it predates these AAPT2 forms).
res_dirs=()
for name in $ORDER $(ls "$T/aar"); do
  src="$T/aar/$name/res"
  dst="$T/res/$name"
  [ -d "$src" ] && [ ! -d "$dst" ] && [ -n "$(ls -A "$src")" ] || continue
  cp -r "$src" "$dst"
  find "$dst" -path '*/values*/*.xml' -exec perl -0pi -e '
    s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
    s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
    s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g;
    s#<attr format="[^"]*" name="android:#<attr name="android:#g;
    s#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" name="$1">$2</item>#g;
  ' {} +
  find "$dst" -path '*/layout*/*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
  res_dirs+=(-S "$dst")
done

extra=()
for name in "${!PKG[@]}"; do
  [ -s "$T/aar/$name/R.txt" ] || continue
  case "$KEPT_R" in *" ${PKG[$name]} "*) continue;; esac
  extra+=("${PKG[$name]}")
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I "$FRAMEWORK" -J "$T/rtxt" --output-text-symbols "$T/rtxt" -F "$T/app-res.apk"
mkdir -p "$T/generated-sources/r/com/garbevel/app"
mv "$T/rtxt/com/garbevel/app/R.java" "$T/generated-sources/r/com/garbevel/app/R.java"

# Each library package's R: the fields of its own R.txt, with the ids the app's link gave them.
for name in "${!PKG[@]}"; do
  pkg=${PKG[$name]}
  case " ${extra[*]} " in *" $pkg "*) ;; *) continue;; esac
  out="$T/generated-sources/r/${pkg//.//}/R.java"
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; $1 = $2 = $3 = ""; val[k] = substr($0, 4); next }
    { k = $2 " " $3; if (k in val) { types[$2] = 1; line[$2] = line[$2] "    public static " ($1 == "int[]" ? "int[]" : "int") " " $3 " = " (($1 == "int[]") ? "new int[] " val[k] : val[k]) ";\n" } }
    END {
      print "package " pkg ";\npublic final class R {"
      for (t in types) print "  public static final class " t " {\n" line[t] "  }"
      print "}"
    }' "$T/rtxt/R.txt" "$T/aar/$name/R.txt" > "$out"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app-res.apk
android_custom_package=com.garbevel.app
EOF
