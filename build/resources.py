#!/usr/bin/env python3
"""Android part of the build, run by Maven in generate-sources (see pom.xml).

Usage: resources.py "<classes left out, comma separated>"

1. npm: installs the Capacitor packages (package-lock.json) when node_modules lacks them.
2. target/src-main: a mirror of src/main/java (symbolic links) without the left-out files.
3. AARs (target/aars, copied by maven-dependency-plugin): classes.jar (and libs/*.jar) unpacked into target/classes
   (the test-only ones, target/test-aars, into target/test-classes);
   res copied with the two rewrites Debian's aapt v1 needs (<id name/> as <item type="id"/>, no android:lStar).
4. values/public.xml generated from the committed R.java files, so the built table keeps their ids.
5. aapt: resource table target/resources.ap_ and R.java for every package but those with a committed R.
   The merged assets also get the font files the pom unpacks (target/font-assets), named as the app loads them.
6. target/test-classes/com/android/tools/test_config.properties, which points Robolectric at the table.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
JAVA = os.path.join(ROOT, "src", "main", "java")
RES = os.path.join(ROOT, "src", "main", "res")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
NPM_PACKAGES = [
    os.path.join(ROOT, "node_modules", "@capacitor", "android", "capacitor", "src", "main"),
    os.path.join(ROOT, "node_modules", "@capacitor-community", "firebase-analytics", "android", "src", "main"),
]
FILE_TYPES = {"layout", "drawable", "mipmap", "xml", "raw", "anim", "animator", "color", "font", "menu",
              "interpolator", "transition"}


def split_list(text):
    return [item.strip().strip("/") for item in text.replace("\n", ",").split(",") if item.strip()]


def npm_install():
    if not os.path.isdir(NPM_PACKAGES[0]):
        subprocess.run(["npm", "ci", "--no-audit", "--no-fund"], cwd=ROOT, check=True)


def mirror_sources(left_out):
    mirror = os.path.join(TARGET, "src-main")
    shutil.rmtree(mirror, ignore_errors=True)
    for folder, _, files in os.walk(JAVA):
        for name in files:
            rel = os.path.relpath(os.path.join(folder, name), JAVA)
            if rel in left_out:
                continue
            link = os.path.join(mirror, rel)
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(os.path.join(folder, name), link)


def rewrite_res(source, destination):
    for folder, _, files in os.walk(source):
        out_folder = os.path.join(destination, os.path.relpath(folder, source))
        os.makedirs(out_folder, exist_ok=True)
        for name in files:
            path = os.path.join(folder, name)
            if not name.endswith(".xml"):
                shutil.copyfile(path, os.path.join(out_folder, name))
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
            text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
            text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            with open(os.path.join(out_folder, name), "w", encoding="utf-8") as f:
                f.write(text)


def unpack_aars(folder="aars", classes_folder="classes", skip=()):
    """Returns (resource folders, packages) of the AARs in target/<folder> but those named in skip."""
    aars = os.path.join(TARGET, folder)
    exploded_root = os.path.join(TARGET, "aars-exploded")
    classes = os.path.join(TARGET, classes_folder)
    res_dirs, packages = [], []
    for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not aar.endswith(".aar") or aar in skip:
            continue
        name = aar[:-4]
        exploded = os.path.join(exploded_root, name)
        if not os.path.isdir(exploded):
            with zipfile.ZipFile(os.path.join(aars, aar)) as z:
                z.extractall(exploded)
        marker = os.path.join(classes, "META-INF", "aars", name)
        if not os.path.exists(marker):
            jars = [os.path.join(exploded, "classes.jar")]
            libs = os.path.join(exploded, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes)
            os.makedirs(os.path.dirname(marker), exist_ok=True)
            open(marker, "w").close()
        with open(os.path.join(exploded, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        res = os.path.join(exploded, "res")
        if os.path.isdir(res) and os.listdir(res):
            rewritten = os.path.join(TARGET, "aar-res", name)
            shutil.rmtree(rewritten, ignore_errors=True)
            rewrite_res(res, rewritten)
            res_dirs.append(rewritten)
            packages.append(package)
    return res_dirs, packages


def defined_resources(res_dirs):
    """Map (type, name with '.' as '_') -> real name, of every resource the folders define."""
    defined = {}
    for res in res_dirs:
        for folder, _, files in os.walk(res):
            kind = os.path.basename(folder).split("-")[0]
            for name in files:
                path = os.path.join(folder, name)
                if kind in FILE_TYPES:
                    base = name.split(".")[0]
                    defined[(kind, base)] = base
                if not name.endswith(".xml"):
                    continue
                with open(path, encoding="utf-8", errors="replace") as f:
                    text = f.read()
                for res_id in re.findall(r'@\+id/([\w.]+)', text):
                    defined[("id", res_id.replace(".", "_"))] = res_id
                if kind != "values":
                    continue
                for tag, attrs in re.findall(r'<([\w-]+)\s([^>]*?)/?>', text):
                    match = re.search(r'\bname="([^"]+)"', attrs)
                    if not match or tag in ("declare-styleable", "public", "enum", "flag"):
                        continue
                    if tag == "item":
                        kind_match = re.search(r'\btype="([^"]+)"', attrs)
                        if not kind_match:
                            continue
                        tag = kind_match.group(1)
                    tag = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                    real = match.group(1)
                    if real.startswith("android:"):
                        continue
                    defined[(tag, real.replace(".", "_"))] = real
    return defined


def committed_r():
    """(packages with a committed R.java, {(type, name): id})."""
    packages, ids = [], {}
    for folder, _, files in os.walk(JAVA):
        if "R.java" not in files:
            continue
        with open(os.path.join(folder, "R.java"), encoding="utf-8") as f:
            text = f.read()
        packages.append(re.search(r'^\s*package\s+([\w.]+)\s*;', text, re.M).group(1))
        kind = None
        for line in text.splitlines():
            class_match = re.search(r'class\s+(\w+)\s*\{', line)
            if class_match:
                kind = class_match.group(1)
            field = re.search(r'static\s+(?:final\s+)?int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
            if field and kind not in (None, "R", "styleable"):
                ids.setdefault((kind, field.group(1)), int(field.group(2), 0))
    return packages, ids


def write_public(app_res, defined, ids):
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Generated by build/resources.py from the committed R.java files. -->", "<resources>"]
    for (kind, name), value in sorted(ids.items(), key=lambda item: item[1]):
        if (kind, name) in defined:
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, defined[(kind, name)], value))
    lines.append("</resources>")
    values = os.path.join(app_res, "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def main():
    left_out = set(split_list(sys.argv[1] if len(sys.argv) > 1 else ""))
    os.makedirs(TARGET, exist_ok=True)
    npm_install()
    mirror_sources(left_out)
    aar_res, aar_packages = unpack_aars()
    main_aars = os.listdir(os.path.join(TARGET, "aars")) if os.path.isdir(os.path.join(TARGET, "aars")) else []
    unpack_aars("test-aars", "test-classes", set(main_aars))

    app_res = os.path.join(TARGET, "app-res")
    shutil.rmtree(app_res, ignore_errors=True)
    if os.path.isdir(RES):
        shutil.copytree(RES, app_res)
    npm_res = [os.path.join(p, "res") for p in NPM_PACKAGES if os.path.isdir(os.path.join(p, "res"))]
    res_dirs = [app_res] + npm_res + aar_res
    committed_packages, ids = committed_r()
    write_public(app_res, defined_resources(res_dirs), ids)

    assets = os.path.join(TARGET, "merged-assets")
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for source in [ASSETS] + [os.path.join(p, "assets") for p in NPM_PACKAGES]:
        if os.path.isdir(source):
            shutil.copytree(source, assets, dirs_exist_ok=True)
    fonts = os.path.join(TARGET, "font-assets", "fonts")  # unpacked by the pom: fonts/<name in lower case, '_' for '-'>
    for name in os.listdir(fonts) if os.path.isdir(fonts) else []:
        os.makedirs(os.path.join(assets, "fonts"), exist_ok=True)
        shutil.copyfile(os.path.join(fonts, name), os.path.join(assets, "fonts", name.lower().replace("-", "_")))
    # The document SDK's resources database, built from its readable source (see build/ResourcesData.java).
    subprocess.run(["java", os.path.join(ROOT, "build", "ResourcesData.java"), os.path.join(ROOT, "src", "main", "resources-data"),
                    os.path.join(assets, "resources", "resources.data")], check=True)

    r_out = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    extra = ["com.getcapacitor.android", "com.getcapacitor.community.firebaseanalytics",
             "com.brareto.consumptionwidget.consumptionwidget"] + aar_packages
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-A", assets, "-I", FRAMEWORK,
               "-F", os.path.join(TARGET, "resources.ap_"), "-J", r_out,
               "--extra-packages", ":".join(sorted(set(extra) - set(committed_packages)))]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)
    for package in committed_packages:
        generated = os.path.join(r_out, *package.split("."), "R.java")
        if os.path.exists(generated):
            os.remove(generated)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=com.melrotra.apps.cliente.autenticacion\n")


if __name__ == "__main__":
    main()
