#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aar (classes into target/classes) and
# makes R for the app, com.ma.advertisingactivity and each AAR with resources, through aapt 1.
set -e
rm -rf target/generated-sources/r
mkdir -p target/classes target/generated-sources/r
cd target/aar
pkgs=com.ma.advertisingactivity
res=()
for aar in *.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir "$d" && (cd "$d" && jar xf "../$aar")
  [ -f "$d/classes.jar" ] && (cd ../classes && jar xf "../aar/$d/classes.jar")
  [ -d "$d/res" ] || continue
  # aapt 1 reads none of these three forms
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  pkgs=$pkgs:$(grep -om1 'package="[^"]*' "$d/AndroidManifest.xml" | cut -c10-)
  res+=(-S "target/aar/$d/res")
done
cd ../..
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.apk -S src/main/res "${res[@]}" --extra-packages "$pkgs"
find target/generated-sources/r -name Manifest.java -delete
