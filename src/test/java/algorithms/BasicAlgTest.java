/*
 * Checks BasicAlg's static helpers and one shared instance on small hand-made inputs: mass
 * differences, mass matching, m/z peak reading, accession counting and scoring edge cases.
 */
package algorithms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BasicAlgTest {
	BasicAlg alg = new BasicAlg("db.fasta", "Trypsin", 1, "Monoisotopic", 0.01, "Da", "M/Z");

	@Test
	void massDifferenceInDaAndInPpm() {
		assertEquals(0.001, BasicAlg.calculateMassDiff(1000.001, 1000, "Da"), 1e-9);
		// 1000 - 999.999 = 0.001 Da, and 0.001 / 1000 * 1e6 = 1 ppm; the expected value is
		// positive though the first mass is the smaller.
		assertEquals(1.0, BasicAlg.calculateMassDiff(999.999, 1000, "ppm"), 1e-6);
	}

	@Test
	void oneTheoreticalMassMatchesTwoMeasuredOnesByOriginalIndex() {
		// With the 0.01 Da tolerance of the shared instance, theoretical 500.005 lies within reach
		// of measured 500.01 and 500.00 but not 300, and 900 matches nothing.
		ArrayList[] matched = alg.findMathedPeptideMasses(new double[] {500.01, 300, 500.00}, new double[] {900, 500.005});
		assertEquals(List.of(2, 0), matched[0]);
		assertEquals(List.of(List.of(1), List.of(1)), matched[1]);
	}

	@Test
	void mzPeaksLoseOneHydrogen(@TempDir Path dir) throws Exception {
		Path peaks = dir.resolve("peaks.txt");
		Files.write(peaks, List.of("1001.007825,77", "2001.007825"));
		alg.loadMS1Info(peaks.toString());
		assertArrayEquals(new double[] {1000, 2000}, alg.mzValues, 1e-9);
	}

	@Test
	void evaluateCountsReportedProteinsByAccessionPrefix() {
		assertEquals(2, BasicAlg.evaluate(new String[] {"P01008", "P02768_HUMAN", "Q00000"}, new String[] {"P01008", "P02768"}));
	}

	@Test
	void unknownScoreAndTooFewMassesGiveZero() {
		double[] th = {1000, 2000};
		assertEquals(0, alg.score("Mascot", new double[] {1000, 2000}, th));
		assertEquals(0, alg.score("Piums", new double[] {1000}, th));
	}
}
