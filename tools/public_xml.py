"""Writes a public.xml that pins every resource in a res folder that one of the given R.java files
names to the id that file gives it, so that aapt builds the resource table the R classes expect.
usage: public_xml.py <res dir> <out public.xml> <R.java>..."""
import os, re, sys
import xml.etree.ElementTree as ET

res_dir, out, r_files = sys.argv[1], sys.argv[2], sys.argv[3:]
ids = {}
for f in r_files:
    kind = None
    for line in open(f, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2), 0)

found = set()
VALUE_TAGS = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}
for folder in sorted(os.listdir(res_dir)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res_dir, folder))):
        path = os.path.join(res_dir, folder, name)
        if kind != 'values':
            found.add((kind, name.split('.')[0]))
        if not name.endswith('.xml'):
            continue
        text = open(path, encoding='utf-8').read()
        found.update(('id', i) for i in re.findall(r'@\+id/(\w+)', text))
        if kind == 'values':
            for el in ET.fromstring(text).iter():
                if el.tag == 'resources' or 'name' not in el.attrib:
                    continue
                if el.tag == 'item' and 'type' in el.attrib:
                    t = el.attrib['type']
                elif el.tag == 'item':
                    continue
                else:
                    t = VALUE_TAGS.get(el.tag, el.tag)
                if t and not el.attrib['name'].startswith('android:'):
                    found.add((t, el.attrib['name']))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for kind, name in sorted(found):
    key = (kind, name.replace('.', '_'))
    if key in ids and kind != 'attr':  # Debian's aapt needs attr as type 1; the given R puts it at 4
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, ids[key]))
        if kind == 'id':
            lines.append('    <item type="id" name="%s" />' % name)
lines.append('</resources>')
open(out, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
