/*
 * Ant task that defines a template under an id and stores it in a static map keyed by project,
 * where CopyTask looks it up through getTemplate. Nested group and property elements and the lexer
 * attribute are forwarded to the Template created in init, so init must run before Ant configures
 * them.
 */
package net.renrivel.appgen;

import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class TemplateTask extends Task {

	private Template template;
	/**
	 * Keyed by Project so separate projects keep separate id spaces; being static, entries outlive
	 * the task instance.
	 */
	private static Map<Project, Map<String, Template>> templates 
		= new HashMap<Project, Map<String, Template>>();
	
	private String id;
	
	
	public void init() throws BuildException {
		super.init();
		
		this.template = new Template(getProject());
	}
	
	public void execute() throws BuildException {
		if (id == null) {
			// An id is required because templates are only reachable through it.
			throw new BuildException("Attribute id is required for Template task");
		}
		
		Map<String, Template> projectTemplates = templates.get(getProject());
		if (projectTemplates == null) {
			projectTemplates = new HashMap<String, Template>();
			templates.put(getProject(), projectTemplates);
		}
		// Registering the same id again replaces the earlier template.
		projectTemplates.put(id, this.template);
	}

	
	public void setId(String id) {
		this.id = id;
	}
	
	public Group createGroup() {
		return this.template.createGroup();
	}
	
	public Property createProperty() {
		return this.template.createProperty();
	}

	public void setLexer(String lexer) {
		this.template.setLexer(lexer);
	}
	
	

	/**
	 * Returns null when the project has no templates or the id is unknown; CopyTask turns that
	 * into a BuildException.
	 */
	public static Template getTemplate(Project p, String id) {
		Map<String, Template> projectTemplates = templates.get(p);
		if (projectTemplates != null) {
			return projectTemplates.get(id);
		}
		return null;
	}
	
}
