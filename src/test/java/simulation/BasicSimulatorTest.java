/*
 * Drives BasicSimulator through protein selection, digestion and peak simulation on a seeded
 * seven-protein database, then checks the written ground-truth, mixture and single-protein files.
 */
package simulation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import protein.Protein;
import protein.TestData;

class BasicSimulatorTest {

	@Test
	void selectsDigestsAndWritesTheSimulatedPeaks(@TempDir Path dir) throws Exception {
		// lengths 100 weigh about 11,000, lengths 400 about 44,000
		File fasta = TestData.fasta(dir, 100, 400, 100, 400, 400, 100, 400);
		BasicSimulator simulator = new BasicSimulator();
		// Only the four proteins of length 400 fall between 30000 and 100000, so asking for four
		// leaves no random choice.
		Protein[] truth = simulator.randomSelectGroundTruthProteins(4, fasta.getPath(), 30000, 100000);
		String[] names = new String[truth.length];
		for (int i = 0; i < truth.length; i++) {
			// The first six characters are the T0000i accession.
			names[i] = truth[i].getName().substring(0, 6);
		}
		assertArrayEquals(new String[] {"T00001", "T00003", "T00004", "T00006"}, names);

		ArrayList[] digested = simulator.digestGroundTruthProteins(truth, 1, "Monoisotopic", 800, 4500);
		for (ArrayList masses : digested) {
			assertTrue(masses.size() > 0);
			for (Object mass : masses) {
				// Every digested mass stays inside the 800 to 4500 window passed above.
				assertTrue((Double)mass >= 800 && (Double)mass <= 4500);
			}
		}

		String gt = dir.resolve("gt.txt").toString(), mixture = dir.resolve("mix.txt").toString();
		String single = dir.resolve("single.txt").toString();
		ArrayList peaks = simulator.generateSimulatedPeaks(truth, digested, 0.5, 0.02, 0.5, 800, 4500, 0.5,
				gt, mixture, single);
		assertTrue(peaks.size() > 0);
		for (int i = 1; i < peaks.size(); i++) {
			// Peaks must ascend with gaps above 0.5.
			assertTrue((Double)peaks.get(i) - (Double)peaks.get(i - 1) > 0.5);
		}
		// The ground-truth file lists the selected accessions, one a line, in selection order.
		assertEquals(List.of(names), Files.readAllLines(Path.of(gt)));
		assertEquals(peaks.size(), Files.readAllLines(Path.of(mixture)).size());
		// One line per selected protein.
		assertEquals(4, Files.readAllLines(Path.of(single)).size());
	}
}
