#!/usr/bin/env python3
"""Android resource/AAR step for a Maven build without the Android SDK (aapt v1 only).

Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the
AARs to target/aars (main) and target/test-aars (test).  It
  1. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes)
  2. copies each AAR's res/ to target/aar-res/<name>, rewriting what aapt v1 (Android 10) rejects
  3. runs aapt over src/main/res + those dirs -> R.java for the app and every library package
     (target/generated-sources/aapt) and target/resources.ap_ (binary resources for Robolectric)
  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
  5. builds target/jni/lib<name>.so from stubs/c/<name>.c (empty JNI stubs), if present
Source R.java files (src/main/java/**/R.java) stay the R of their packages; their ids are pinned
with a generated public.xml for every resource they name that the merged res/ defines.
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
T = os.path.join(BASE, 'target')
FW = os.environ.get('ANDROID_FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
MAX_V = 29                       # framework-res.apk is API 29: drop -v30+ resource dirs


def log(*a): print('[aar.py]', *a, flush=True)


# ---------------------------------------------------------------- framework symbols
def framework_public():
    out = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout
    pub = set()
    for m in re.finditer(r'spec resource 0x01\w+ android:(\w+)/(\S+): flags=0x(\w+)', out):
        if int(m.group(3), 16) & 0x40000000:
            pub.add((m.group(1), m.group(2)))
    return pub


FWPUB = framework_public()


def fw_attr(name): return ('attr', name) in FWPUB


# ---------------------------------------------------------------- 1. classes
def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for j in jars:
            with zipfile.ZipFile(io.BytesIO(z.read(j))) as cj:
                for e in cj.infolist():
                    n = e.filename
                    if e.is_dir() or n.endswith('module-info.class') or n == 'META-INF/MANIFEST.MF' \
                            or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', n) or n.startswith('META-INF/versions/'):
                        continue
                    p = os.path.join(dest, n)
                    os.makedirs(os.path.dirname(p), exist_ok=True)
                    with open(p, 'wb') as f:
                        f.write(cj.read(e))


# ---------------------------------------------------------------- 2. res preprocessing
def qualifier_version(dirname):
    m = re.search(r'-v(\d+)(?:-|$)', dirname)
    return int(m.group(1)) if m else 0


def extract_aar(aar, dest):
    """Copies res/ (minus -v30+ dirs) and R.txt; returns (package, has R symbols)."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        pkg = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode()
        rtxt = z.read('R.txt').strip() if 'R.txt' in names else b''
        if rtxt:
            os.makedirs(dest, exist_ok=True)
            open(os.path.join(dest, 'R.txt'), 'wb').write(rtxt)
        for n in names:
            if n.startswith('res/') and not n.endswith('/'):
                parts = n.split('/')
                if len(parts) != 3 or qualifier_version(parts[1]) > MAX_V:
                    continue
                p = os.path.join(dest, n)
                os.makedirs(os.path.dirname(p), exist_ok=True)
                with open(p, 'wb') as f:
                    f.write(z.read(n))
    return pkg, bool(rtxt)


MACRO_RE = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def collect_macros(resdirs):
    macros = {}
    for rd in resdirs:
        for d in os.listdir(rd):
            if not d.startswith('values'):
                continue
            for fn in os.listdir(os.path.join(rd, d)):
                s = open(os.path.join(rd, d, fn), encoding='utf-8').read()
                for m in MACRO_RE.finditer(s):
                    macros[m.group(1)] = m.group(2).strip()
    for _ in range(5):                        # macros referring to macros
        for k, v in macros.items():
            macros[k] = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), v)
    return macros


def fix_values(s, new_attrs):
    s = MACRO_RE.sub('', s)
    s = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([-\d.]+%p?)\s*</dimen>',      # aapt2 allows fractions here
               r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
    s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)

    def styleable(m):                          # de-duplicate attrs, rename unknown android: attrs
        body, seen, out = m.group(2), set(), []
        for a in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', body, re.S):
            tag = a.group(0)
            name = re.search(r'name="([^"]+)"', tag).group(1)
            if name.startswith('android:') and fw_attr(name[8:]):
                tag = '<attr name="%s"/>' % name           # android attrs are referenced, never redefined
            elif name.startswith('android:'):
                new_attrs.add('android_' + name[8:])      # R field keeps its name: X_android_lStar
                tag, name = '<attr name="android_%s"/>' % name[8:], 'android_' + name[8:]
            if name in seen:
                continue
            seen.add(name)
            out.append(tag)
        return m.group(1) + '\n'.join(out) + m.group(3)
    s = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', styleable, s, flags=re.S)
    # style items for android attrs unknown to API 29
    s = re.sub(r'<item\s+name="android:(\w+)"[^>]*?(?:/>|>.*?</item>)',
               lambda m: m.group(0) if fw_attr(m.group(1)) else '', s, flags=re.S)
    return s


def fix_xml(s):
    # android:X="..." attributes unknown to API 29 (e.g. android:lStar in color state lists)
    return re.sub(r'\s+android:(\w+)="[^"]*"',
                  lambda m: m.group(0) if fw_attr(m.group(1)) else '', s)


def preprocess(rd, macros, new_attrs):
    for d in os.listdir(rd):
        for fn in os.listdir(os.path.join(rd, d)):
            p = os.path.join(rd, d, fn)
            if not fn.endswith('.xml'):
                continue
            s = open(p, encoding='utf-8').read()
            o = s
            if macros:
                s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
            s = fix_values(s, new_attrs) if d.startswith('values') else fix_xml(s)
            if s != o:
                open(p, 'w', encoding='utf-8').write(s)



# ---------------------------------------------------------------- attr type id
# aapt v1 insists that attr is the package's first type (0x7f01); the source R.java files were
# made with attr as type 0x7f04. aapt places attr at 0x01, then the binary resources are rewritten
# with type ids 0x01 and 0x04 swapped, so every id equals the source R.java's.
ATTR_AAPT, ATTR_R = 0x01, 0x04


def swap_attr(v):
    if v >> 24 == 0x7f and (v >> 16) & 0xff in (ATTR_AAPT, ATTR_R):
        return (v & 0xff00ffff) | ((ATTR_R if (v >> 16) & 0xff == ATTR_AAPT else ATTR_AAPT) << 16)
    return v


def u16(b, o): return int.from_bytes(b[o:o + 2], 'little')
def u32(b, o): return int.from_bytes(b[o:o + 4], 'little')


def fix32(b, o): b[o:o + 4] = swap_attr(u32(b, o)).to_bytes(4, 'little')


def fix_value(b, o):                           # Res_value: size, res0, dataType, data
    if b[o + 3] in (0x01, 0x02, 0x07, 0x08):   # (dynamic) reference / attribute
        fix32(b, o + 4)


def remap_arsc(b):
    pkg = u16(b, 2)
    pkg += u32(b, pkg + 4) if u16(b, pkg) == 0x0001 else 0                # global string pool
    o, end = pkg + u16(b, pkg + 2), pkg + u32(b, pkg + 4)
    while o < end:
        typ, hsize, size = u16(b, o), u16(b, o + 2), u32(b, o + 4)
        if typ == 0x0001 and o == pkg + u32(b, pkg + 268):          # type names: swap [0] and [3]
            offs = o + hsize
            a, c = b[offs:offs + 4], b[offs + 4 * (ATTR_R - 1):offs + 4 * ATTR_R]
            b[offs:offs + 4], b[offs + 4 * (ATTR_R - 1):offs + 4 * ATTR_R] = c, a
        elif typ in (0x0201, 0x0202):
            if b[o + 8] in (ATTR_AAPT, ATTR_R):
                b[o + 8] = ATTR_R if b[o + 8] == ATTR_AAPT else ATTR_AAPT
            if typ == 0x0201:
                count, start = u32(b, o + 12), u32(b, o + 16)
                for i in range(count):
                    off = u32(b, o + hsize + 4 * i)
                    if off == 0xffffffff:
                        continue
                    e = o + start + off
                    if u16(b, e + 2) & 1:                               # map entry: parent, count, maps
                        fix32(b, e + 8)
                        m = e + u16(b, e)
                        for _ in range(u32(b, e + 12)):
                            fix32(b, m)
                            fix_value(b, m + 4)
                            m += 12
                    else:
                        fix_value(b, e + u16(b, e))
        o += size


def remap_xml(b):
    o = 8
    while o < len(b):
        typ, hsize, size = u16(b, o), u16(b, o + 2), u32(b, o + 4)
        if typ == 0x0180:                                               # resource map
            for p in range(o + 8, o + size, 4):
                fix32(b, p)
        elif typ == 0x0102:                                             # start element
            ext = o + hsize
            start, asize, count = u16(b, ext + 8), u16(b, ext + 10), u16(b, ext + 12)
            for i in range(count):
                fix_value(b, ext + start + i * asize + 12)
        o += size


def remap_apk(apk):
    tmp = apk + '.tmp'
    with zipfile.ZipFile(apk) as zi, zipfile.ZipFile(tmp, 'w') as zo:
        for e in zi.infolist():
            data = bytearray(zi.read(e))
            if e.filename == 'resources.arsc':
                remap_arsc(data)
            elif e.filename.endswith('.xml') and u16(data, 0) == 0x0003:
                remap_xml(data)
            zo.writestr(e, bytes(data))
    os.replace(tmp, apk)


# ---------------------------------------------------------------- 3. aapt
VALUE_TYPES = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}


def defined_resources(resdirs, ids):
    """(type, R field name) -> resource name, for everything the merged resource dirs define."""
    found = {('id', i.replace('.', '_')): i for i in ids}
    for rd in resdirs:
        for d in os.listdir(rd):
            typ = d.split('-')[0]
            for fn in os.listdir(os.path.join(rd, d)):
                if typ != 'values':
                    found[(typ, fn.split('.')[0])] = fn.split('.')[0]
                    continue
                s = open(os.path.join(rd, d, fn), encoding='utf-8').read()
                for m in re.finditer(r'<([\w-]+)\s([^>]*?)\bname="([^":]+)"', s):
                    typed = re.search(r'\btype="(\w+)"', m.group(2))
                    t = typed.group(1) if typed else VALUE_TYPES.get(m.group(1), m.group(1))
                    if m.group(1) == 'item' and not typed or t is None or t == 'public':
                        continue
                    found[(t, m.group(3).replace('.', '_'))] = m.group(3)
    return found


def public_pins(resdirs, ids):
    """public.xml entries that keep the ids of the source R.java files."""
    defined, pins, used = defined_resources(resdirs, ids), {}, set()
    for root in ('src/main/java', 'src/main/kotlin', 'stubs/java'):
        for dp, _, files in os.walk(os.path.join(BASE, root)):
            if 'R.java' not in files:
                continue
            s = open(os.path.join(dp, 'R.java'), encoding='utf-8').read()
            for cls in re.finditer(r'class (\w+) \{(.*?)(?=class |\Z)', s, re.S):
                if cls.group(1) == 'styleable':
                    continue
                for m in re.finditer(r'(\w+) = (\d+);', cls.group(2)):
                    key, val = (cls.group(1), m.group(1)), int(m.group(2))
                    if key in defined and key not in pins and val not in used:
                        pins[key] = (key[0], defined[key], swap_attr(val) if key[0] == 'attr' else val)
                        used.add(val)
    log('%d resource ids pinned from source R.java files' % len(pins))
    return sorted(pins.values(), key=lambda p: p[2])


def r_classes_in_sources():
    pk = set()
    for root in ('src/main/java', 'src/main/kotlin', 'stubs/java'):
        for dp, _, files in os.walk(os.path.join(BASE, root)):
            if 'R.java' in files:
                pk.add(os.path.relpath(dp, os.path.join(BASE, root)).replace(os.sep, '.'))
    return pk


def main():
    aars = sorted(os.listdir(os.path.join(T, 'aars')))
    # material first so it wins over appcompat/core on duplicate names, as in AGP's merge order
    aars.sort(key=lambda n: (not n.startswith('material'), n))
    classes = os.path.join(T, 'classes')
    resroot = os.path.join(T, 'aar-res')
    shutil.rmtree(resroot, ignore_errors=True)
    pkgs, resdirs = {}, []
    for a in aars:
        f = os.path.join(T, 'aars', a)
        unpack_classes(f, classes)
        d = os.path.join(resroot, a[:-4])
        pkg, has_r = extract_aar(f, d)
        if has_r:
            pkgs.setdefault(pkg, []).append(os.path.join(d, 'R.txt'))
        if os.path.isdir(os.path.join(d, 'res')):
            resdirs.append(os.path.join(d, 'res'))
    # stand-ins in stubs/java replace some AAR classes (WebRTC's capturer interfaces): javac must build them
    stubs = os.path.join(BASE, 'stubs', 'java')
    for dp, _, files in os.walk(stubs):
        for fn in files:
            rel = os.path.join(os.path.relpath(dp, stubs), fn[:-5])
            for c in glob.glob(os.path.join(classes, rel + '.class')) + glob.glob(os.path.join(classes, rel + '$*.class')):
                os.remove(c)
    tdir = os.path.join(T, 'test-aars')
    for a in sorted(os.listdir(tdir)) if os.path.isdir(tdir) else []:
        unpack_classes(os.path.join(tdir, a), os.path.join(T, 'test-classes'))

    macros = collect_macros(resdirs)
    new_attrs = set()
    for rd in resdirs:
        preprocess(rd, macros, new_attrs)
    # aapt v1 fails on @id/x used before its @+id/x: declare every id up front
    ids = set()
    for rd in resdirs + [os.path.join(BASE, 'src/main/res')]:
        for dp, _, files in os.walk(rd):
            if os.path.basename(dp).startswith('values'):
                continue
            for fn in files:
                if fn.endswith('.xml'):
                    ids.update(re.findall(r'"@\+?id/([\w.]+)"', open(os.path.join(dp, fn), encoding='utf-8').read()))
    pins = public_pins(resdirs + [os.path.join(BASE, 'src/main/res')], ids)
    gd = os.path.join(resroot, 'zz-compat', 'res', 'values')
    os.makedirs(gd)
    with open(os.path.join(gd, 'compat.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join(
            # definitions for renamed android:X styleable attrs (R field name stays Foo_android_X)
            '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' % n
            for n in sorted(new_attrs)) + ''.join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids))
            + '</resources>\n')
    with open(os.path.join(gd, 'public.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join('  <public type="%s" name="%s" id="0x%08x"/>\n' % p for p in pins)
                + '</resources>\n')
    resdirs.append(os.path.dirname(gd))
    log('%d AARs, %d res dirs, %d macros inlined, renamed android attrs: %s'
        % (len(aars), len(resdirs), len(macros), ' '.join(sorted(new_attrs)) or '-'))

    manifest = os.path.join(BASE, 'src/main/AndroidManifest.xml')
    app_pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    gen = os.path.join(T, 'generated-sources', 'aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(T, 'resources.ap_')
    extra = sorted(set(pkgs) - {app_pkg})
    # aapt knows API 29 only: its copy of the manifest drops newer attributes and service types
    aapt_manifest = os.path.join(T, 'aapt-manifest', 'AndroidManifest.xml')
    os.makedirs(os.path.dirname(aapt_manifest), exist_ok=True)
    with open(aapt_manifest, 'w', encoding='utf-8') as f:
        f.write(re.sub(r'\s+android:foregroundServiceType="[^"]*"', '', fix_xml(open(manifest, encoding='utf-8').read())))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '--output-text-symbols', T,
           '--min-sdk-version', '21', '--target-sdk-version', '35',
           '-M', aapt_manifest, '-I', FW, '-J', gen, '-F', apk,
           '-S', os.path.join(BASE, 'src/main/res')]
    for rd in resdirs:
        cmd += ['-S', rd]
    if os.path.isdir(os.path.join(BASE, 'src/main/assets')):
        cmd += ['-A', os.path.join(BASE, 'src/main/assets')]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')
    remap_apk(apk)
    # library R classes, as AGP makes them: the library's own R.txt names, the app's final values
    full = {}
    for line in open(os.path.join(T, 'R.txt')):
        typ, cls, name, val = line.split(' ', 3)
        val = re.sub(r'0x7f0[14]\w{4}', lambda m: '0x%08x' % swap_attr(int(m.group(0), 16)), val.strip())
        full[(cls, name)] = (typ, val)
    missing = 0
    # material's R also names the appcompat resources it builds on, as the code reads them there
    pkgs.get('com.google.android.material', []).extend(pkgs.get('androidx.appcompat', []))
    for p in extra:
        fields = {}
        for rt in pkgs[p]:
            for line in open(rt):
                parts = line.split(' ', 3)
                if len(parts) < 4:
                    continue
                key = (parts[1], parts[2])
                if key not in full:              # resource dropped (only in -v30+ dirs): keep the field
                    missing += 1
                fields.setdefault(key[0], {})[key[1]] = full.get(key, (parts[0], '0' if parts[0] == 'int' else '{}'))
        d = os.path.join(gen, *p.split('.'))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, 'R.java'), 'w') as f:
            f.write('package %s;\n\npublic final class R {\n' % p)
            for cls in sorted(fields):
                f.write('  public static final class %s {\n' % cls)
                for n, (typ, val) in sorted(fields[cls].items()):
                    f.write('    public static %s %s = %s;\n' % (typ, n, val))
                f.write('  }\n')
            f.write('}\n')
    if missing:
        log('%d library R.txt symbols not in the merged table (dropped -v30+ resources?)' % missing)
    # keep exactly one R per package: a hand-kept src/main/java/<pkg>/R.java wins over aapt's
    for p in r_classes_in_sources():
        g = os.path.join(gen, *p.split('.'), 'R.java')
        if os.path.exists(g):
            os.remove(g)
            log('using source R.java for', p)

    # ---------------------------------------------------------------- 4. Robolectric config
    tc = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(tc, exist_ok=True)
    with open(os.path.join(tc, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (manifest, apk, app_pkg))

    # ---------------------------------------------------------------- 5. JNI stubs
    cdir = os.path.join(BASE, 'stubs/c')
    if os.path.isdir(cdir):
        jni = os.path.join(T, 'jni')
        os.makedirs(jni, exist_ok=True)
        for c in os.listdir(cdir):
            if c.endswith('.c'):
                subprocess.run(['gcc', '-shared', '-fPIC', '-o', os.path.join(jni, 'lib%s.so' % c[:-2]),
                                os.path.join(cdir, c)], check=True)
    log('R packages:', app_pkg, *extra)


main()
