#!/usr/bin/env python3
"""Copies each unpacked AAR's res/ into OUT/<aar>/res, rewritten for Debian's aapt (API 29):
aapt2-only features turned into aapt ones, and android: attributes that API 29 lacks taken out."""
import os, re, shutil, subprocess, sys

src, out = sys.argv[1], sys.argv[2]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
known = set(re.findall(r'android:(\w+/\w+):', dump))
def has(kind, name): return f'{kind}/{name}' in known

macros = {}
for aar in sorted(os.listdir(src)):
    for root, _, files in os.walk(os.path.join(src, aar, 'res')):
        for f in files:
            if f.endswith('.xml'):
                for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(root, f), encoding='utf-8').read()):
                    macros[n] = v.strip()

local_attrs = set()
defined, referenced = set(), set()
def too_new(folder):
    m = re.search(r'-v(\d+)$', folder)
    return m and int(m.group(1)) > 29

def fix_values(text):
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    def styleable(m):
        seen = set(); lines = []
        for a in re.finditer(r'<attr\b[^>]*?(/>|>.*?</attr>)', m.group(2), re.S):
            tag = a.group(0); name = re.search(r'name="([^"]+)"', tag).group(1)
            if name in seen: continue
            seen.add(name)
            if name.startswith('android:'):
                tag = re.sub(r'\s*format="[^"]*"', '', tag)
                if not has('attr', name[8:]):
                    local_attrs.add(name[8:])
                    tag = f'<attr name="android_{name[8:]}"/>'
            if not name.startswith('android'): referenced.add(name)
            lines.append(tag)
        return m.group(1) + '\n        '.join([''] + lines) + '\n    </declare-styleable>'
    for tag in re.findall(r'<attr\b[^>]*>', text):
        name = re.search(r'name="([^"]+)"', tag).group(1)
        if 'format=' in tag or not tag.endswith('/>'): defined.add(name)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: m.group(0) if has('attr', m.group(1)) else '', text, flags=re.S)
    return text

def fix_any(text, folder):
    text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if has('attr', m.group(1)) else '', text)
    text = re.sub(r'@android:(\w+)/(\w+)', lambda m: m.group(0) if m.group(1) in ('id',) or has(m.group(1), m.group(2)) else '@null', text)
    if not folder.startswith('values'):
        text = re.sub(r'"@id/', '"@+id/', text)
    return text

for aar in sorted(os.listdir(src)):
    res = os.path.join(src, aar, 'res')
    if not os.path.isdir(res) or not os.listdir(res): continue
    dest = os.path.join(out, aar, 'res')
    shutil.rmtree(dest, ignore_errors=True)
    for folder in os.listdir(res):
        if too_new(folder): continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for f in os.listdir(os.path.join(res, folder)):
            p = os.path.join(res, folder, f); q = os.path.join(dest, folder, f)
            if not f.endswith('.xml'):
                shutil.copyfile(p, q); continue
            text = open(p, encoding='utf-8').read()
            if folder.startswith('values'): text = fix_values(text)
            open(q, 'w', encoding='utf-8').write(fix_any(text, folder))
os.makedirs(os.path.join(out, 'local-attrs', 'res', 'values'), exist_ok=True)
with open(os.path.join(out, 'local-attrs', 'res', 'values', 'attrs.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for a in sorted(['android_' + a for a in local_attrs] + list(referenced - defined)):
        f.write(f'    <attr name="{a}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n')
    f.write('</resources>\n')
