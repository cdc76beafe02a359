#!/usr/bin/env python3
# Writes res/values/public.xml and ids.xml so that aapt gives every shipped resource the id the
# committed R.java names (see BUILD-NOTES). Run it after adding or removing a resource.
import os, re, glob
main = os.path.join(os.path.dirname(__file__), '..', 'src', 'main')
res = os.path.join(main, 'res')
rjava = open(os.path.join(main, 'java', 'com', 'jalvivan', 'dmp', 'R.java')).read()
ids = {}
for block in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for name, val in re.findall(r'int (\w+) = (0x[0-9a-f]+);', block.group(2)):
        ids[(block.group(1), name)] = val
shipped, viewids = set(), set()
for path in glob.glob(os.path.join(res, '*', '*')):
    folder, fname = os.path.basename(os.path.dirname(path)), os.path.basename(path)
    kind = folder.split('-')[0]
    if kind == 'values':
        if fname in ('public.xml', 'ids.xml'):
            continue
        text = open(path, encoding='utf-8').read()
        for tag, name in re.findall(r'<(string|color|dimen|string-array|integer-array|array|style|attr|item type="id")\s+name="([^"]+)"', text):
            t = {'string-array': 'array', 'integer-array': 'array', 'item type="id"': 'id'}.get(tag, tag)
            shipped.add((t, name))
    else:
        shipped.add((kind, fname.split('.')[0]))
        if kind == 'layout':
            viewids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
for v in viewids:
    shipped.add(('id', v))
pins = sorted((t, n, ids[(t, n.replace('.', '_'))]) for t, n in shipped if (t, n.replace('.', '_')) in ids)
with open(os.path.join(res, 'values', 'public.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py: the ids of R.java. -->\n<resources>\n')
    for t, n, v in pins:
        f.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, v))
    f.write('</resources>\n')
with open(os.path.join(res, 'values', 'ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n, v in pins:
        if t == 'id':
            f.write('    <item type="id" name="%s"/>\n' % n)
    f.write('</resources>\n')
