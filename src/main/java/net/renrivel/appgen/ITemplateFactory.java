/*
 * Builds a StringTemplate from raw template text; StringTemplateFilter calls it once per filtered
 * stream.
 */
package net.renrivel.appgen;

import org.antlr.stringtemplate.StringTemplate;

public interface ITemplateFactory {

	public StringTemplate createTemplate(String text);

}
