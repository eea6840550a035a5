import java.io.File;

import net.renrivel.appgen.AppGenerator;

/**
 * Example caller: runs an appgen script into an output folder with name=value properties.
 * Usage: Generate SCRIPT OUTPUTDIR [name=value ...]
 */
public class Generate {

	public static void main(String[] args) {
		AppGenerator generator = new AppGenerator(new File(args[0]));
		// Index 0 is the script and 1 the output folder, so properties start at 2.
		for (int i = 2; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// The name ends at the first '=', so a value may itself contain '='.
			generator.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		generator.generate(new File(args[1]));
	}
}
