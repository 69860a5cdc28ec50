#!/bin/bash
# Run by the build: unpacks the AARs that Maven copied to target/aar, puts their classes on the
# class path (the androidx.test ones on the test class path only), and has aapt make R and the
# resource apk from the app's resources and the libraries'.
set -e
res=()
packages=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q "$aar" -d "$dir"
  case $aar in
    target/aar/androidx.test.*)
      unzip -qo "$dir/classes.jar" -d target/test-classes
      continue ;;
  esac
  unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.apk
