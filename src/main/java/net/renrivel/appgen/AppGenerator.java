/*
 * Builds an Ant command line and a property set from the configured script, target and verbosity,
 * then runs Ant's Main inside the current JVM. The nested AntMain records Ant's exit code instead
 * of ending the process, and generate checks that code once Ant returns. The setters change state
 * that the next generate call reads.
 */
package net.renrivel.appgen;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Main;

/**
 * Runs an Ant script in-process to generate output; configured properties are copied per run, and
 * "outputdir" and "basedir" are always set last so they override any same-named entries. A failed
 * build throws a BuildException.
 */
public class AppGenerator {

	private File antFile;
	/**
	 * When the two-argument constructor is used, setProperty writes into the caller's own
	 * Properties object.
	 */
	private Properties properties;
	private boolean verbose = false;
	private String target = null;
	
	public AppGenerator(File antFile) {
		this(antFile, new Properties());
	}
	
	public AppGenerator(File antFile, Properties props) {
		this.antFile = antFile;
		this.properties = props;
		// The fields are assigned before this check, but a missing script still fails construction
		// with IllegalArgumentException.
		if (!antFile.exists()) {
			throw new IllegalArgumentException("No such ant script: " + antFile.getAbsolutePath());
		}
	}
	
	public void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}
	
	public void generate(File outputDir) {
		AntMain m = new AntMain();
		// Working on a copy keeps outputdir and basedir out of the configured properties, so a
		// later generate with another directory starts from the same settings.
		Properties props = new Properties();
		props.putAll(properties);
		props.setProperty("outputdir", outputDir.getAbsolutePath());
		// basedir is the script's own directory; for example, the script /work/gen/build.xml gives
		// /work/gen.
		props.setProperty("basedir", antFile.getAbsoluteFile().getParent());
		
		ArrayList<String> args = new ArrayList<String>();
		if (verbose) {
			args.add("-v");
		}
		args.add("-f");
		args.add(antFile.getAbsolutePath());
		// Without a target, Ant runs the script's default target.
		if (target != null) {
			args.add(target);
		}
		
		m.startAnt(args.toArray(new String[0]), props, getClass().getClassLoader());
		// Ant reports failure through exit, which AntMain captured, so a nonzero code is turned
		// into an exception here.
		if (m.getExitCode() != 0) {
			throw new BuildException("Ant script failed with exit code " + m.getExitCode() + ": "
					+ antFile.getAbsolutePath());
		}
	}
	
	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
	
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * Overriding exit stops Ant from terminating the JVM; exitCode stays 0 unless Ant passes
	 * another value.
	 */
	class AntMain extends Main {
		int exitCode = 0;
		@Override
		protected void exit(int exitCode) {
			this.exitCode = exitCode;
		}
		public int getExitCode() {
			return exitCode;
		}
	}
}
