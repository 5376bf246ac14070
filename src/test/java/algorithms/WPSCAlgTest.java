package algorithms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.gnu.glpk.GlpkSolver;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import protein.TestData;

class WPSCAlgTest {
	static final Set<String> SOURCES = Set.of("T00002", "T00005");
	Path dir;
	File fasta, peaks;

	// eight proteins; the peaks are the exact tryptic masses of T00002 and T00005
	@BeforeEach
	void writeFiles(@TempDir Path dir) throws Exception {
		this.dir = dir;
		fasta = TestData.fasta(dir, 200, 200, 200, 200, 200, 200, 200, 200);
		peaks = TestData.peaks(dir, fasta, 2, 5);
	}

	// the test FASTA file, monoisotopic masses, 0.01 Da
	WPSCAlg wpsc() {
		return new WPSCAlg(fasta.getPath(), "Trypsin", 1, "Monoisotopic", 0.01, "Da", "Mass");
	}

	WPSCAlg ms1(int candidateSlots) {
		WPSCAlg alg = wpsc();
		alg.initialization("Advanced", 0, null, null, null, candidateSlots, peaks.getPath());
		return alg;
	}

	static Set<String> set(String[] proteins) {
		return new TreeSet<>(Arrays.asList(proteins));
	}

	@Test
	void eachAlgorithmCoversTheMs1PeaksWithTheSourceProteins() {
		assertEquals(SOURCES, set(ms1(8).Greedy(0.9)));
		assertEquals(SOURCES, set(ms1(8).Dual_Feasible(0.9)));
		assertEquals(SOURCES, set(ms1(8).LP_and_Rounding(0.9, new GlpkSolver())));
	}

	@Test
	void lpRunsWithMoreCandidateSlotsThanDatabaseProteins() {
		assertEquals(SOURCES, set(ms1(9).LP_and_Rounding(0.9, new GlpkSolver())));
	}

	static Hashtable items(int... keys) {
		Hashtable items = new Hashtable();
		for (int key : keys) {
			items.put(key, 1.0);
		}
		return items;
	}

	@Test
	void dualFeasibleLowersEachWeightByTheGainCoveredJustNow() {
		// A covers peaks 0 and 1 at 1 a peak and goes first; each protein then pays 1 for each of
		// those peaks it holds, so C has 1.4 left for peak 2 and beats B at 1.5 a peak
		WPSCAlg alg = wpsc();
		alg.names = new String[] {"A", "B", "C"};
		alg.costVector = new double[] {2, 3, 2.4};
		alg.candidateList = new Hashtable[] {items(0, 1), items(2, 3), items(1, 2)};
		alg.total = 4;
		assertArrayEquals(new String[] {"A", "C"}, alg.Dual_Feasible(0.75));
	}

	@Test
	void greedyAndLpReportTheProteinsOfTheIdentifiedPeptides() throws Exception {
		// four identified peptides: 1 and 2 belong to T00002, 3 and 4 to T00005
		String result = dir.resolve("result.txt").toString();
		String link = dir.resolve("link.txt").toString();
		String protein = dir.resolve("protein.txt").toString();
		Files.write(Path.of(result), List.of("h1\th2\th3\th4\th5\th6\tE", "a\tb\tc\td\te\tf\t0.01",
				"a\tb\tc\td\te\tf\t0.02", "a\tb\tc\td\te\tf\t0.03", "a\tb\tc\td\te\tf\t0.04"));
		Files.write(Path.of(link), List.of("psm\tseq", "1\t1", "2\t2", "3\t3", "4\t4"));
		Files.write(Path.of(protein), List.of("seq\ta\tb\tprotein", "3\tx\ty\tT00005", "4\tx\ty\tT00005",
				"1\tx\ty\tT00002", "2\tx\ty\tT00002"));
		for (double lambda : new double[] {1, 0.5}) {
			WPSCAlg alg = wpsc();
			alg.initialization("Advanced", lambda, result, link, protein, 8, peaks.getPath());
			assertEquals(SOURCES, set(alg.Greedy(0.9)), "lambda " + lambda);
			if (lambda == 1) {
				// half the peptides: the LP takes T00005 alone, whose cost 19 is below T00002's
				assertArrayEquals(new String[] {"T00005"}, alg.LP_and_Rounding(0.5, new GlpkSolver()));
			}
		}
	}

	@Test
	void findBestFractionReturnsATriedFraction() {
		List<Double> tried = List.of(0.25, 0.5, 0.75, 1.0);
		WPSCAlg alg = ms1(8);
		assertTrue(tried.contains(alg.findBestFraction(10, 0.25, "Greedy", null)));
		GlpkSolver solver = new GlpkSolver();
		assertTrue(tried.contains(alg.findBestFraction(10, 0.25, "LPRounding", solver)));
	}

	@Test
	void refSetGenerationAveragesTheGainOfItsDraws() throws Exception {
		// two proteins that each cover about half the peaks: covering all takes both draws
		fasta = TestData.fasta(dir, 200, 200);
		peaks = TestData.peaks(dir, fasta, 0, 1);
		WPSCAlg alg = wpsc();
		alg.initialization("Advanced", 0, null, null, null, 2, peaks.getPath());
		assertEquals(alg.total / 2, alg.refSetGeneration(1.0), 1e-9);
	}
}
