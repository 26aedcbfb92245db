#!/bin/sh
# Unpacks every AAR dependency: classes go to the class path, resources to aapt, which makes R for the app, for the
# other R packages the code imports (sweet.face, com.ssca.ssca, com.mopub.mobileads) and for each library.
set -e
T=target; A=$T/aar
mkdir -p $T/generated-sources/r $T/classes $T/test-classes
S=""; P=""
for f in $A/*.aar; do
  n=$A/$(basename "$f" .aar); rm -rf "$n"; mkdir -p "$n"; unzip -qo "$f" -d "$n"
  [ -f "$n/classes.jar" ] && unzip -qo "$n/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$n/res" ]; then S="$S -S $n/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -1)"; fi
done
aapt package -f -m --auto-add-overlay --extra-packages "sweet.face:com.ssca.ssca:com.mopub.mobileads$P" -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk $([ -d src/main/assets ] && echo -A src/main/assets) -F $T/resources.ap_
