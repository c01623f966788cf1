import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/** Extracts target/aars and target/test-aars (classes, res) and runs aapt to make R and target/resources.ap_. */
public class Aars {
    static final String FW = "/usr/share/android-framework-res/framework-res.apk";
    static final Pattern ID = Pattern.compile("<id (name=\"[^\"]*\")\\s*/>"),
        ANDROID = Pattern.compile("(<(?:attr|item) name=\"|\\s)android:(\\w+)(\"[^>]*/>|\"[^>]*>[^<]*</item>|=\"[^\"]*\")"),
        PKG = Pattern.compile("package=\"([^\"]+)\"");
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] a) throws Exception {
        Process d = new ProcessBuilder("aapt", "dump", "resources", FW).redirectErrorStream(true).start();
        Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(new String(d.getInputStream().readAllBytes()));
        while (m.find()) frameworkAttrs.add(m.group(1));
        if (d.waitFor() != 0) throw new IOException("aapt dump failed");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "-M", "src/main/AndroidManifest.xml", "-I", FW, "-S", "src/main/res"));
        List<String> pkgs = new ArrayList<>();
        for (Path aar : aars("target/aars")) {
            Path res = Path.of("target/aar-res", aar.getFileName().toString(), "res");
            String pkg = extract(aar, Path.of("target/classes"), res);
            if (pkg != null) pkgs.add(pkg);
            if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        }
        for (Path aar : aars("target/test-aars")) extract(aar, Path.of("target/test-classes"), null);
        cmd.addAll(List.of("--custom-package", "com.callalin.npaccount", "--extra-packages", String.join(":", pkgs),
            "-J", "target/generated-sources/r", "-F", "target/resources.ap_"));
        if (Files.isDirectory(Path.of("src/main/assets"))) { cmd.add("-A"); cmd.add("src/main/assets"); }
        Files.createDirectories(Path.of("target/generated-sources/r"));
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IOException("aapt package failed");
    }

    static List<Path> aars(String dir) throws IOException {
        if (!Files.isDirectory(Path.of(dir))) return List.of();
        try (var s = Files.list(Path.of(dir))) { return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList(); }
    }

    /** Returns the AAR's package when its R.txt is non-empty. */
    static String extract(Path aar, Path classes, Path res) throws IOException {
        String pkg = null;
        boolean hasR = false;
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || n.matches("libs/[^/]+\\.jar")) unjar(z.getInputStream(e), classes);
                else if (n.equals("AndroidManifest.xml")) {
                    Matcher m = PKG.matcher(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) pkg = m.group(1);
                } else if (n.equals("R.txt")) hasR = e.getSize() != 0;
                else if (res != null && n.startsWith("res/")) {
                    byte[] b = z.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) b = fix(new String(b, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Path out = res.resolve(n.substring(4));
                    Files.createDirectories(out.getParent());
                    Files.write(out, b);
                }
            }
        }
        return hasR ? pkg : null;
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream j = new ZipInputStream(in);
        for (ZipEntry e; (e = j.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.endsWith("module-info.class")
                || n.startsWith("META-INF/") && !n.matches("META-INF/[^/]+\\.kotlin_module")) continue;
            Path out = dir.resolve(n);
            Files.createDirectories(out.getParent());
            Files.copy(j, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Rewrites what aapt v1 rejects: <id name/>, a format on a framework attr, android: attributes API 29 lacks. */
    static String fix(String s) {
        s = ID.matcher(s).replaceAll("<item type=\"id\" $1/>").replaceAll("<attr format=\"\\w+\" name=\"android:", "<attr name=\"android:");
        return ANDROID.matcher(s).replaceAll(r -> frameworkAttrs.contains(r.group(2)) ? Matcher.quoteReplacement(r.group()) : "");
    }
}
