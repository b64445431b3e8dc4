/*
 * Prepares an Android app for a plain JVM build. It reads the AAR lists, unpacks each AAR once
 * under target/aar, and copies its jar classes into classes or test-classes. It then merges the
 * app manifest with the main libraries' manifests and runs aapt once over the merged manifest, the
 * app's res, the stub res roots and each main library's res. aapt's R.txt then supplies the ids
 * for a separate R class per library package, and a properties file points tests at the outputs.
 * The order is required: libraries must be unpacked and patched before aapt reads them, and R.txt
 * exists only after aapt succeeds.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven in generate-sources (java build/Prepare.java TARGET PACKAGE):
 * unpacks the AARs Maven resolved and puts their classes on the class path, merges the libraries' manifests,
 * runs Debian's aapt for R and the resource APK, writes each library's R, and Robolectric's test_config.
 */
public class Prepare {
    /**
     * aapt links against this APK through -I, so android: attributes and framework resources
     * resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Used with getAttributeNS and setAttributeNS, which find android:name only because the parser
     * is namespace-aware.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        // Made absolute so the paths handed to aapt and written into the properties file do not
        // depend on how the argument was spelled.
        Path target = Paths.get(args[0]).toAbsolutePath();
        String pkg = args[1];

        // Each list file holds AAR paths joined by the path separator; a missing file yields an
        // empty list.
        List<Path> aars = readList(target.resolve("aars.txt"));
        List<Path> testAars = readList(target.resolve("test-aars.txt"));
        // Dropping the main AARs from the test list keeps an AAR used by both from also being
        // extracted into test-classes.
        testAars.removeAll(aars);
        List<Path> unpacked = new ArrayList<>();
        // Only the main AARs' unpacked directories are kept, because later steps take manifests,
        // res and R.txt from them; test AARs contribute classes only.
        for (Path aar : aars) unpacked.add(unpack(aar, target, target.resolve("classes")));
        for (Path aar : testAars) unpack(aar, target, target.resolve("test-classes"));

        Path merged = target.resolve("merged/AndroidManifest.xml");
        // Merging has to happen before aapt, which reads the result through -M; it also returns
        // the application id passed to --rename-manifest-package.
        String appId = mergeManifests(Paths.get("src/main/AndroidManifest.xml"), unpacked, merged);
        Path rDir = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-symbols");
        Files.createDirectories(rDir);
        Files.createDirectories(symbols);
        // -m with -J writes the app's R under rDir in the package given by --custom-package rather
        // than the manifest's package. --auto-add-overlay lets later -S directories add resources
        // the first lacks. Since the first match among -S directories wins, the app's src/main/res
        // takes precedence over stubs and libraries.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", FRAMEWORK, "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--min-sdk-version", "21",
                "--target-sdk-version", "34", "--rename-manifest-package", appId, "--custom-package", pkg,
                "--output-text-symbols", symbols.toString(), "-S", "src/main/res"));
        // Stub res roots come before library res, in the sorted order stubRoots returns.
        for (Path stub : stubRoots("res")) {
            cmd.add("-S");
            cmd.add(stub.toString());
        }
        // Only AARs that ship a res directory are added.
        for (Path dir : unpacked) {
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
        }
        // inheritIO shows aapt's messages on this console; a non-zero exit stops the build before
        // R.txt is read.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // R.txt under the symbols directory is written by --output-text-symbols in the aapt run
        // above.
        writeLibraryRs(unpacked, symbols.resolve("R.txt"), rDir, pkg);

        // The file lands under generated-test-resources at the resource path
        // com/android/tools/test_config.properties.
        Path config = target.resolve("generated-test-resources/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + pkg + "\n"
                + "android_merged_manifest=" + merged + "\n");
    }

    /**
     * Trims the whole text, splits it on the platform path separator and drops empty pieces, so an
     * empty or absent file gives an empty list. The list is mutable, which main relies on for
     * removeAll.
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        for (String s : text.split(File.pathSeparator)) if (!s.isEmpty()) list.add(Paths.get(s));
        return list;
    }

    /** stubs/<library>/<kind> of each library stand-in (the server stand-in is test code). */
    static List<Path> stubRoots(String kind) throws IOException {
        // With no stubs directory there are no roots. Sorting gives aapt a stable order, and
        // library directories lacking the kind subdirectory are dropped: stubs/a/res and stubs/b
        // without res yield only stubs/a/res.
        if (!Files.isDirectory(Paths.get("stubs"))) return List.of();
        try (Stream<Path> s = Files.list(Paths.get("stubs"))) {
            return s.filter(p -> !p.getFileName().toString().equals("server")).sorted()
                    .map(p -> p.resolve(kind)).filter(Files::isDirectory).collect(Collectors.toList());
        }
    }

    /**
     * A missing directory is a no-op.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Deletes in reverse path order so every entry goes before the directory holding it:
            // a/b/c, then a/b, then a.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /** Unpacks an AAR once (patching what aapt v1 rejects) and extracts its jars into the class directory. */
    static Path unpack(Path aar, Path target, Path classes) throws IOException {
        // The unpack directory is keyed by the file name without .aar, so foo-1.2.aar becomes
        // target/aar/foo-1.2.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        // The .done marker is written only after extraction and patching. When it exists the
        // method returns at once and does not extract the jars into classes again.
        if (Files.exists(dir.resolve(".done"))) return dir;
        // A directory without the marker is left from an unfinished run, so it is cleared before
        // unzipping afresh.
        deleteTree(dir);
        unzip(aar, dir, n -> true);
        List<Path> jars = new ArrayList<>();
        // classes.jar and any jars in libs all go into the same class directory.
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // Jar manifests, module descriptors and signature files are skipped, so entries of the
            // same name from different jars do not overwrite one another in the shared directory.
            unzip(jar, classes, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class")
                    && !n.matches("META-INF/.*\\.(SF|RSA|DSA)"));
        }
        // Patching comes before the marker is written, so a run that fails while patching redoes
        // it next time.
        if (Files.isDirectory(dir.resolve("res"))) patchResources(dir.resolve("res"));
        Files.writeString(dir.resolve(".done"), "");
        return dir;
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped; parent directories are created for each file
                // instead.
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path falls outside dest, such as ../x, is not written.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes from the stream; REPLACE_EXISTING lets a
                // later archive overwrite a file of the same name.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt v1 rejects <id name=".."/>, formats on android: attributes, and forward @id references. */
    static void patchResources(Path res) throws IOException {
        // Sorted and de-duplicated, so each referenced id is declared once in a stable order.
        Set<String> referencedIds = new TreeSet<>();
        // Matches a quoted plain reference such as "@id/title"; @+id/ declarations and @android:id
        // references do not match.
        Pattern idRef = Pattern.compile("\"@id/([A-Za-z0-9_]+)\"");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            // Rewrites <id name=...> and </id> as id items. It also drops format from an <attr>
            // named android:..., whichever attribute comes first: <attr name="android:text"
            // format="string"/> becomes <attr name="android:text"/>.
            String fixed = text.replaceAll("<id\\s+name=", "<item type=\"id\" name=")
                    .replaceAll("</id>", "</item>")
                    .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            // A file is rewritten only when a replacement changed it.
            if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
            // Only files in layout directories (layout, layout-land and the like) are scanned for
            // references.
            if (f.getParent().getFileName().toString().startsWith("layout")) {
                Matcher m = idRef.matcher(fixed);
                while (m.find()) referencedIds.add(m.group(1));
            }
        }
        // Declaring each referenced id in values gives it a definition independent of the order in
        // which layouts are processed. No file is written when no layout referenced an @id.
        if (!referencedIds.isEmpty()) {
            StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : referencedIds) ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Files.createDirectories(res.resolve("values"));
            Files.writeString(res.resolve("values/generated_forward_ids.xml"), ids.append("</resources>\n"));
        }
    }

    /** Adds the libraries' permissions and components to the app's manifest; returns the application id. */
    static String mergeManifests(Path appManifest, List<Path> libs, Path out) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Needed so getAttributeNS with the android namespace finds android:name.
        f.setNamespaceAware(true);
        Document app = f.newDocumentBuilder().parse(appManifest.toFile());
        // The id is read from BuildConfig rather than the manifest; it replaces ${applicationId}
        // in what libraries contribute.
        String appId = readApplicationId();
        Element manifest = app.getDocumentElement();
        // The app manifest must contain an <application> element; without one, item(0) is null and
        // the loop below cannot start.
        Element application = (Element) manifest.getElementsByTagName("application").item(0);
        // The app's own children are indexed by android:name, so a library entry with the same
        // name merges into them instead of being added twice.
        Map<String, Element> byName = new HashMap<>();
        for (Node n = application.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) byName.put(((Element) n).getAttributeNS(ANDROID_NS, "name"), (Element) n);
        }
        // Seeded with the app's permissions, so a library permission the app already declares is
        // not added again.
        Set<String> permissions = new HashSet<>();
        NodeList own = manifest.getElementsByTagName("uses-permission");
        for (int i = 0; i < own.getLength(); i++) permissions.add(((Element) own.item(i)).getAttributeNS(ANDROID_NS, "name"));
        for (Path lib : libs) {
            Path file = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(file)) continue;
            Document doc = f.newDocumentBuilder().parse(file.toFile());
            String libPkg = doc.getDocumentElement().getAttribute("package");
            NodeList perms = doc.getElementsByTagName("uses-permission");
            for (int i = 0; i < perms.getLength(); i++) {
                Element p = (Element) perms.item(i);
                // A library permission such as ${applicationId}.permission.X is resolved to the
                // real id before the duplicate check.
                String name = p.getAttributeNS(ANDROID_NS, "name").replace("${applicationId}", appId);
                // add is false for a name already seen, so each permission appears once. New
                // permissions are inserted before <application>.
                if (permissions.add(name)) {
                    Element copy = (Element) app.importNode(p, true);
                    // Writes the resolved name onto the copy, replacing the placeholder form.
                    copy.setAttributeNS(ANDROID_NS, "android:name", name);
                    manifest.insertBefore(copy, application);
                }
            }
            NodeList apps = doc.getElementsByTagName("application");
            // A library manifest without <application> contributes permissions only.
            if (apps.getLength() == 0) continue;
            for (Node n = apps.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                Element c = (Element) n;
                // Only these kinds of children are carried over; other children of the library's
                // application element are ignored.
                if (!Set.of("service", "receiver", "provider", "activity", "meta-data").contains(c.getTagName())) continue;
                String name = c.getAttributeNS(ANDROID_NS, "name");
                // A relative class name is completed with the library's package, so .Foo in
                // package a.b becomes a.b.Foo. It keeps pointing at the library class after the
                // merged manifest's package changes.
                if (name.startsWith(".")) name = libPkg + name;
                Element copy = (Element) app.importNode(c, true);
                replacePlaceholders(copy, appId);
                copy.setAttributeNS(ANDROID_NS, "android:name", name);
                // An entry already present, from the app or an earlier library, keeps its own
                // attributes; only the newcomer's meta-data children are appended to it.
                Element existing = byName.get(name);
                if (existing == null) {
                    application.appendChild(copy);
                    // Recorded so a later library with the same name merges into this copy.
                    byName.put(name, copy);
                } else {
                    for (Node m = copy.getFirstChild(); m != null; m = m.getNextSibling()) {
                        if (m instanceof Element && ((Element) m).getTagName().equals("meta-data")) {
                            // Each child is cloned, so appending it elsewhere does not break the
                            // sibling chain being walked.
                            existing.appendChild(m.cloneNode(true));
                        }
                    }
                }
            }
        }
        // Resources are packaged under the application id, as an Android build does (so looking one
        // up by the app's package name finds it); R keeps the source package.
        manifest.setAttribute("package", appId);
        Files.createDirectories(out.getParent());
        // An identity transformer serializes the DOM; INDENT only changes the layout of the
        // output.
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(app), new StreamResult(out.toFile()));
        return appId;
    }

    /**
     * Replaces ${applicationId} in every attribute of e and, recursively, of each descendant
     * element; text content is left as is.
     */
    static void replacePlaceholders(Element e, String appId) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            a.setNodeValue(a.getNodeValue().replace("${applicationId}", appId));
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) replacePlaceholders((Element) n, appId);
        }
    }

    /**
     * Reads the path relative to the working directory and takes the first APPLICATION_ID = "..."
     * assignment. The build fails if there is none.
     */
    static String readApplicationId() throws IOException {
        String text = Files.readString(Paths.get("src/main/java/dk/velberel/nememployee/BuildConfig.java"));
        Matcher m = Pattern.compile("APPLICATION_ID\\s*=\\s*\"([^\"]+)\"").matcher(text);
        if (!m.find()) throw new IllegalStateException("no APPLICATION_ID in BuildConfig");
        return m.group(1);
    }

    /** Writes each library's R class with the final ids aapt gave, for the names in the library's R.txt. */
    static void writeLibraryRs(List<Path> libs, Path appSymbols, Path rDir, String appPkg) throws Exception {
        // Maps "type name" to "javaType value" from aapt's R.txt, whose lines read like int id
        // title 0x7f08001a. The split limit of 4 keeps a whole int[] styleable array literal in
        // p[3].
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appSymbols)) {
            String[] p = line.split(" ", 4);
            // Lines with fewer than four fields are skipped.
            if (p.length == 4) values.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        // Sorted maps and sets keep the generated source stable, and libraries that declare the
        // same package share one R.
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Path lib : libs) {
            Path rTxt = lib.resolve("R.txt");
            Path manifest = lib.resolve("AndroidManifest.xml");
            // A library lacking R.txt or a manifest gets no R class.
            if (!Files.exists(rTxt) || !Files.exists(manifest)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            // A library whose package equals the R package aapt already wrote is skipped, so that
            // R is not written twice.
            if (!m.find() || m.group(1).equals(appPkg)) continue;
            Set<String> keys = byPackage.computeIfAbsent(m.group(1), k -> new TreeSet<>());
            // A library's R lists only the names from its own R.txt, while the values come from
            // the app's symbols, so they match the ids in the packaged resources.
            for (String line : Files.readAllLines(rTxt)) {
                String[] p = line.split(" ", 4);
                if (p.length == 4) keys.add(p[1] + " " + p[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String key : e.getValue()) {
                String v = values.get(key);
                // A name missing from aapt's symbols is left out of the library's R.
                if (v == null) continue;
                String[] k = key.split(" ");
                // Key "id title" with value "int 0x7f08001a" appends public static final int title
                // = 0x7f08001a; to the nested class id.
                String[] tv = v.split(" ", 2);
                classes.computeIfAbsent(k[0], x -> new StringBuilder())
                        .append("    public static final ").append(tv[0]).append(' ').append(k[1])
                        .append(" = ").append(tv[1]).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
                src.append("  public static final class ").append(c.getKey()).append(" {\n")
                        .append(c.getValue()).append("  }\n");
            }
            // Placed by package under rDir next to the app's R, so package a.b goes to
            // rDir/a/b/R.java.
            Path file = rDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src.append("}\n"));
        }
    }
}
