/*
 * Build step run by the pom (java build/AarPrep.java <basedir>) in generate-sources: unpacks each
 * AAR that the dependency plugin copied (classes into target/classes, test-only ones into
 * target/test-classes), copies their res with the rewrites Debian's aapt v1 needs, links the
 * app's res over them with aapt (R.java, R.txt, resources.ap_), writes one R per library package
 * with the linked ids, and writes the test_config.properties Robolectric reads.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
    static final String APP_PACKAGE = "com.ralletro.ralletro";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");

        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> rTxtByPackage = new TreeMap<>();
        Map<String, List<Path>> pkgRtxts = new TreeMap<>();
        for (String kind : new String[]{"aars", "aars-test"}) {
            Path dir = target.resolve(kind);
            if (!Files.isDirectory(dir)) continue;
            Path classesOut = target.resolve(kind.equals("aars") ? "classes" : "test-classes");
            try (Stream<Path> s = Files.list(dir)) {
                for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                    Path out = target.resolve("aar").resolve(name);
                    unzip(aar, out);
                    Files.createDirectories(classesOut);
                    List<Path> jars = new ArrayList<>();
                    if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                    Path libs = out.resolve("libs");
                    if (Files.isDirectory(libs)) try (Stream<Path> l = Files.list(libs)) {
                        l.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                    for (Path jar : jars) unzipClasses(jar, classesOut);
                    if (!kind.equals("aars")) continue;
                    Path res = out.resolve("res");
                    if (Files.isDirectory(res)) {
                        Path copy = target.resolve("aar-res").resolve(name);
                        copyRes(res, copy);
                        resDirs.add(copy);
                    }
                    Path rtxt = out.resolve("R.txt");
                    String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
                    if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0)
                        pkgRtxts.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rtxt);
                }
            }
        }

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = target.resolve("r-txt");
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
            "-I", "/usr/share/android-framework-res/framework-res.apk",
            "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
            "--output-text-symbols", symbols.toString(),
            "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> linked = readRtxt(symbols.resolve("R.txt"));
        for (Map.Entry<String, List<Path>> e : pkgRtxts.entrySet()) {
            if (e.getKey().equals(APP_PACKAGE)) continue;
            writeLibraryR(e.getKey(), e.getValue(), linked, gen);
        }

        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
            + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
            + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static void unzip(Path zip, Path out) throws IOException {
        if (Files.isDirectory(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(zip)) >= 0) return;
        deleteTree(out);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(dest); continue; }
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.setLastModifiedTime(out, Files.getLastModifiedTime(zip));
    }

    static void unzipClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module")) continue;
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static final Pattern ID_ITEM = Pattern.compile("<id\\s+name=");
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    static final Pattern FORMAT_ANDROID_ATTR = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");

    /** Copies a library's res, rewriting the aapt2-only forms that aapt v1 rejects. */
    static void copyRes(Path res, Path copy) throws IOException {
        deleteTree(copy);
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dest = copy.resolve(res.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                String dir = f.getParent().getFileName().toString();
                if (!f.toString().endsWith(".xml")) { Files.copy(f, dest); continue; }
                String text = Files.readString(f);
                if (dir.startsWith("values")) {
                    text = ID_ITEM.matcher(text).replaceAll("<item type=\"id\" name=");
                    text = ANDROID_ATTR_FORMAT.matcher(text).replaceAll("$1");
                    text = FORMAT_ANDROID_ATTR.matcher(text).replaceAll("<attr $1");
                } else {
                    text = text.replace("\"@id/", "\"@+id/");
                }
                Files.writeString(dest, text);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** type/name → value, as in R.txt ("int id foo 0x7f..." or "int[] styleable Foo { ... }"). */
    static Map<String, String> readRtxt(Path rtxt) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) map.put(parts[0] + " " + parts[1] + " " + parts[2], parts[3]);
        }
        return map;
    }

    static void writeLibraryR(String pkg, List<Path> rtxts, Map<String, String> linked, Path gen) throws IOException {
        Map<String, Set<String>> byType = new TreeMap<>();
        for (Path rtxt : rtxts) for (String key : readRtxt(rtxt).keySet()) {
            if (!linked.containsKey(key)) continue;
            byType.computeIfAbsent(key.split(" ")[1], k -> new TreeSet<>()).add(key);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String key : t.getValue()) {
                String[] parts = key.split(" ");
                sb.append("    public static final ").append(parts[0]).append(' ').append(parts[2]).append(" = ")
                  .append(linked.get(key)).append(";\n");
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
