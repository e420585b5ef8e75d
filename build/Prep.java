/*
 * Prepares an Android build without the Gradle plugin. It unpacks each library archive, copies its
 * class jars onto the main or test class path and rewrites its resource XML so aapt 1 accepts it.
 * It then runs aapt once over the app and library resources, which writes the R sources and the
 * linked resource package. From the app's layouts it generates one binding class per layout.
 * Finally it points Robolectric at the manifest and that package. The steps must run in this
 * order, because aapt reads the patched library resources and the Robolectric file names aapt's
 * output.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (no Android Gradle plugin here): unpacks the AARs,
 * links the resources with Debian's aapt into R classes and a resource package, writes the
 * view-binding classes from the layouts and Robolectric's test_config.properties.
 * Usage: java build/Prep.java PROJECT_DIR
 */
public class Prep {
    /**
     * Passed to aapt with -I, so app and library resources can refer to the platform's android:
     * resources.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Package of the generated binding classes; with dots turned into slashes it is also their
     * directory under the generated sources.
     */
    static final String BINDING_PACKAGE = "com.norratix.jigngs202.databinding";

    public static void main(String[] args) throws Exception {
        // Requires the project directory as the only argument; making it absolute makes every path
        // written into test_config.properties absolute, whatever the working directory.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path gen = target.resolve("generated-sources/android");
        Files.createDirectories(gen);
        // Sorted names, so the order of the -S directories and of --extra-packages is the same on
        // every run.
        Set<String> mainAars = names(target.resolve("aars/main"));
        List<String> resArgs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : mainAars) {
            // Library classes go to target/classes; the unpacked archive stays in
            // target/aar/<name>, shared with the test pass below.
            Path dir = unpack(target.resolve("aars/main").resolve(aar), target.resolve("aar").resolve(aar), target.resolve("classes"));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // Patching must happen before aapt reads these directories.
                patchResources(res);
                resArgs.add("-S");
                resArgs.add(res.toString());
            }
            Path rtxt = dir.resolve("R.txt");
            // Only libraries with a non-empty R.txt contribute their manifest package; aapt then
            // also writes an R class in each of them, e.g. packages [a.b, c.d] become "a.b:c.d".
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        // Test-only libraries add classes to test-classes; a library also used by main is skipped,
        // since its classes and resources are already handled, and test libraries' resources are
        // never linked.
        for (String aar : names(target.resolve("aars/test"))) {
            if (!mainAars.contains(aar)) {
                unpack(target.resolve("aars/test").resolve(aar), target.resolve("aar").resolve(aar), target.resolve("test-classes"));
            }
        }
        // -f overwrites earlier output, -m writes R sources into package directories under -J, and
        // --auto-add-overlay lets library directories add resources the app does not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        cmd.addAll(resArgs);
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        }
        cmd.addAll(List.of("-I", FRAMEWORK, "--extra-packages", String.join(":", packages),
                "-J", gen.toString(), "-F", target.resolve("app.ap_").toString()));
        // aapt's messages go to the build's own output; a non-zero exit stops the build before any
        // binding classes or test configuration are written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Bindings come from the app's layouts only, not from library layouts.
        writeBindings(base.resolve("src/main/res/layout"), gen);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Robolectric finds this file on the test class path; it names the merged manifest, the
        // resource package aapt just wrote and the package to use for the app.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("app.ap_")
                + "\nandroid_custom_package=com.djkj.sddq\n");
    }

    /**
     * Returns bare file names, not paths; a missing directory gives an empty set, so having no
     * aars/test directory is not an error.
     */
    static Set<String> names(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(x -> x.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    /** Unzips an AAR once, and its classes.jar and libs/*.jar into classesDir. */
    static Path unpack(Path aar, Path dir, Path classesDir) throws IOException {
        // The marker is created only after a complete unzip, so an interrupted extraction is
        // redone on the next run; deleting target/aar/<name> forces a fresh unpack.
        if (!Files.exists(dir.resolve(".done"))) {
            unzip(Files.newInputStream(aar), dir);
            Files.createFile(dir.resolve(".done"));
        }
        // The jars are copied out on every call, not only the first, overwriting earlier copies.
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        // classes.jar is copied first, then the libs jars in listing order; an entry name that
        // appears twice keeps the last copy.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classesDir);
        return dir;
    }

    /**
     * Closes the given stream when done. Entries whose resolved path falls outside `to` are
     * skipped. Parent directories are created for each file, because archives need not list their
     * directory entries.
     */
    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // normalize folds "..", so the check below works: with to=/t/a the name "../b"
                // becomes /t/b and is skipped.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Reading from the ZipInputStream yields only the current entry's bytes.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Rewrites the aapt2-only forms that aapt 1 rejects. */
    static void patchResources(Path res) throws IOException {
        // The paths are collected before any file is rewritten, so writing never overlaps the open
        // directory walk.
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                // startsWith also covers qualified directories such as values-v21 or layout-land.
                String dir = f.getParent().getFileName().toString();
                String text = Files.readString(f);
                String out = text;
                if (dir.startsWith("values")) {
                    // e.g. <id name="close"/> becomes <item type="id" name="close"/>.
                    out = out.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // e.g. <attr format="reference" name="android:src"/> becomes <attr
                    // name="android:src"/>; this only matches when format comes directly before
                    // name.
                    out = out.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                } else if (dir.startsWith("layout")) {
                    // Each "@id/x" reference becomes "@+id/x", so the reference also declares the
                    // id.
                    out = out.replace("\"@id/", "\"@+id/");
                }
                // The replacements produce text their patterns no longer match, so patching an
                // already patched directory changes and writes nothing.
                if (!out.equals(text)) Files.writeString(f, out);
            }
        }
    }

    /** One XxxBinding per layout: a field per view id, inflate, bind and getRoot. */
    static void writeBindings(Path layouts, Path gen) throws IOException {
        Path out = gen.resolve(BINDING_PACKAGE.replace('.', '/'));
        Files.createDirectories(out);
        // Matches start and self-closing tags only; "<?xml" and "</" do not start with a letter,
        // so the first match is the layout's root element.
        Pattern tag = Pattern.compile("<([A-Za-z][\\w.]*)([^>]*)>");
        // Only ids written as @+id/name become fields; other forms are ignored.
        Pattern id = Pattern.compile("android:id=\"@\\+id/(\\w+)\"");
        try (Stream<Path> s = Files.list(layouts)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).sorted().collect(Collectors.toList())) {
                // e.g. activity_main.xml gives the layout name activity_main and the class
                // ActivityMainBinding.
                String layout = f.getFileName().toString().replace(".xml", "");
                String name = camel(layout, true) + "Binding";
                // Comments are removed first ((?s) lets them span lines), so commented-out views
                // neither become fields nor count as the root.
                Matcher m = tag.matcher(Files.readString(f).replaceAll("(?s)<!--.*?-->", ""));
                String rootType = null;
                Map<String, String> fields = new LinkedHashMap<>();
                while (m.find()) {
                    // The root's type is used for rootView, for getRoot's return type and for the
                    // cast in bind.
                    if (rootType == null) rootType = type(m.group(1));
                    Matcher i = id.matcher(m.group(2));
                    // Key is the camel-cased id (tv_title gives tvTitle) and the value is
                    // "type<TAB>raw id". A repeated key keeps its first position but takes the
                    // last type and id, and a root with an id also gets a field.
                    if (i.find()) fields.put(camel(i.group(1), false), type(m.group(1)) + "\t" + i.group(1));
                }
                StringBuilder b = new StringBuilder("package " + BINDING_PACKAGE + ";\n\n");
                b.append("public final class ").append(name).append(" implements androidx.viewbinding.ViewBinding {\n");
                b.append("    private final ").append(rootType).append(" rootView;\n");
                fields.forEach((field, v) -> b.append("    public final ").append(v.split("\t")[0]).append(' ').append(field).append(";\n"));
                b.append("\n    private ").append(name).append('(').append(rootType).append(" rootView) {\n        this.rootView = rootView;\n");
                // Each field is looked up under the root by the raw id name in the app's R.id; a
                // view it cannot find leaves that field null.
                fields.forEach((field, v) -> b.append("        this.").append(field).append(" = rootView.findViewById(com.djkj.sddq.R.id.").append(v.split("\t")[1]).append(");\n"));
                b.append("    }\n\n    @Override\n    public ").append(rootType).append(" getRoot() {\n        return rootView;\n    }\n\n");
                b.append("    public static ").append(name).append(" inflate(android.view.LayoutInflater inflater) {\n        return inflate(inflater, null, false);\n    }\n\n");
                b.append("    public static ").append(name).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {\n");
                // Inflates without attaching and then adds the view itself, so the view passed to
                // bind is the layout's own root and not the parent.
                b.append("        android.view.View root = inflater.inflate(com.djkj.sddq.R.layout.").append(layout).append(", parent, false);\n");
                b.append("        if (attach) parent.addView(root);\n        return bind(root);\n    }\n\n");
                // bind casts the given view to the root type, so it expects a view inflated from
                // this layout.
                b.append("    public static ").append(name).append(" bind(android.view.View root) {\n        return new ").append(name).append("((").append(rootType).append(") root);\n    }\n}\n");
                Files.writeString(out.resolve(name + ".java"), b.toString());
            }
        }
    }

    /**
     * A tag containing a dot is used as written; otherwise View maps to android.view.View, WebView
     * to android.webkit.WebView and, e.g., TextView to android.widget.TextView.
     */
    static String type(String tag) {
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View":
                return "android.view.View";
            case "WebView":
                return "android.webkit.WebView";
            default:
                return "android.widget." + tag;
        }
    }

    /**
     * An underscore is dropped and the next character upper-cased: ("item_poi_list", true) gives
     * ItemPoiList, ("tv_name", false) gives tvName, and repeated underscores collapse into one.
     */
    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        boolean up = upper;
        for (char c : s.toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                b.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return b.toString();
    }
}
