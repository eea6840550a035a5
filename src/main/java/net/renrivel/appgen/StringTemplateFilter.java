/*
 * Ant filter reader that reads its whole input on first use, passes the text to a template factory
 * and then serves the rendered output. Each read override runs the one-time initialize step and
 * then delegates to a StringReader over the rendered result. chain makes a new filter per stream
 * that shares the same factory, which is how Ant's filter chain applies it to each copied file.
 */
package net.renrivel.appgen;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.CharBuffer;
import java.util.Properties;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.DefaultTemplateLexer;
import org.apache.tools.ant.filters.BaseParamFilterReader;
import org.apache.tools.ant.filters.ChainableReader;

public class StringTemplateFilter extends BaseParamFilterReader
		implements ChainableReader 
{
	private Properties properties = new Properties();
	/**
	 * Stays false until the first read, so the input is consumed and rendered only once.
	 */
	private boolean initialized = false;
	/**
	 * Null until initialize runs; it holds the rendered text rather than the raw input.
	 */
	private Reader templateReader;
	private StringTemplateGroup group;
	private String lexer = "default";
	private Class lexerClass = DefaultTemplateLexer.class;
	private ITemplateFactory templateFactory;

	/**
	 * Created without a reader for use in a filter chain; Ant calls chain to wrap the real stream.
	 */
	public StringTemplateFilter(ITemplateFactory templateFactory) {
		this.templateFactory = templateFactory;
	}
	
	public StringTemplateFilter(Reader in, ITemplateFactory templateFactory) {
		super(in);
		this.templateFactory = templateFactory;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read()
	 */
	public int read() throws IOException 
	{
		if (!initialized) {
			initialize();
		}
		return templateReader.read();
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read(char[])
	 */
	public int read(char[] cbuf) throws IOException {
		if (!initialized) {
			initialize();
		}
		return templateReader.read(cbuf);
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read(java.nio.CharBuffer)
	 */
	public int read(CharBuffer target) throws IOException {
		if (!initialized) {
			initialize();
		}
		return templateReader.read(target);
	}

	/**
	 * A new instance per stream gives each stream its own initialized flag and rendered buffer.
	 */
	public Reader chain(Reader rdr) {
		return new StringTemplateFilter(rdr, templateFactory);
	}

	private void initialize() throws IOException {
		if (initialized) {
			return;
		}
		// Set before reading, so any later read skips straight to the rendered reader.
		initialized = true;
		
		
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[1024];
        // Reads 1024 chars at a time until end of stream (-1), so the whole input is held in
        // memory.
        for (int numRead = this.in.read(buf); numRead != -1; numRead = this.in.read(buf))
        {
            sb.append(buf, 0, numRead);
        }
		
		
		// toString renders at once, so the factory must set every attribute before returning the
		// template.
		StringTemplate template = this.templateFactory.createTemplate(sb.toString());
		this.templateReader = new StringReader(template.toString());
		
	}

}
