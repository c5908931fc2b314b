#!/usr/bin/env python3
"""Copies an androidx AAR's res so that aapt can merge it beside the support library's: every attr
that the support library already defines is referenced instead of defined again (androidx defines
some of them under other formats).
usage: androidx_res.py <androidx res dir> <copy to make> <support res dir>...
"""
import os, re, shutil, sys

ATTR = re.compile(r'<attr\b([^>]*?)(/>|>(.*?)</attr>)', re.S)


def name(attrs):
    return re.search(r'\bname="([\w:]+)"', attrs).group(1)


def values_files(res):
    for root, _, files in os.walk(res):
        if os.path.basename(root).startswith('values'):
            for f in files:
                yield os.path.join(root, f)


source, target, others = sys.argv[1], sys.argv[2], sys.argv[3:]
known = set()
for res in others:
    for path in values_files(res):
        for m in ATTR.finditer(open(path, encoding='utf-8').read()):
            if 'format=' in m.group(1) or m.group(2) != '/>':
                known.add(name(m.group(1)))
shutil.copytree(source, target)
for path in values_files(target):
    text = open(path, encoding='utf-8').read()
    text = ATTR.sub(lambda m: '<attr name="%s" />' % name(m.group(1)) if name(m.group(1)) in known else m.group(0), text)
    # outside a declare-styleable a reference defines nothing: drop it
    parts = re.split(r'(<declare-styleable.*?</declare-styleable>)', text, flags=re.S)
    text = ''.join(p if p.startswith('<declare-styleable') else re.sub(r'<attr name="[\w:]+" />', '', p) for p in parts)
    open(path, 'w', encoding='utf-8').write(text)
