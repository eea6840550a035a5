/*
 * Holds the settings of one template group element: its lexer, a directory or file source, and at
 * most one nested group, which Template turns into a StringTemplate group chain. Paths are
 * resolved here only to warn when they are missing; the raw strings are kept and resolved again
 * when the group is built.
 */
package net.renrivel.appgen;

import java.io.File;

import org.antlr.stringtemplate.language.AngleBracketTemplateLexer;
import org.antlr.stringtemplate.language.DefaultTemplateLexer;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class Group {

	/**
	 * Used when no lexer attribute is given.
	 */
	private Class lexerClass = DefaultTemplateLexer.class;
	private String dir;
	private String file;
	private Group subgroup;
	private Project project;
	
	public Group(Project project) {
		this.project = project;
	}
	
	public void setLexer(String lexer) throws BuildException 
	{
		// Only the exact strings default and angle-bracket are accepted; any other value,
		// including a different case, throws.
		if (lexer.equals("default"))
			this.lexerClass = DefaultTemplateLexer.class;
		else if (lexer.equals("angle-bracket"))
			this.lexerClass = AngleBracketTemplateLexer.class;
		else
			throw new BuildException("Invalid lexer value: " + lexer +
					". Expected default or angle-bracket");
	}

	public void setDir(String dir) {
		this.dir = dir;
		File f = project.resolveFile(dir);
		// A missing directory is only logged, not treated as an error.
		if (!f.exists()) {
			project.log("missing template group dir: " + f.getAbsolutePath());
		}
	}

	public String getDir() {
		return dir;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
		File f = project.resolveFile(file);
		if (!f.exists()) {
			project.log("missing template group file: " + f.getAbsolutePath());
		}
	}

	public Class getLexerClass() {
		return lexerClass;
	}
	
	public Group getSubgroup() {
		return subgroup;
	}

	public void setSubgroup(Group subgroup) {
		this.subgroup = subgroup;
	}

	/**
	 * Ant calls this for a nested group element; allowing only one keeps the groups a single chain
	 * rather than a tree.
	 */
	public Group createGroup() {
		if (this.subgroup != null) {
			throw new BuildException("Sibling groups are not allowed");
		}
		subgroup = new Group(project);
		return subgroup;
	}
}
