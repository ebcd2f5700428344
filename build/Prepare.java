/*
 * Build helper, run by exec-maven-plugin at generate-sources (see pom.xml).
 * Maven puts no AAR on a class path, so this unzips each AAR of the compile list into
 * target/classes (test-only AARs into target/test-classes), remapping the old support-library
 * names of non-androidx libraries to androidx (what Jetifier does); then runs Debian's aapt for
 * R and the resource package, and writes Robolectric's test config.
 * Arguments: basedir, compile AAR list file, test AAR list file.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Prepare {
    /**
     * Pairs of old and new name prefixes, in the slash-separated internal form that ASM hands to
     * the remapper; JETIFIER uses the first pair whose old prefix matches, so the order of rows
     * matters.
     */
    static final String[][] SUPPORT_TO_ANDROIDX = {
        {"android/support/v7/app/", "androidx/appcompat/app/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/app/DialogFragment", "androidx/fragment/app/DialogFragment"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/annotation/", "androidx/annotation/"},
    };

    /**
     * Rewrites by prefix: android/support/v7/app/AppCompatActivity becomes
     * androidx/appcompat/app/AppCompatActivity, and android/support/v4/app/FragmentActivity also
     * matches the Fragment row, becoming androidx/fragment/app/FragmentActivity. A name that
     * matches no row passes through unchanged.
     */
    static final Remapper JETIFIER = new Remapper() {
        @Override public String map(String name) {
            for (String[] pair : SUPPORT_TO_ANDROIDX)
                if (name.startsWith(pair[0])) return pair[1] + name.substring(pair[0].length());
            return name;
        }
    };

    /**
     * Expects three arguments in order: the project base directory, the compile AAR list file and
     * the test AAR list file.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = base.resolve("target");
        List<String> compile = readList(Paths.get(args[1])), test = readList(Paths.get(args[2]));
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        // Only AARs named on the test list are visited; one that is also on the compile list
        // counts as main, so its classes go to target/classes and its resources and package join
        // the aapt run.
        for (String aar : test) {
            boolean main = compile.contains(aar);
            Path out = target.resolve(main ? "classes" : "test-classes");
            // Each AAR unpacks into target/aars under its own file name, so two AARs with the same
            // file name share one directory.
            Path dir = target.resolve("aars").resolve(Paths.get(aar).getFileName().toString());
            unzip(Paths.get(aar), dir);
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Packages starting with androidx or com.google keep their class names; any other, say
            // com.example.lib, has its class files remapped.
            boolean jetify = !pkg.startsWith("androidx") && !pkg.startsWith("com.google");
            List<Path> jars = new ArrayList<>();
            // classes.jar is copied before the jars under libs, so a libs jar entry with the same
            // path overwrites it.
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                    for (Path jar : libs) jars.add(jar);
                }
            for (Path jar : jars) copyClasses(jar, out, jetify);
            if (!main) continue;
            Path res = dir.resolve("res");
            // An absent or empty res folder gets no -S argument.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) resDirs.add(res.toString());
            Path rtxt = dir.resolve("R.txt");
            // An AAR with a non-empty R.txt has its package passed to aapt, which then also writes
            // an R class in that package.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(pkg);
        }
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        // The app's own res is the first -S, and aapt lets the first directory win on a clash;
        // --auto-add-overlay accepts resources that only the later directories define. -m with -J
        // writes R.java under generated-sources/aapt, and -F writes the resource package.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
            "-I", "/usr/share/android-framework-res/framework-res.apk",
            "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
            "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        // Packages are joined with ':' into one argument; with none the argument is an empty
        // string.
        cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
        // inheritIO sends aapt's output to the build log; a non-zero exit throws, so the build
        // stops without R.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Robolectric looks for this properties file at this path on the test class path; the keys
        // point it at the resource package, manifest and assets above, and at the app's package
        // for R.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
            "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath(),
            "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath(),
            "android_merged_assets=" + base.resolve("src/main/assets").toAbsolutePath(),
            "android_custom_package=com.ralbelor.systemhealthmonitor"));

    }

    static List<String> readList(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file)).trim();
        // The file holds one line of paths joined by the platform separator, for example
        // a.aar:b.aar on Linux; blank content gives an empty list, where split would give a list
        // holding one empty path.
        return text.isEmpty() ? new ArrayList<>() : Arrays.asList(text.split(File.pathSeparator));
    }

    static void unzip(Path zip, Path dir) throws IOException {
        // An existing directory is reused as it is, so each AAR is unpacked once across builds.
        if (Files.exists(dir)) return;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path p = dir.resolve(e.getName());
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                // Parents are created for each file because an archive need not list its
                // directories as entries.
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyClasses(Path jar, Path out, boolean jetify) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries and META-INF content, such as the jar manifest and signature
                // files, are not copied.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                // Reads only to the end of the current entry, leaving the stream ready for
                // getNextEntry.
                byte[] bytes = in.readAllBytes();
                if (jetify && e.getName().endsWith(".class")) {
                    // With flags 0 ASM keeps the original frames and max sizes, which still fit
                    // because only names change; ClassRemapper sends every type name in
                    // descriptors, signatures and instructions through JETIFIER.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, JETIFIER), 0);
                    bytes = writer.toByteArray();
                }
                Path p = out.resolve(e.getName());
                Files.createDirectories(p.getParent());
                // Files.write creates or truncates, so an entry written earlier from another jar
                // is replaced.
                Files.write(p, bytes);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        String xml = new String(Files.readAllBytes(manifest));
        // A plain text search for the first package=" in the file, 9 being that marker's length;
        // package="com.example.lib" gives com.example.lib.
        int i = xml.indexOf("package=\"") + 9;
        return xml.substring(i, xml.indexOf('"', i));
    }
}
