/*
 * Checks tryptic cleavage, missed-cleavage joins and the switch between monoisotopic and average
 * mass tables against masses summed by hand.
 */
package protein;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PeptideGeneratorTest {

	/**
	 * Expected mass: the water slot plus each letter's table entry; letters absent from RESIDUES
	 * add 0, like X below.
	 */
	static double mass(String peptide, double[] table) {
		double m = table[PeptideGenerator.WATER];
		for (char c : peptide.toCharArray()) {
			m += table[c];
		}
		return m;
	}

	/**
	 * Sorts a copy, so the comparison ignores the order of peptides.
	 */
	static double[] sorted(double... masses) {
		double[] copy = masses.clone();
		Arrays.sort(copy);
		return copy;
	}

	@Test
	void cleavesAfterKOrRButNotBeforePAndJoinsMissedCleavages() {
		// K before P is no site, R and K are; X is unknown and adds nothing
		Protein p = new Protein("T00001 test", "GAKPGRSXSKW".getBytes());
		double[] mono = PeptideGenerator.getMasses(true);
		PeptideGenerator pg = new PeptideGenerator();
		assertArrayEquals(sorted(mass("GAKPGR", mono), mass("SSK", mono), mass("W", mono)),
				sorted(pg.getPeptideMasses(p)), 1e-9);

		pg.setMaxMissedCleavages(1);
		// One missed cleavage adds each pair of neighbouring fragments: GAKPGR+SSK and SSK+W.
		assertArrayEquals(sorted(mass("GAKPGR", mono), mass("SSK", mono), mass("W", mono),
				mass("GAKPGRSSK", mono), mass("SSKW", mono)), sorted(pg.getPeptideMasses(p)), 1e-9);
	}

	@Test
	void massTableSwitchesResiduesAndWater() {
		Protein p = new Protein("T00002 test", "LVNELTEFAK".getBytes());
		PeptideGenerator pg = new PeptideGenerator();
		pg.setDigest(1);
		// LVNELTEFAK ends in its only K, so it stays one peptide.
		assertEquals(1162.623, pg.getPeptideMasses(p)[0], 0.001);
		pg.setMassTable(PeptideGenerator.getMasses(false));
		assertEquals(1163.34, pg.getPeptideMasses(p)[0], 0.01);
		assertEquals(1163.34, p.getMass(), 0.01);
	}
}
