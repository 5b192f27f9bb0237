#!/bin/bash
# Run by the pom at generate-sources: aar.sh <test class path> <AAR files...>
# Unpacks the AARs, puts their classes on target/classes, compiles app + library resources with
# Debian's aapt into target/resources.ap_, compiles every R class, writes Robolectric's config.
set -euo pipefail
T=$PWD/target; CP=$1; shift
[ -f "$T/resources.ap_" ] && [ -z "$(find src/main pom.xml aar.sh -newer "$T/resources.ap_" ! -name '*.java')" ] && exit 0
rm -rf "$T/aar" "$T/r" "$T/classes"; mkdir -p "$T/aar" "$T/r" "$T/classes" "$T/test-classes/com/android/tools"
S=(-S src/main/res); P=()
for f in "$@"; do
  d=$T/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# SmartRefreshLayout's AARs on Maven Central are built against the old support library (Gradle's
# Jetifier rewrites them at build time): rewrite their class references to androidx with ASM.
cat > "$T/Jetify.java" <<'JAVA'
import java.nio.file.*; import org.objectweb.asm.*; import org.objectweb.asm.commons.*;
public class Jetify {
  static final String[] MAP = {
    "android/support/annotation/", "androidx/annotation/",
    "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
    "android/support/v4/view/", "androidx/core/view/",
    "android/support/v4/widget/", "androidx/core/widget/",
    "android/support/v4/content/", "androidx/core/content/",
    "android/support/v4/app/Fragment", "androidx/fragment/app/Fragment",
    "android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView",
    "android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout",
    "android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"};
  public static void main(String[] args) throws Exception {
    Remapper r = new Remapper() {
      @Override public String map(String n) {
        for (int i = 0; i < MAP.length; i += 2) if (n.startsWith(MAP[i])) return MAP[i + 1] + n.substring(MAP[i].length());
        return n;
      }
    };
    for (Path p : (Iterable<Path>) Files.walk(Paths.get(args[0])).filter(f -> f.toString().endsWith(".class"))::iterator) {
      ClassWriter w = new ClassWriter(0);
      new ClassReader(Files.readAllBytes(p)).accept(new ClassRemapper(w, r), 0);
      Files.write(p, w.toByteArray());
    }
  }
}
JAVA
java -cp "$CP" "$T/Jetify.java" "$T/classes/com/scwang"
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
P+=(io.beansmile.viewmodel)  # the view-model framework module's own R, over the same resources
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/r" -F "$T/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)"
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/r" -name R.java)
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" "android_resource_apk=$T/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
