/*
 * Describes how to render text: a lexer, attributes from nested property elements, and an optional
 * group chain. createTemplate builds a new StringTemplate for each text, attaches a group built
 * from the Group settings, and sets each property as an attribute. A group comes from a directory,
 * a group file or an empty named group; a nested group becomes a child whose supergroup is the
 * outer group.
 */
package net.renrivel.appgen;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.AngleBracketTemplateLexer;
import org.antlr.stringtemplate.language.DefaultTemplateLexer;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class Template 
{
	/**
	 * Null until setLexer is called; it is passed unchanged to StringTemplate.
	 */
	private Class lexerClass;
	private List<Property> proplist = new ArrayList<Property>();
	/**
	 * When set, CopyTask uses the template registered under this id in place of this one.
	 */
	private String refid;
	private Group group;
	private Project project;
	
	public Template(Project project){
		this.project = project;
	}
	
	/**
	 * Ant calls this for each nested property element and then fills in the returned object.
	 */
	public Property createProperty() {
		Property p = new Property();
		proplist.add(p);
		return p;
	}
	
	public String getRefid() {
		return refid;
	}

	public void setRefid(String refid) {
		this.refid = refid;
	}

	public void setLexer(String lexer) 
	{
		if (lexer.equals("default"))
			this.lexerClass = DefaultTemplateLexer.class;
		else if (lexer.equals("angle-bracket"))
			this.lexerClass = AngleBracketTemplateLexer.class;
		else
			throw new BuildException("Invalid lexer value: " + lexer +
					". Expected default or angle-bracket");
	}
	
	public Group createGroup() {
		if (this.group != null) {
			throw new BuildException("Sibling groups are not allowed");
		}
		group = new Group(project);
		return group;
	}
	
	public StringTemplate createTemplate(String text) {
		StringTemplate template = new StringTemplate(text, lexerClass);
		// createTemplateGroup runs on every call, so a group file is read again for each rendered
		// text.
		if (group != null) {
			template.setGroup(createTemplateGroup(group));
		}
		
		// Attributes are set in declaration order; StringTemplate collects repeated names into a
		// multi-valued attribute.
		for (Property property : proplist)
			template.setAttribute(property.getName(), property.getValue());
		
		return template;
	}
	
	/**
	 * Recursion builds the outer group first, then the inner one with the outer as its supergroup,
	 * and returns the innermost, so lookups fall back outward. Example: group A containing group B
	 * returns B, whose supergroup is A.
	 */
	private StringTemplateGroup createTemplateGroup(Group g) {
		try {
			StringTemplateGroup tg;
			// A directory takes precedence when both dir and file are set.
			if (g.getDir() != null) {
				String groupDir = project.resolveFile(g.getDir()).getAbsolutePath();
				tg = new StringTemplateGroup("group", groupDir, g.getLexerClass());
			} else if (g.getFile() != null) {
				File groupFile = project.resolveFile(g.getFile());
				String templateGroupContent = readAll(new FileReader(groupFile), true);
				tg = new StringTemplateGroup(new StringReader(templateGroupContent), g.getLexerClass());
			} else {
				// With neither source, an empty group is still built so that a nested group has a
				// supergroup.
				tg = new StringTemplateGroup("group", g.getLexerClass());
			}
			
			if (g.getSubgroup() != null) {
				StringTemplateGroup subgroup = createTemplateGroup(g.getSubgroup());
				subgroup.setSuperGroup(tg);
				tg = subgroup;
			}
			
			return tg;
		} catch (Exception e) {
			throw new BuildException(e.getMessage(), e);
		}
	}
	
	/**
	 * Reads until end of stream; when close is true the reader is closed in finally, even on
	 * error.
	 */
	public String readAll(Reader r, boolean close) throws IOException {
		try {
			StringBuffer sb = new StringBuffer();
			char[] buf = new char[1024];
	        for (int numRead = r.read(buf); numRead != -1; numRead = r.read(buf))
	        {
	            sb.append(buf, 0, numRead);
	        }
	        return sb.toString();
		} finally {
			if (close) {
				r.close();
			}
		}
		
	}

	
}
