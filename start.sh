#!/usr/bin/env bash
# Starts the Eclipse 4.26 IDE (Debian's bundles) with the plug-in and its stand-ins installed.
# Build first (see README.md). Usage: ./start.sh [WORKSPACE [ECLIPSE ARGUMENTS...]]   (default: ./workspace)
set -e
top=$(cd "$(dirname "$0")" && pwd)
workspace=$(realpath -m "${1:-$top/workspace}")
config="$workspace/.config"
m2="${M2_REPO:-$HOME/.m2/repository}"
arch=$(uname -m)
mkdir -p "$config"
bundles=()
for jar in /usr/lib/eclipse/plugins/*.jar; do
  case "$(basename "$jar")" in
    org.eclipse.osgi_*|org.eclipse.osgi.services_*|org.eclipse.equinox.launcher_*) ;;
    org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) bundles+=("$jar@2:start") ;;
    org.eclipse.core.runtime_*) bundles+=("$jar@start") ;;
    *) bundles+=("$jar") ;;
  esac
done
for name in atinject-jsr330-api geronimo-annotation-1.3-spec icu4j jna jna-platform batik-css batik-util \
    batik-gui-util batik-i18n sac commons-jxpath servlet-api xz; do
  bundles+=("/usr/share/java/$name.jar")
done
bundles+=("/usr/share/java/org.apache.felix.scr.jar@2:start")
for gav in org/eclipse/platform:org.eclipse.swt:3.122.0 "org/eclipse/platform:org.eclipse.swt.gtk.linux.$arch:3.122.0" \
    org/eclipse/platform:org.eclipse.osgi.util:3.7.100 org/osgi:org.osgi.service.prefs:1.1.2 \
    org/osgi:org.osgi.service.event:1.4.1 org/osgi:org.osgi.util.promise:1.2.0 org/osgi:org.osgi.util.function:1.2.0 \
    org/osgi:org.osgi.util.measurement:1.0.2 org/osgi:org.osgi.util.position:1.0.1 org/osgi:org.osgi.util.xml:1.0.2 \
    org/bouncycastle:bcpg-jdk18on:1.72 org/bouncycastle:bcprov-jdk18on:1.72 org/bouncycastle:bcutil-jdk18on:1.72; do
  IFS=: read -r group artifact version <<< "$gav"
  bundles+=("$m2/$group/$artifact/$version/$artifact-$version.jar")
done
for jar in "$top"/stubs/*/target/*-SNAPSHOT.jar "$top"/oracle.eclipse.tools.maven.adf/target/*-SNAPSHOT.jar; do
  bundles+=("$jar")
done
for jar in "${bundles[@]}"; do
  [ -f "${jar%@*}" ] || { echo "missing bundle ${jar%@*}: build first (see README.md)" >&2; exit 1; }
done
{
  printf 'osgi.bundles='
  printf 'reference:file:%s,' "${bundles[@]}" | sed 's/,$//'
  printf '\nosgi.bundles.defaultStartLevel=4\neclipse.application=org.eclipse.ui.ide.workbench\n'
} > "$config/config.ini"
exec java -jar /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_*.jar -install /usr/lib/eclipse \
  -configuration "$config" -data "$workspace" -consoleLog -application org.eclipse.ui.ide.workbench "${@:2}"
