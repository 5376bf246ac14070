/*
 * Simulates a peptide mass peak list for a protein mixture. Proteins are drawn at random from a
 * FASTA database, limited to a mass range. Each one is digested into peptide masses that fall
 * inside a mass window. A share of those peptides is then sampled with Gaussian mass error,
 * uniform noise peaks are added, and near-equal peaks are merged before three text files are
 * written. The three public methods must run in order (select, digest, generate), because each
 * takes the previous one's result; main repeats that chain for each run.
 */
package simulation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import protein.FastaLoader;
import protein.PeptideGenerator;
import protein.Protein;

import weka.core.Utils;

public class BasicSimulator {

	/**
	 * Picks numProteins distinct entries whose mass lies within [minMW, maxMW] and returns them in
	 * file order, or null if the loader cannot be built. The loader is iterated twice: once to
	 * count and screen entries, once to copy the chosen ones.
	 */
	public Protein[] randomSelectGroundTruthProteins(int numProteins,
			String m_database, double minMW, double maxMW) {
		Protein[] result = new Protein[numProteins];
		FastaLoader loader = null;
		try {
			File fastaFile = new File(m_database);
			loader = new FastaLoader(fastaFile);
		} catch (Exception x) {
			x.printStackTrace(System.err);
			return null;
		}
		Iterator it = loader.iterator();
		int proteinCounter = 0;
		// Keys are positions of out-of-range entries; the value repeats the key, and only its
		// presence is checked.
		Hashtable prohibitedPos = new Hashtable();
		while (it.hasNext()) {
			Protein p = (Protein) it.next();
			double MW = p.getMass();
			if (MW < minMW || MW > maxMW) {
				// The MW is too small or too large, so we shall do not consider it
				// in our simulated experiments.
				prohibitedPos.put(new Integer(proteinCounter),
						new Integer(proteinCounter));
			}
			proteinCounter++;
		}
		System.out.println("The numner of prohibited entries is:" + prohibitedPos.size());

		Hashtable ht = new Hashtable();

		for (int i = 0; i < numProteins; i++) {
			Random r = new Random();
			// Redraws until the position is neither already chosen nor prohibited, so the draws
			// stay distinct. With three allowed entries and numProteins 3, the last draw loops
			// until it hits the one remaining allowed position.
			int pos = r.nextInt(proteinCounter);
			Integer entry = (Integer) ht.get(new Integer(pos));
			Integer pEntry = (Integer) prohibitedPos.get(new Integer(pos));
			while (entry != null || pEntry != null) {
				pos = r.nextInt(proteinCounter);
				entry = (Integer) ht.get(new Integer(pos));
				pEntry = (Integer) prohibitedPos.get(new Integer(pos));
			}
			ht.put(new Integer(pos), new Integer(pos));
		}

		// Positions are counted exactly as in the first pass, so index matches the drawn
		// positions.
		Iterator newit = loader.iterator();
		int index = 0;
		int numFound = 0;
		while (newit.hasNext()) {
			Protein p = (Protein) newit.next();
			if (ht.get(new Integer(index)) != null) {
				result[numFound] = new Protein(p.getHeader(), p.getBytes());
				numFound++;
			}
			index++;
		}
		return result;
	}

	/**
	 * Index i of the result holds, as Doubles, the peptide masses of protein i that lie within
	 * [minMass, maxMass], both ends included, allowing up to maximalMC missed cleavages.
	 */
	public ArrayList[] digestGroundTruthProteins(Protein[] groundTruthProteins,
			int maximalMC, String massType, double minMass, double maxMass) {
		int numProteins = groundTruthProteins.length;
		ArrayList[] digestionResult = new ArrayList[numProteins];
		for (int i = 0; i < numProteins; i++){
			digestionResult[i] = new ArrayList();
		}
		PeptideGenerator pg = new PeptideGenerator();
		pg.setMaxMissedCleavages(maximalMC);

		double[] massTab = PeptideGenerator.getMasses(true);
		// Only the exact string "Average" switches the table. Any other string keeps
		// getMasses(true).
		if (massType.equals("Average"))
			massTab = PeptideGenerator.getMasses(false);
		pg.setMassTable(massTab);

		pg.setDigest(1);
		for (int i = 0; i < numProteins; i++) {
			double[] massesTh = pg.getPeptideMasses(groundTruthProteins[i]);
			int size = massesTh.length;
			for (int j = 0; j < size; j++)
				if (massesTh[j] >= minMass && massesTh[j] <= maxMass)
					digestionResult[i].add(new Double(massesTh[j]));
		}
		return digestionResult;
	}

	/**
	 * Returns the merged, ascending mixture peaks and writes the chosen protein names, the mixture
	 * peaks and each protein's own sampled peaks.
	 */
	public ArrayList generateSimulatedPeaks(Protein[] groundTruthProteins,
			ArrayList[] digestionResult,
			double sequenceCoverage, double massDeviation,
			double combDistance, double minMass, double maxMass,
			double noiseLevel,
			String groundTruthFileName, String mixturePeaksFilename, String singlePeaksFileName) {
		ArrayList peaks = new ArrayList();

		int size = digestionResult.length;

		String[] singleProteinPeaks = new String[size];
		Random r = new Random();
		Random dev = new Random();
		for (int i = 0; i < size; i++) {
			singleProteinPeaks[i] = "";
			// A peptide is kept when a draw in 0..size-1 is at most threshold, so with chance
			// (threshold+1)/size. Size 10 and coverage 0.3 give threshold 3 and a 4 in 10 chance;
			// an empty list draws nothing.
			int threshold = (int) (digestionResult[i].size() * sequenceCoverage);
			for (int j = 0; j < digestionResult[i].size(); j++) {
				int rnum = r.nextInt(digestionResult[i].size());
				if (rnum <= threshold) {
					double originalValue = ((Double) digestionResult[i].get(j))
					.doubleValue();
					// The error has standard deviation massDeviation, and the same shifted value
					// goes into both the mixture and this protein's comma-terminated line.
					double delta = massDeviation * dev.nextGaussian();
					peaks.add(new Double(originalValue + delta));
					singleProteinPeaks[i] = singleProteinPeaks[i] + (originalValue + delta) + ",";
				}
			}

		}

		// adding the noisy peaks.
		double x = peaks.size();
		// Sets noise to about noiseLevel of all peaks: 10 real peaks at 0.5 give 10*0.5/0.5 = 10
		// noise peaks, while at 0.2 they give 2.5, truncated to 2.
		int numNoisyPeaks = (int) ((x * noiseLevel) / (1.0 - noiseLevel));
		Random noise = new Random();
		for (int i = 0; i < numNoisyPeaks; i++) {
			// Noise values are uniform over [minMass, maxMass).
			double nmz = (maxMass - minMass) * noise.nextDouble() + minMass;
			peaks.add(new Double(nmz));
		}

		double[] mzValues = new double[peaks.size()];
		for (int i = 0; i < peaks.size(); i++) {
			mzValues[i] = ((Double) peaks.get(i)).doubleValue();
		}
		// Utils.sort returns indices in ascending order of value, so mzValues[pos[i]] walks the
		// peaks smallest first.
		int[] pos = Utils.sort(mzValues);
		peaks.clear();
		peaks.add(new Double(mzValues[pos[0]]));
		for (int i = 1; i < pos.length; i++) {
			// Each value is compared with its sorted neighbour, not with the last kept peak. With
			// combDistance 0.01, the peaks 1000.000, 1000.008 and 1000.016 keep only 1000.000,
			// since each gap is 0.008.
			if (mzValues[pos[i]] - mzValues[pos[i - 1]] > combDistance) {
				peaks.add(new Double(mzValues[pos[i]]));
			}
		}
		try {
			File outputfileGroundTruth = new File(groundTruthFileName);
			BufferedWriter gt = new BufferedWriter(new FileWriter(
					outputfileGroundTruth));

			File outputfileMxiturePeaks = new File(mixturePeaksFilename);
			BufferedWriter mixture = new BufferedWriter(new FileWriter(
					outputfileMxiturePeaks));

			File outputfileSinglePeaks = new File(singlePeaksFileName);
			BufferedWriter single = new BufferedWriter(new FileWriter(
					outputfileSinglePeaks));

			// Each protein gets one line holding the first six characters of its name.
			for (int i = 0; i < groundTruthProteins.length; i++) {
				gt.write("" + groundTruthProteins[i].getName().substring(0, 6)
						+ "\n");
			}
			gt.close();

			for (int i = 0; i < peaks.size(); i++) {
				mixture.write("" + peaks.get(i) + "\n");
			}
			mixture.close();
			
			for (int i = 0; i < singleProteinPeaks.length; i++){
				single.write("" + singleProteinPeaks[i] + "\n");
			}
			single.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return peaks;
	}

	/**
	 * Runs ten independent simulations, each with ten proteins of 30000 to 100000 mass, peptides
	 * between 800 and 4500, 0.3 coverage, 0.02 deviation and noise level 0.5. Output file names
	 * are prefixed with the run number.
	 */
	public static void main(String[] args) {
		String m_database = "uniprot_sprot.fasta";
		int numRandomData = 10;
				
		for (int r = 0; r < numRandomData; r++) {
			System.out.println("=========The " + r + "th random run============");
			int numProteins = 10;
			BasicSimulator simulator = new BasicSimulator();
			// only proteins whose MW lies within this range are selected.
			double minMW = 30000.0;
			double maxMW = 100000.0;
			Protein[] result = simulator.randomSelectGroundTruthProteins(
					numProteins, m_database, minMW, maxMW);
			for (int i = 0; i < result.length; i++) {
				System.out.println(result[i].getName().substring(0, 6)
						+ ",the MW (molecular mass or weight):" + result[i].getMass());
			}
			double minMass = 800.0;
			double maxMass = 4500.0;

			int maximalMC = 1;

			// The mode must be either Monoisotopic or Average
			String massType = "Monoisotopic";
			//				 The ArrayList array contains Doubles values.
			ArrayList[] digestionResult = simulator.digestGroundTruthProteins(
					result, maximalMC, massType, minMass, maxMass);
			for (int i = 0; i < digestionResult.length; i++) {
				System.out.println(digestionResult[i].size());
			}

			double sequenceCoverage = 0.3;
			double massDeviation = 0.02;
			String mtype = "Da";
			double combDistance = 0.01;
			double noisyLevel = 0.5;
			
			// The paths are relative to the working directory. If the folder is missing, opening
			// the writers throws, that run's files are skipped, and main goes on.
			String subDirectory = "simulation_data\\";
			
			String groundTruthFileName = subDirectory + r + "_ground_truth.txt";
			String mixturePeaksFilename = subDirectory + r + "_simulated_mixture_peaks.txt";
			
			String singlePeaksFileName = subDirectory + r + "_simulated_single_peaks.txt";
			simulator.generateSimulatedPeaks(result,
					digestionResult, sequenceCoverage, massDeviation,
					combDistance, minMass, maxMass, noisyLevel,
					groundTruthFileName, mixturePeaksFilename, singlePeaksFileName);
		}
	}

}
