#!/usr/bin/env python3
"""Rewrites the resources of the unpacked AARs (target/aar/*/res) into the forms that Debian's
aapt2 (2.19) reads: <id> tags become <item type="id">, aapt2's <macro>s are put in where they are
used, formats given again for android: attributes are dropped, and so is android:lStar, which
Android 10 lacks (core's own lStar stands in for it: see android-res.sh)."""
import glob, re, sys

root = sys.argv[1] if len(sys.argv) > 1 else "target/aar"
files = glob.glob(root + "/*/res/**/*.xml", recursive=True)
macro_re = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
macros = {}
texts = {}
for f in files:
    t = open(f, encoding="utf-8").read()
    for name, value in macro_re.findall(t):
        macros[name] = value.strip()
    texts[f] = t
for f, t in texts.items():
    new = macro_re.sub("", t)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = new.replace('<attr name="android:lStar"/>', '')
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
    if "/layout" in f:
        new = new.replace('="@id/', '="@+id/')
    for _ in range(3):
        new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
    if new != t:
        open(f, "w", encoding="utf-8").write(new)
