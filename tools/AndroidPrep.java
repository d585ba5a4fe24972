/*
 * Android resource step of the Maven build, run by exec-maven-plugin in generate-sources as a
 * single-file Java program:  java tools/AndroidPrep.java <basedir> <build dir> <framework-res.apk>
 *   [<extra R package>...]   (aapt is taken from PATH, or from $AAPT).
 * Extra R packages: library packages whose code is bundled in this project (e.g. the pay library) and
 * that read their resources through their own R class; they get the same ids as the app's R.
 *
 *  1. AARs: maven-dependency-plugin copied every AAR of the dependency graph to <build dir>/aar-files.
 *     Each one's res/, assets/, AndroidManifest.xml, R.txt go to <build dir>/aars/<aar name>/, and the
 *     classes of its classes.jar and libs/*.jar go to <build dir>/classes, so that kotlinc, javac and
 *     surefire all see them as part of the module's own output.
 *     AAR res written for aapt2 is rewritten where Debian's aapt (aapt1) rejects it:
 *       - values: <id name="x"/> becomes <item type="id" name="x"/>;
 *       - values: <dimen name="x">30%</dimen> becomes <item type="dimen" format="fraction" name="x">;
 *       - values: <attr name="android:x" format=".."/> in a declare-styleable loses its format;
 *       - values: an android: attr that the framework-res does not know (android:lStar, API 31, used by
 *         androidx.core 1.7+) is dropped from its declare-styleable (and from styles), and the R field
 *         <Styleable>_android_<attr> is put back as an alias of the library's own <Styleable>_<attr>;
 *       - res/<type>-v31 (any -vNN above the framework-res API level, 29) folders are left out;
 *       - values: aapt2 <macro>s (material 1.6+) are removed and every "@macro/x" is replaced by its value;
 *       - other XML (layouts, drawables..., not raw/): "@id/x" becomes "@+id/x" (aapt1 rejects forward
 *         references).
 *  2. App res: src/main/res is copied to <build dir>/app-res; data-binding layouts (<layout> root) become
 *     plain layouts: the inner view is the root, with android:tag="<folder>/<name>_0", and every other
 *     view with a @{...} expression loses the expression and gets android:tag="binding_N" (N = 1, 2, ...
 *     in document order): the tags a hand-written ViewDataBinding relies on. "@id/" -> "@+id/" here too.
 *  3. aapt: R.java for the app package and every AAR package (--extra-packages) into
 *     <build dir>/generated-sources/r, and the resource APK <build dir>/app-resources.ap_.
 *  4. <build dir>/test-classes/com/android/tools/test_config.properties for Robolectric.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AndroidPrep {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String XMLNS_NS = XMLConstants.XMLNS_ATTRIBUTE_NS_URI;

    /** android:attr names known to the framework-res that aapt links against (Debian's: API 29). */
    static Set<String> frameworkAttrs = Set.of();
    /** API level of that framework-res. */
    static int frameworkApi = Integer.MAX_VALUE;
    /** "<Styleable>_android_<attr>" -> "<Styleable>_<attr>": R fields to add back as aliases. */
    static Map<String, String> styleableAliases = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        Path build = Path.of(args[1]).toAbsolutePath();
        Path frameworkRes = Path.of(args[2]);
        String aapt = System.getenv().getOrDefault("AAPT", "aapt");

        Path aarFiles = build.resolve("aar-files");
        Path aars = build.resolve("aars");
        Path classes = build.resolve("classes");
        Path rDir = build.resolve("generated-sources/r");
        Path appRes = build.resolve("app-res");
        Path apk = build.resolve("app-resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path assets = base.resolve("src/main/assets");

        if (!Files.isRegularFile(frameworkRes)) {
            fail(frameworkRes + " is missing: apt-get install aapt android-framework-res");
        }
        String appPackage = manifestPackage(manifest);
        frameworkAttrs = frameworkAttrs(aapt, frameworkRes);
        frameworkApi = frameworkApi(aapt, frameworkRes);

        // 1. AAR classes and the list of AAR res dirs / packages
        List<Path> aarResDirs = new ArrayList<>();
        TreeSet<String> libPackages = new TreeSet<>();
        List<Path> aarList = new ArrayList<>();
        if (Files.isDirectory(aarFiles)) {
            try (Stream<Path> s = Files.list(aarFiles)) {
                s.filter(f -> f.toString().endsWith(".aar")).sorted().forEach(aarList::add);
            }
        }
        deleteTree(aars);
        Files.createDirectories(classes);
        for (Path aarFile : aarList) {
            Path aar = aars.resolve(aarFile.getFileName().toString().replaceFirst("\\.aar$", ""));
            unpackAar(aarFile, aar, classes);
            Path aarManifest = aar.resolve("AndroidManifest.xml");
            if (Files.isRegularFile(aarManifest)) {
                String pkg = manifestPackage(aarManifest);
                if (pkg != null && !pkg.isEmpty() && !pkg.equals(appPackage)) {
                    libPackages.add(pkg);
                }
            }
            Path res = aar.resolve("res");
            if (Files.isDirectory(res) && !isEmptyDir(res)) {
                downgradeRes(res);
                aarResDirs.add(res);
            }
        }

        // 2. app resources with data-binding markup removed
        deleteTree(appRes);
        Path srcRes = base.resolve("src/main/res");
        if (Files.isDirectory(srcRes)) {
            copyRes(srcRes, appRes);
        } else {
            Files.createDirectories(appRes);
        }

        // 3. aapt
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(),
                "-I", frameworkRes.toString(),
                "-J", rDir.toString(),
                "-F", apk.toString(),
                "-S", appRes.toString()));
        for (Path res : aarResDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        for (int i = 3; i < args.length; i++) {
            libPackages.add(args[i]);
        }
        if (!libPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", libPackages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            fail("aapt failed (exit " + rc + "): " + String.join(" ", cmd));
        }

        if (!styleableAliases.isEmpty()) {
            addStyleableAliases(rDir);
        }

        // 4. Robolectric's build-system API file
        Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", manifest.toString());
        props.setProperty("android_resource_apk", apk.toString());
        props.setProperty("android_custom_package", appPackage);
        try (var out = Files.newOutputStream(cfg)) {
            props.store(out, "written by tools/AndroidPrep.java");
        }
        System.out.println("[android-prep] " + aarList.size() + " AARs, " + aarResDirs.size()
                + " with res; R for " + appPackage + " + " + libPackages.size() + " library packages; "
                + build.relativize(apk));
    }

    static int frameworkApi(String aapt, Path frameworkRes) throws Exception {
        Process p = new ProcessBuilder(aapt, "dump", "badging", frameworkRes.toString())
                .redirectErrorStream(true).start();
        Matcher m = Pattern.compile("versionCode='(\\d+)'")
                .matcher(new String(p.getInputStream().readAllBytes()));
        p.waitFor();
        return m.find() ? Integer.parseInt(m.group(1)) : Integer.MAX_VALUE;
    }

    static Set<String> frameworkAttrs(String aapt, Path frameworkRes) throws Exception {
        Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes.toString())
                .redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+)")
                .matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) {
            attrs.add(m.group(1));
        }
        if (p.waitFor() != 0 || attrs.isEmpty()) {
            fail("aapt dump resources " + frameworkRes + " failed");
        }
        return attrs;
    }

    static boolean unknownFrameworkAttr(String name) {
        return name.startsWith("android:") && !frameworkAttrs.contains(name.substring("android:".length()));
    }

    /**
     * Library code reads e.g. R.styleable.ColorStateListItem_android_lStar; the attr was dropped, so that
     * field is made an alias of the library's own attr of the same name (ColorStateListItem_lStar).
     */
    static void addStyleableAliases(Path rDir) throws Exception {
        List<Path> rFiles;
        try (Stream<Path> s = Files.walk(rDir)) {
            rFiles = s.filter(f -> f.getFileName().toString().equals("R.java")).toList();
        }
        for (Path r : rFiles) {
            String text = Files.readString(r);
            StringBuilder extra = new StringBuilder();
            for (var e : styleableAliases.entrySet()) {
                Matcher m = Pattern
                        .compile("public static final int " + e.getValue() + " = (\\d+);").matcher(text);
                if (m.find()) {
                    extra.append("        public static final int ").append(e.getKey()).append(" = ")
                            .append(m.group(1)).append("; // alias: attr newer than framework-res\n");
                } else {
                    fail(r + ": no " + e.getValue() + " to alias " + e.getKey() + " to");
                }
            }
            String marker = "public static final class styleable {\n";
            int at = text.indexOf(marker);
            if (at < 0) {
                fail(r + ": no styleable class");
            }
            at += marker.length();
            Files.writeString(r, text.substring(0, at) + extra + text.substring(at));
        }
    }

    static void fail(String message) {
        System.err.println("[android-prep] ERROR: " + message);
        System.exit(1);
    }

    static String manifestPackage(Path manifest) throws Exception {
        Document d = parse(manifest);
        return d.getDocumentElement().getAttribute("package");
    }

    static Document parse(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        DocumentBuilder b = f.newDocumentBuilder();
        return b.parse(file.toFile());
    }

    static boolean isEmptyDir(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.findAny().isEmpty();
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        }
    }

    /** AAR: res/, assets/, AndroidManifest.xml, R.txt -> dir; classes.jar and libs/*.jar -> classes. */
    static void unpackAar(Path aarFile, Path dir, Path classes) throws IOException {
        try (InputStream in = Files.newInputStream(aarFile); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                String name = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    unzipClasses(new ZipInputStream(zip), classes); // nested stream; not closed here
                } else if (name.startsWith("res/") || name.startsWith("assets/")
                        || name.equals("AndroidManifest.xml") || name.equals("R.txt")) {
                    Path out = dir.resolve(name).normalize();
                    if (out.startsWith(dir)) {
                        Files.createDirectories(out.getParent());
                        Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /** Extracts the classes (and other non-manifest entries) of a jar stream into dest. */
    static void unzipClasses(ZipInputStream jar, Path dest) throws IOException {
        ZipEntry e;
        while ((e = jar.getNextEntry()) != null) {
            String name = e.getName();
            if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")
                    || name.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) {
                continue;
            }
            Path out = dest.resolve(name).normalize();
            if (!out.startsWith(dest)) {
                continue;
            }
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Rewrites AAR res files (written for aapt2) into what aapt1 accepts. */
    static void downgradeRes(Path res) throws Exception {
        // res/<type>-...-v31 etc.: only for platforms newer than the framework-res; they reference its newer
        // resources (e.g. @android:color/system_neutral1_600), so they are left out
        try (Stream<Path> s = Files.list(res)) {
            for (Path dir : s.toList()) {
                Matcher m = Pattern.compile("-v(\\d+)$")
                        .matcher(dir.getFileName().toString());
                if (m.find() && Integer.parseInt(m.group(1)) > frameworkApi) {
                    System.out.println("[android-prep] left out " + dir + " (newer than API " + frameworkApi + ")");
                    deleteTree(dir);
                }
            }
        }
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).sorted().toList();
        }
        expandMacros(res, files);
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            if (!folder.startsWith("values")) {
                if (!folder.startsWith("raw")) {
                    forwardIds(f);
                }
                continue;
            }
            Document d = parse(f);
            boolean changed = false;
            for (Node n = d.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element el)) {
                    continue;
                }
                if ("id".equals(el.getTagName())) {
                    Element item = (Element) d.renameNode(el, null, "item");
                    item.setAttribute("type", "id");
                    n = item;
                    changed = true;
                } else if ("dimen".equals(el.getTagName()) && el.getTextContent().trim().endsWith("%")) {
                    // aapt2 takes <dimen>30%</dimen>; aapt1 wants a fraction-format item
                    Element item = (Element) d.renameNode(el, null, "item");
                    item.setAttribute("type", "dimen");
                    item.setAttribute("format", "fraction");
                    n = item;
                    changed = true;
                } else if ("declare-styleable".equals(el.getTagName())) {
                    for (Node c = el.getFirstChild(); c != null; ) {
                        Node nextC = c.getNextSibling();
                        if (c instanceof Element attr && "attr".equals(attr.getTagName())) {
                            String an = attr.getAttribute("name");
                            if (unknownFrameworkAttr(an)) {
                                // newer than the framework-res aapt links against (e.g. android:lStar, API 31)
                                String local = an.substring("android:".length());
                                String styleable = el.getAttribute("name");
                                styleableAliases.put(styleable + "_android_" + local, styleable + "_" + local);
                                System.out.println("[android-prep] dropped " + an + " from declare-styleable "
                                        + styleable + " (" + f + "); R field aliased to " + styleable + "_" + local);
                                el.removeChild(attr);
                                changed = true;
                            } else if (an.startsWith("android:") && attr.hasAttribute("format")) {
                                attr.removeAttribute("format");
                                changed = true;
                            }
                        }
                        c = nextC;
                    }
                } else if ("style".equals(el.getTagName())) {
                    for (Node c = el.getFirstChild(); c != null; ) {
                        Node nextC = c.getNextSibling();
                        if (c instanceof Element item && unknownFrameworkAttr(item.getAttribute("name"))) {
                            System.out.println("[android-prep] dropped " + item.getAttribute("name") + " from style "
                                    + el.getAttribute("name") + " (" + f + ")");
                            el.removeChild(item);
                            changed = true;
                        }
                        c = nextC;
                    }
                }
            }
            if (changed) {
                write(d, f);
            }
        }
    }

    /** aapt2's <macro name="m">value</macro> (material 1.6+): aapt1 has none, so "@macro/m" is replaced by value. */
    static void expandMacros(Path res, List<Path> files) throws Exception {
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values")
                    || !Files.readString(f).contains("<macro")) {
                continue;
            }
            Document d = parse(f);
            Element top = d.getDocumentElement();
            for (Node n = top.getFirstChild(); n != null; ) {
                Node next = n.getNextSibling();
                if (n instanceof Element el && "macro".equals(el.getTagName())) {
                    macros.put(el.getAttribute("name"), el.getTextContent().trim());
                    top.removeChild(el);
                }
                n = next;
            }
            write(d, f);
        }
        if (macros.isEmpty()) {
            return;
        }
        Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String text = Files.readString(f);
            if (!text.contains("@macro/")) {
                continue;
            }
            Matcher m = ref.matcher(text);
            StringBuilder out = new StringBuilder();
            while (m.find()) {
                String value = macros.get(m.group(1));
                if (value == null) {
                    fail(f + ": unknown macro " + m.group());
                }
                m.appendReplacement(out, Matcher.quoteReplacement(value));
            }
            m.appendTail(out);
            Files.writeString(f, out.toString());
        }
        System.out.println("[android-prep] expanded " + macros.size() + " aapt2 macros in " + res);
    }

    /** aapt1 rejects a reference "@id/x" that comes before the "@+id/x" defining it; "@+id/x" works anywhere. */
    static void forwardIds(Path xml) throws IOException {
        String text = Files.readString(xml);
        String fixed = text.replace("\"@id/", "\"@+id/");
        if (!fixed.equals(text)) {
            Files.writeString(xml, fixed);
        }
    }

    static void copyRes(Path src, Path dest) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) {
            files = s.filter(Files::isRegularFile).sorted().toList();
        }
        for (Path f : files) {
            Path rel = src.relativize(f);
            Path out = dest.resolve(rel);
            Files.createDirectories(out.getParent());
            String folder = rel.getNameCount() == 2 ? rel.getName(0).toString() : "";
            if (folder.startsWith("layout") && f.toString().endsWith(".xml")) {
                Document d = parse(f);
                if ("layout".equals(d.getDocumentElement().getTagName())) {
                    String name = f.getFileName().toString().replaceFirst("\\.xml$", "");
                    write(stripDataBinding(d, folder + "/" + name + "_0", folder + "/" + name), out);
                    forwardIds(out);
                    continue;
                }
            }
            Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            if (!folder.startsWith("values") && !folder.startsWith("raw") && f.toString().endsWith(".xml")) {
                forwardIds(out);
            }
        }
    }

    /** <layout><data/>VIEW</layout>  ->  VIEW with tags, without binding expressions. */
    static Document stripDataBinding(Document d, String rootTag, String label) throws Exception {
        Element layout = d.getDocumentElement();
        Element view = null;
        for (Node n = layout.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element el && !"data".equals(el.getTagName())) {
                view = el;
                break;
            }
        }
        if (view == null) {
            throw new IllegalStateException(label + ": <layout> has no view");
        }
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) out.importNode(view, true);
        out.appendChild(root);
        // namespace declarations lived on <layout>
        NamedNodeMap la = layout.getAttributes();
        for (int i = 0; i < la.getLength(); i++) {
            Attr a = (Attr) la.item(i);
            if (XMLNS_NS.equals(a.getNamespaceURI()) && !root.hasAttributeNS(XMLNS_NS, a.getLocalName())) {
                root.setAttributeNS(XMLNS_NS, a.getName(), a.getValue());
            }
        }
        StringBuilder report = new StringBuilder("[android-prep] " + label + ": [0]=" + root.getTagName());
        removeExpressions(root);
        root.setAttributeNS(ANDROID_NS, "android:tag", rootTag);
        int[] next = {1};
        tagBoundViews(root, next, report);
        System.out.println(report);
        return out;
    }

    static boolean removeExpressions(Element e) {
        boolean had = false;
        NamedNodeMap attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            String v = a.getValue().trim();
            if (v.startsWith("@{") || v.startsWith("@={")) {
                e.removeAttributeNode(a);
                had = true;
            }
        }
        return had;
    }

    static void tagBoundViews(Element parent, int[] next, StringBuilder report) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element el) {
                if (removeExpressions(el)) {
                    int index = next[0]++;
                    el.setAttributeNS(ANDROID_NS, "android:tag", "binding_" + index);
                    report.append(", [").append(index).append("]=").append(el.getTagName());
                    String id = el.getAttributeNS(ANDROID_NS, "id");
                    if (!id.isEmpty()) {
                        report.append(' ').append(id);
                    }
                }
                tagBoundViews(el, next, report);
            }
        }
    }

    static void write(Document d, Path out) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.setOutputProperty(OutputKeys.INDENT, "no");
        t.transform(new DOMSource(d), new StreamResult(out.toFile()));
    }
}
