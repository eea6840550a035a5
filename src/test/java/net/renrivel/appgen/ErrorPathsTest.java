/*
 * Checks the exceptions and exact messages raised by bad scripts or calls, building each task or
 * element directly on a bare Project rather than running a script.
 */
package net.renrivel.appgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The errors that scripts and callers get from the elements they use.
 */
public class ErrorPathsTest {

	private final Project project = new Project();

	/**
	 * Compares the whole message, so any rewording of an error text breaks these tests.
	 */
	private void assertBuildError(String message, ThrowingRunnable call) {
		assertEquals(message, assertThrows(BuildException.class, call).getMessage());
	}

	@Test
	public void missingScriptRefusedOnConstruction() {
		assertThrows(IllegalArgumentException.class, () -> new AppGenerator(new File("no-such-script.xml")));
	}

	@Test
	public void templateTaskRequiresId() {
		TemplateTask task = new TemplateTask();
		task.setProject(project);
		// Executes after init with no id set.
		task.init();
		assertBuildError("Attribute id is required for Template task", task::execute);
	}

	@Test
	public void invalidLexerRejected() {
		String message = "Invalid lexer value: curly. Expected default or angle-bracket";
		assertBuildError(message, () -> new Template(project).setLexer("curly"));
		// Template and Group reject an unknown lexer name with the same message, as soon as it is
		// set.
		assertBuildError(message, () -> new Group(project).setLexer("curly"));
	}

	@Test
	public void siblingsRejected() {
		CopyTask copy = new CopyTask();
		copy.setProject(project);
		copy.createTemplate();
		// The second createTemplate on the same task fails; the first succeeds.
		assertBuildError("multiple templates are not supported", copy::createTemplate);
		Template template = new Template(project);
		template.createGroup();
		assertBuildError("Sibling groups are not allowed", template::createGroup);
		Group group = new Group(project);
		group.createGroup();
		assertBuildError("Sibling groups are not allowed", group::createGroup);
	}
}
