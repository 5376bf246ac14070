package protein;

import java.util.ArrayList;

/*
 * Digests a protein in silico and gives the neutral masses of its peptides.
 */
public class PeptideGenerator {
	// the slot of the mass table that holds the water mass each peptide adds; no letter uses it
	static final int WATER = 0;

	static final String RESIDUES = "GASPVTCLINDQKEMHFRYW";
	static final double[] MONOISOTOPIC = {57.02146, 71.03711, 87.03203, 97.05276, 99.06841, 101.04768,
		103.00919, 113.08406, 113.08406, 114.04293, 115.02694, 128.05858, 128.09496, 129.04259, 131.04049,
		137.05891, 147.06841, 156.10111, 163.06333, 186.07931};
	static final double[] AVERAGE = {57.0519, 71.0788, 87.0782, 97.1167, 99.1326, 101.1051,
		103.1388, 113.1594, 113.1594, 114.1038, 115.0886, 128.1307, 128.1741, 129.1155, 131.1926,
		137.1411, 147.1766, 156.1875, 163.1760, 186.2132};
	static final double WATER_MONOISOTOPIC = 18.010565;
	static final double WATER_AVERAGE = 18.01528;

	int maxMissedCleavages = 0;
	double[] massTable = getMasses(true);
	int digest = 1; // 1: trypsin

	// the residue masses indexed by one-letter code, monoisotopic or average, with the water mass
	public static double[] getMasses(boolean monoisotopic) {
		double[] table = new double[128];
		double[] residueMasses = monoisotopic ? MONOISOTOPIC : AVERAGE;
		for (int i = 0; i < RESIDUES.length(); i++) {
			table[RESIDUES.charAt(i)] = residueMasses[i];
		}
		table[WATER] = monoisotopic ? WATER_MONOISOTOPIC : WATER_AVERAGE;
		return table;
	}

	public void setMaxMissedCleavages(int maxMissedCleavages) {
		this.maxMissedCleavages = maxMissedCleavages;
	}

	public void setMassTable(double[] massTable) {
		this.massTable = massTable;
	}

	public void setDigest(int digest) {
		this.digest = digest;
	}

	// trypsin cleaves after K or R, unless P follows
	boolean isCleavageSite(byte[] residues, int i) {
		return (residues[i] == 'K' || residues[i] == 'R') && (i + 1 == residues.length || residues[i + 1] != 'P');
	}

	// the mass of every peptide with 0 up to maxMissedCleavages missed cleavages
	public double[] getPeptideMasses(Protein p) {
		byte[] residues = p.getBytes();
		// the masses of the fully cleaved fragments, in sequence order
		ArrayList fragments = new ArrayList();
		double mass = 0;
		for (int i = 0; i < residues.length; i++) {
			mass += massTable[residues[i] & 0x7f];
			if (i + 1 == residues.length || isCleavageSite(residues, i)) {
				fragments.add(new Double(mass));
				mass = 0;
			}
		}

		ArrayList peptides = new ArrayList();
		for (int start = 0; start < fragments.size(); start++) {
			double peptideMass = massTable[WATER];
			for (int end = start; end < fragments.size() && end <= start + maxMissedCleavages; end++) {
				peptideMass += ((Double)fragments.get(end)).doubleValue();
				peptides.add(new Double(peptideMass));
			}
		}

		double[] masses = new double[peptides.size()];
		for (int i = 0; i < masses.length; i++) {
			masses[i] = ((Double)peptides.get(i)).doubleValue();
		}
		return masses;
	}
}
