#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and builds R with Debian's aapt.
# Run by Maven in generate-sources; reads target/aar-files.txt (maven-dependency-plugin).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/generated-sources/aapt" "$target/test-classes/com/android/tools"

res_args=()
packages=()
IFS=":" read -r -a files < "$target/aar-files.txt" || true
for aar in "${files[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -q -o "$jar" -d "$target/classes"
            rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/classes"/META-INF/*.SF "$target/classes"/META-INF/*.RSA "$target/classes"/META-INF/*.DSA
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 reads these three forms only with the same meaning written otherwise
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
            find "$dir/res" -name '*.xml' ! -path '*values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(printf '%s:' "${packages[@]}" com.cyvaren com.ei.views app.ui)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/aapt" \
    --extra-packages "${extra%:}" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cic_prod.epasal
PROPS
