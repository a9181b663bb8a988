#!/usr/bin/env bash
# Called by the Maven build (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes into target/classes and links the app's and their resources with Debian's aapt
# into target/resources.ap_, with the libraries' R classes in target/gen. The app's R.java is the
# committed one, so aapt's copy of it is dropped.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/gen
res=() pkgs=()
for aar in $t/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        # aapt1 does not know aapt2's <id name="x"/> form.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -f $t/gen/net/garvoto/android/agas/R.java
