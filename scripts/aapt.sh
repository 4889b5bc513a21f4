#!/usr/bin/env bash
# Lays the AAR libraries' classes into the class folders and runs Debian's aapt over the app's and
# the libraries' resources: R (final ids, one per package) and the resource package Robolectric loads.
# Called by pom.xml: aapt.sh main|test <aar folder> <class folder> [<R folder> <resource package> <framework-res.apk>]
set -eu
kind=$1 aars=$2 classes=$3
mkdir -p "$classes"
res_args=() pkgs=()
for aar in "$aars"/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}
  rm -rf "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$classes" -x 'META-INF/*'; done
  [ "$kind" = main ] || continue
  if [ -d "$d/res" ]; then
    # aapt1 knows only the older form of an id declaration.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.cardview's R is a source file of the app.
    [ -n "$p" ] && [ "$p" != androidx.cardview ] && pkgs+=("$p")
  fi
done
[ "$kind" = main ] || exit 0
rdir=$4 apk=$5 framework=$6
mkdir -p "$rdir"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework" -J "$rdir" -F "$apk" ${extra:+--extra-packages "$extra"}
