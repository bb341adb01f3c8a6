/*
 * Rewrites compiled class files in place so that references to old support-library packages point
 * to AndroidX and Material classes. main walks the directory given as the first argument and
 * collects every .class file. Each file that mentions the old package goes through ASM: a
 * ClassReader feeds a ClassRemapper, which asks the anonymous Remapper about each internal name,
 * and a ClassWriter produces the bytes written back.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step, as Android's Jetifier: the served SmartRefreshLayout AARs were compiled against the old support
 * library; this rewrites their class references to the AndroidX classes. Usage: java -cp asm Jetify.java classesDir
 */
public class Jetify {

	/**
	 * The keys overlap, so the remapper picks the longest matching key, and the order of entries
	 * here does not matter.
	 */
	private static final Map<String, String> PREFIXES = Map.of(
			"android/support/annotation/", "androidx/annotation/",
			"android/support/v4/content/", "androidx/core/content/",
			"android/support/v4/app/", "androidx/fragment/app/",
			"android/support/v4/widget/", "androidx/core/widget/",
			"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
			"android/support/v4/view/", "androidx/core/view/",
			"android/support/v7/widget/", "androidx/recyclerview/widget/",
			"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout",
			"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");

	public static void main(String[] args) throws IOException {
		Remapper remapper = new Remapper() {
			@Override
			public String map(String name) {
				String match = null;
				for (String prefix : PREFIXES.keySet()) {
					// For example, android/support/v4/view/ViewPager matches both view keys, and
					// the longer ViewPager key wins, giving androidx/viewpager/widget/ViewPager.
					if (name.startsWith(prefix) && (match == null || prefix.length() > match.length())) match = prefix;
				}
				return match == null ? name : PREFIXES.get(match) + name.substring(match.length());
			}
		};
		List<Path> classes;
		try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
			classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
		}
		for (Path file : classes) {
			byte[] bytes = Files.readAllBytes(file);
			// ISO_8859_1 maps each byte to exactly one char, so this raw scan finds the name in
			// the constant pool; files without it are never rewritten.
			if (!new String(bytes, StandardCharsets.ISO_8859_1).contains("android/support/")) continue;
			ClassWriter writer = new ClassWriter(0);
			new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
			// Overwrites the original file.
			Files.write(file, writer.toByteArray());
		}
	}
}
