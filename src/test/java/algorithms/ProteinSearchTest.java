package algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import protein.TestData;

class ProteinSearchTest {
	static final Set<String> SOURCES = Set.of("T00002", "T00005");
	File fasta, peaks;

	// eight proteins; the peaks are the exact tryptic masses of T00002 and T00005
	@BeforeEach
	void writeFiles(@TempDir Path dir) throws Exception {
		fasta = TestData.fasta(dir, 200, 200, 200, 200, 200, 200, 200, 200);
		peaks = TestData.peaks(dir, fasta, 2, 5);
	}

	static Set<String> set(String[] proteins) {
		return new TreeSet<>(Arrays.asList(proteins));
	}

	@Test
	void spiReportsTheTwoSourceProteinsWithEitherScore() {
		SPI spi = new SPI(fasta.getPath(), "Trypsin", 1, "Monoisotopic", 0.01, "Da", "Mass", peaks.getPath());
		for (String score : new String[] {"ProFound", "Piums"}) {
			assertEquals(SOURCES, set(spi.proteinSearch(score, 2)), score);
		}
	}

	@Test
	void subtractionReportsTheTwoSourceProteins() {
		Subtraction alg = new Subtraction(fasta.getPath(), "Trypsin", 1, "Monoisotopic", 0.01, "Da", "Mass", peaks.getPath());
		assertEquals(SOURCES, set(alg.proteinSearch("Piums", 2)));
	}
}
