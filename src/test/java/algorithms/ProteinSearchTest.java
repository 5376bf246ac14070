/*
 * Runs SPI, Subtraction and WPSCAlg on a fixed database of eight random proteins whose peak list
 * holds exactly the tryptic masses of two of them, and checks that each reports just those two.
 */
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

import protein.PeptideGenerator;
import protein.TestData;

class ProteinSearchTest {
	/**
	 * TestData names the protein at position i T0000i, so these are the proteins at positions 2
	 * and 5 used for the peaks.
	 */
	static final Set<String> SOURCES = Set.of("T00002", "T00005");
	File fasta, peaks;

	// eight proteins; the peaks are the exact tryptic masses of T00002 and T00005
	@BeforeEach
	void writeFiles(@TempDir Path dir) throws Exception {
		fasta = TestData.fasta(dir, 200, 200, 200, 200, 200, 200, 200, 200);
		peaks = TestData.peaks(dir, fasta, 2, 5);
	}

	/**
	 * Compares reports as sets, so neither order nor repeated names change the result.
	 */
	static Set<String> set(String[] proteins) {
		return new TreeSet<>(Arrays.asList(proteins));
	}

	@Test
	void spiReportsTheTwoSourceProteinsWithEitherScore() {
		SPI spi = new SPI(fasta.getPath(), "Trypsin", 1, "Monoisotopic", 0.01, "Da", "Mass", peaks.getPath());
		// Both scores must find the same two proteins; the score name labels a failed assertion.
		for (String score : new String[] {"ProFound", "Piums"}) {
			assertEquals(SOURCES, set(spi.proteinSearch(score, 2)), score);
		}
	}

	@Test
	void averageMassesAreMatchedWhenAverageIsAsked(@TempDir Path dir) throws Exception {
		// average peptide masses lie about 0.1 to 2 Da off the monoisotopic ones, far outside 0.01 Da
		peaks = TestData.peaks(dir, fasta, PeptideGenerator.getMasses(false), 2, 5);
		SPI spi = new SPI(fasta.getPath(), "Trypsin", 1, "Average", 0.01, "Da", "Mass", peaks.getPath());
		assertEquals(SOURCES, set(spi.proteinSearch("Piums", 2)));
		WPSCAlg wpsc = new WPSCAlg(fasta.getPath(), "Trypsin", 1, "Average", 0.01, "Da", "Mass");
		// 8 candidate slots, one per database protein.
		wpsc.initialization("Advanced", 0, null, null, null, 8, peaks.getPath());
		assertEquals(SOURCES, set(wpsc.Greedy(0.9)));
	}

	@Test
	void subtractionReportsTheTwoSourceProteins() {
		Subtraction alg = new Subtraction(fasta.getPath(), "Trypsin", 1, "Monoisotopic", 0.01, "Da", "Mass", peaks.getPath());
		assertEquals(SOURCES, set(alg.proteinSearch("Piums", 2)));
	}
}
