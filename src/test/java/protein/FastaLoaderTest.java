/*
 * Checks that FastaLoader joins wrapped sequence lines, strips whitespace and the '>' of headers,
 * and can be walked twice, and that the constructor rejects a missing file.
 */
package protein;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FastaLoaderTest {

	@Test
	void readsMultiLineEntriesInFileOrderOnEveryWalk(@TempDir Path dir) throws Exception {
		File fasta = dir.resolve("db.fasta").toFile();
		// The second sequence line holds a space, which readUntilHeader drops, giving MKACDEFG.
		Files.writeString(fasta.toPath(), ">P01008 ANT3_HUMAN Antithrombin\nMKAC\nDE FG\n>P02768 ALBU_HUMAN\nWWK\n");
		FastaLoader loader = new FastaLoader(fasta);
		// Each iterator() opens the file anew; the first walk's reader is closed once it reaches
		// end of file.
		for (int walk = 0; walk < 2; walk++) {
			Iterator it = loader.iterator();
			Protein first = (Protein)it.next();
			assertEquals("P01008 ANT3_HUMAN Antithrombin", first.getHeader());
			assertEquals("P01008", first.getLookup());
			assertEquals("MKACDEFG", new String(first.getBytes()));
			assertEquals("WWK", new String(((Protein)it.next()).getBytes()));
			assertFalse(it.hasNext());
		}
	}

	@Test
	void unreadableFileThrows(@TempDir Path dir) {
		assertThrows(Exception.class, () -> new FastaLoader(dir.resolve("missing.fasta").toFile()));
	}
}
