#!/usr/bin/env bash
# Paso de la compilación (lo llama Maven): desempaca las AAR copiadas en target/aars, genera R con
# aapt, escribe la configuración de Robolectric y crea el certificado del servidor de prueba.
set -euo pipefail
raiz=$(cd "$(dirname "$0")/.." && pwd)
t="$raiz/target"
cd "$raiz"
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-config/com/android/tools"

recursos=()
paquetes=()
for aar in "$t"/aars/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    fi
    if [ -d "$d/res" ]; then
        # aapt 1 no acepta <id name="x"/> dentro de los valores de las AAR
        find "$d/res" -path '*/values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
        recursos+=(-S "$d/res")
        paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${recursos[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${paquetes[*]}")"

cat > "$t/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$raiz/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.alrenor.vinculacintecnm
EOF

# Certificado de los servidores de la app (los nombres de stubs/hosts) para el servidor de prueba
# (https) y el almacén de confianza de las pruebas
if [ ! -f "$t/confianza.p12" ]; then
    rm -f "$t/servidor.p12" "$t/servidor.cer"
    keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
        -ext SAN=dns:api.example,dns:api-servidor.example,dns:servidor.example,dns:vinculacion-server.example,dns:sitio.example,dns:app-server.example \
        -storetype PKCS12 -keystore "$t/servidor.p12" \
        -storepass vinculacion -keypass vinculacion -noprompt
    keytool -exportcert -alias api -keystore "$t/servidor.p12" -storepass vinculacion -file "$t/servidor.cer"
    keytool -importcert -alias api -file "$t/servidor.cer" -storetype PKCS12 \
        -keystore "$t/confianza.p12" -storepass vinculacion -noprompt
fi
