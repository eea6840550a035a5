/*
 * Runs scripts end to end through AppGenerator: each test writes inputs and a build script into a
 * temporary folder, generates into an out subfolder and checks the files produced. The generator
 * helper registers TemplateTask as template and CopyTask as gencopy, so every script can use both
 * elements.
 */
package net.renrivel.appgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs small scripts through AppGenerator and the tasks in real Ant, one job a test.
 */
public class AppGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String path, String text) throws IOException {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), StandardCharsets.UTF_8);
	}

	/** Writes a script with the tasks registered and the given targets, default "gen". */
	private AppGenerator generator(String targets) throws IOException {
		// The script lands in the temporary root, next to the in and g folders that the targets
		// name by relative path.
		return new AppGenerator(write("build.xml", "<project default='gen'>"
				+ "<taskdef name='template' classname='net.renrivel.appgen.TemplateTask'/>"
				+ "<taskdef name='gencopy' classname='net.renrivel.appgen.CopyTask'/>"
				+ targets + "</project>"));
	}

	@Test
	public void rendersThroughRegisteredTemplateIntoPackageFolder() throws IOException {
		write("in/x.txt", "Hi $name$");
		AppGenerator gen = generator("<target name='gen'>"
				+ "<template id='t'><property name='name' value='${appname}'/></template>"
				+ "<gencopy todir='${outputdir}' packagename='a.b'><fileset dir='in'/><template refid='t'/></gencopy>"
				+ "</target>");
		gen.setProperty("appname", "Demo");
		// Points outputdir elsewhere on purpose: the assertions show that generate replaces it
		// with the folder it is given.
		gen.setProperty("outputdir", new File(tmp.getRoot(), "elsewhere").getPath());
		gen.generate(new File(tmp.getRoot(), "out"));
		// Package a.b becomes the subfolder a/b under the output folder, and $name$ renders the
		// template property that took its value from appname.
		assertEquals("Hi Demo", read("out/a/b/x.txt"));
		assertFalse(new File(tmp.getRoot(), "elsewhere").exists());
	}

	@Test
	public void inlineTemplateWithMultiValuedAttributeToFile() throws IOException {
		// With the angle-bracket lexer, <v; separator=","> joins every value of v; the two
		// properties named v give the list 1 then 2.
		write("in/x.txt", "<v; separator=\",\">");
		generator("<target name='gen'>"
				+ "<gencopy file='in/x.txt' tofile='${outputdir}/y.txt' packagename='p'>"
				+ "<template lexer='angle-bracket'><property name='v' value='1'/><property name='v' value='2'/></template>"
				+ "</gencopy></target>").generate(new File(tmp.getRoot(), "out"));
		// Even with tofile, packagename p inserts folder p before the file name.
		assertEquals("1,2", read("out/p/y.txt"));
	}

	@Test
	public void innerGroupFirstThenFallsBackToOuter() throws IOException {
		write("g/a.st", "dirA");
		write("g/b.st", "dirB");
		// Group file g.stg defines only a, while directory g supplies both a and b.
		write("g.stg", "group g;\na() ::= \"fileA\"\n");
		write("in/x.txt", "$a()$ $b()$");
		generator("<target name='gen'>"
				+ "<gencopy todir='${outputdir}'><fileset dir='in'/>"
				+ "<template><group dir='g'><group file='g.stg'/></group></template>"
				+ "</gencopy></target>").generate(new File(tmp.getRoot(), "out"));
		// a comes from the nested file group and b from the enclosing directory group, so lookup
		// tries the inner group first.
		assertEquals("fileA dirB", read("out/x.txt"));
	}

	@Test
	public void runsChosenTargetInsteadOfDefault() throws IOException {
		AppGenerator gen = generator("<target name='gen'><echo file='${outputdir}/gen.txt' message='x'/></target>"
				+ "<target name='other'><echo file='${outputdir}/other.txt' message='x'/></target>");
		// Replaces the default gen target, so only other runs and gen.txt is not written.
		gen.setTarget("other");
		gen.generate(new File(tmp.getRoot(), "out"));
		assertTrue(new File(tmp.getRoot(), "out/other.txt").exists());
		assertFalse(new File(tmp.getRoot(), "out/gen.txt").exists());
	}

	@Test
	public void failedBuildThrows() throws IOException {
		AppGenerator gen = generator("<target name='gen'><fail message='broken'/></target>");
		// The BuildException from the fail task propagates out of generate.
		assertThrows(BuildException.class, () -> gen.generate(new File(tmp.getRoot(), "out")));
	}
}
