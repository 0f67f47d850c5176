/*
 * Captures what Version.main prints to standard output and checks that the site appears written as
 * a secure web address.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class VersionTest {

	@Test
	void reportPrintsTheSiteAsAnAddress() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Version.main(new String[0]);
		} finally {
			// Restored in finally so a throwing main cannot leave later tests printing into the
			// buffer.
			System.setOut(out);
		}
		assertTrue(buf.toString().contains(" https://www."), buf.toString());
	}
}
