/*
 * Reads the file at the first argument's path whole and prints TextDecoder's decoding of its
 * bytes.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import ru.dorranor.ref.biblesp.free.TextDecoder;

// Decodes the file named on the command line and prints its text
public class Decode {
	public static void main(String[] args) throws Exception
	{
		System.out.println(new TextDecoder().decode(Files.readAllBytes(Paths.get(args[0]))));
	}
}
