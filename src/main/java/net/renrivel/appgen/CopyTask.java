/*
 * Extends Ant's copy task so copied text is rendered as a StringTemplate and, when a package name
 * is given, placed under the matching directory tree. A nested template element, or a refid to one
 * registered by TemplateTask, supplies the lexer, group and attributes. execute adds the template
 * to the copy's filter chain and then runs the standard copy.
 */
package net.renrivel.appgen;

import java.io.File;

import org.antlr.stringtemplate.StringTemplate;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.types.FilterChain;

public class CopyTask extends Copy {

	private String packageName;
	private Template template;
	
	public CopyTask() {
	}
	
	public void execute() throws BuildException {
		if (template != null) {
			Template t = this.template;
			if (t.getRefid() != null) {
				// A refid replaces the inline template entirely; an id never registered is an error.
				t = TemplateTask.getTemplate(getProject(), t.getRefid());
				if (t == null) {
					throw new BuildException("No template registered with id " + template.getRefid());
				}
			}
			// The anonymous factory below can only capture a final variable, so the chosen
			// template is copied into one.
			final Template t2 = t;
			StringTemplateFilter templateFilter = new StringTemplateFilter(new ITemplateFactory() {
				public StringTemplate createTemplate(String text) {
					return t2.createTemplate(text);
				}
			});
			// The filter runs on each copied file's contents through this chain.
			FilterChain filterChain = createFilterChain();
			filterChain.add(templateFilter);
		}
		// A blank or whitespace-only package name leaves the destination unchanged. For example,
		// com.acme.app with todir out gives out/com/acme/app, and tofile out/Main.java gives
		// out/com/acme/app/Main.java.
		if ((packageName != null) && (!packageName.trim().equals(""))) {
			if (destDir != null) {
				setTodir(new File(destDir, packageName.replace('.', '/')));
			}
			if (destFile != null) {
				setTofile(
						new File(destFile.getParentFile(), packageName.replace('.', '/') + "/" + destFile.getName()));
			}
		}
		super.execute();
	}
	
	public void setPackagename(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * Ant calls this for a nested template element; a second one is rejected.
	 */
	public Template createTemplate(){
		if (template != null) {
			throw new BuildException("multiple templates are not supported");
		}
		this.template = new Template(getProject());
		return template;
	}
}
