#!/bin/bash
# Compiles the Kotlin sources with the embeddable Kotlin compiler, the one that the
# kotlin-android-extensions plugin (kotlinx.android.synthetic, @Parcelize) is built for.
# main: kapt (Room, Hilt) then kotlinc into target/classes; test: kotlinc into target/test-classes.
# src/main/java is compiled with the app-side stand-ins in stubs/main; the Java files of both are
# copied to target/java-in for javac. The checked-in androidx/cardview/R.java holds another build's
# ids; aapt writes that class with this build's (build/resources.sh), so the copy stays out.
set -e
cd "$(dirname "$0")/.."
T=target
[ -s $T/tools.cp ] || mvn -q -f build/tools/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$T/tools.cp"
jars() { tr ':' '\n' < $T/tools.cp | grep -E "$1"; }
COMPILER=$(jars '/(kotlin-(compiler-embeddable|stdlib|stdlib-common|script-runtime|reflect|daemon-embeddable)|trove4j|jna|annotations)-[0-9][^/]*\.jar$' | paste -sd:)
OPENS=$(for p in code comp file jvm main parser processing tree util api; do echo "--add-opens=jdk.compiler/com.sun.tools.javac.$p=ALL-UNNAMED"; done)
kotlinc() {
  java -Xmx3g $OPENS -cp "$COMPILER" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 1.8 -Xsuppress-version-warnings -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -Xjsr305=ignore \
    -Xplugin="$(jars 'kotlin-android-extensions-')" \
    -P plugin:org.jetbrains.kotlin.android:package=br.com.ixnorio.igreja \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;src/main/res" \
    -P plugin:org.jetbrains.kotlin.android:experimental=true "$@"
}
if [ "$1" = test ]; then
  kotlinc -cp "$(cat $T/test-classpath.txt):$T/classes" -d $T/test-classes $(ls -d src/test/java stubs/server 2>/dev/null)
  exit
fi
find src/main/java $(ls -d stubs/main 2>/dev/null) -type f \( -name '*.kt' -o -name '*.java' \) ! -path '*/androidx/cardview/R.java' | sort > $T/sources.txt
rm -rf $T/java-in && mkdir -p $T/java-in
grep '\.java$' $T/sources.txt | xargs -r cp --parents -t $T/java-in
KAPT=$T/generated-sources/kapt
rm -rf $KAPT $T/kapt && mkdir -p $KAPT $T/kapt/stubs $T/kapt/classes
kotlinc -cp "$(cat $T/classpath.txt):$T/classes" -d $T/kapt/classes \
  -Xplugin="$(jars 'kotlin-annotation-processing-embeddable-')" \
  -P plugin:org.jetbrains.kotlin.kapt3:aptMode=stubsAndApt \
  -P plugin:org.jetbrains.kotlin.kapt3:correctErrorTypes=true \
  -P plugin:org.jetbrains.kotlin.kapt3:sources=$KAPT \
  -P plugin:org.jetbrains.kotlin.kapt3:classes=$T/kapt/classes \
  -P plugin:org.jetbrains.kotlin.kapt3:stubs=$T/kapt/stubs \
  $(jars . | grep -vE 'kotlin-(compiler-embeddable|annotation-processing-embeddable|android-extensions)-' | sed 's#^#-P plugin:org.jetbrains.kotlin.kapt3:apclasspath=#') \
  @$T/sources.txt
kotlinc -cp "$(cat $T/classpath.txt):$T/classes" -d $T/classes @$T/sources.txt $KAPT
