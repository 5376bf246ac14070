package algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import org.gnu.glpk.GlpkSolver;

import protein.FastaLoader;
import protein.PeptideGenerator;
import protein.Protein;

import weka.core.Utils;

public class WPSCAlg extends BasicAlg {

	String[] proteinNamesMS2;
	String[] proteinNamesMS1;
	double[] numThPeptidesMS2;
	double[] numThPeptidesMS1;
	Hashtable[] peptideListInEachProteinMS2;
	Hashtable[] peakListInEachProteinMS1;
	ArrayList[] proteinListInEachPeptideMS2;
	ArrayList[] proteinListInEachPeakMS1;

	public WPSCAlg(String database, String digest, int maximalMC, String massType, double massTolerance,
		String massToleranceType, String MZorMass) {

		super(database, digest, maximalMC, massType, massTolerance, massToleranceType, MZorMass);

	}

	Hashtable ht_intersection = new Hashtable();

	int nonZeroEntriesMS1 = 0; // number of non-zero elements in connection matrix of MS1
	double coveredRatioMS1 = 0; // covered ratio of MS1
	int nonZeroEntriesMS2 = 0; // number of non-zero elements in connection matrix of MS2
	double W_PSC = 0; // the value of the (adapted) PSC algorithm

	double W_random = 0; // for empirical study --
	// average null coverage efficiency (ANCE)

	double total;
	double t2, t1;

	Hashtable[] candidateList; // candidate list -- connection matrix
	String[] names; // protein lookup strings 
	double[] costVector; // cost of each protein

	double[] gainVector; // weight of each peak

	int TotalPeaks; // P1+P2

	// Construct connection matrix from MS1 data
	// The parameter numProteinCandidates is the number of best-scoring proteins kept

	public void buildConnectionMatrix_MS1(int numProteinCandidates, String ms_name) {

		loadMS1Info(ms_name); // Loads the Peak list


		proteinNamesMS1 = new String[numProteinCandidates];
		numThPeptidesMS1 = new double[numProteinCandidates];
		peakListInEachProteinMS1 = new Hashtable[numProteinCandidates];
		double[] pScore = new double[numProteinCandidates]; // number of matched peaks of each protein


		for (int i = 0; i < numProteinCandidates; i++) {
			proteinNamesMS1[i] = ""; // lookups of proteins in MS1
			pScore[i] = -Double.MAX_VALUE;
			numThPeptidesMS1[i] = 0; // the number of theoretical peptides
			peakListInEachProteinMS1[i] = new Hashtable(); // peak list in MS1
		}

		// Construct protein list for each peak
		proteinListInEachPeakMS1 = new ArrayList[mzValues.length];
		for (int i = 0; i < mzValues.length; i++) {
			proteinListInEachPeakMS1[i] = new ArrayList();
		}

		// Construct peptide list (ALL) for each protein using 
		// the FASTA file
		FastaLoader loader = null;
		try {
			File fastaFile = new File(m_database);

			loader = new FastaLoader(fastaFile);

		} catch (Exception x) {
			x.printStackTrace(System.err);
		}

		Iterator it = loader.iterator();

		PeptideGenerator pg = new PeptideGenerator();
		pg.setMaxMissedCleavages(m_maximalMC);

		double[] massTab = pg.getMasses(true);
		// Only the exact string "Average" selects average masses; any other value stays
		// monoisotopic.
		if (m_massType.equals("Average")) {
			massTab = pg.getMasses(false);
		}
		pg.setMassTable(massTab);
		pg.setDigest(1); //trypsin

		while (it.hasNext()) {
			Protein p = (Protein)it.next();
			double[] massesTh = pg.getPeptideMasses(p); // theoretical peptides

			ArrayList[] tpep = findMathedPeptideMasses(mzValues, massesTh);

			int r = tpep[0].size(); // size of matched experimental 
			int minIndex = Utils.minIndex(pScore);
			// Keeps the numProteinCandidates proteins with most matched peaks: the new protein
			// replaces the slot with the lowest score. Empty slots start at -Double.MAX_VALUE so
			// they fill first, and with >= a later protein displaces an equal-scoring one.
			if (r >= pScore[minIndex]) {
				pScore[minIndex] = r;
				proteinNamesMS1[minIndex] = p.getLookup();
				numThPeptidesMS1[minIndex] = massesTh.length;
				// The slot is reused, so the previous protein's peaks must be dropped before the
				// new ones go in.
				peakListInEachProteinMS1[minIndex].clear();

				for (int i = 0; i < r; i++) {
					Integer expPos = (Integer)tpep[0].get(i);
					// Key and value are both the peak index, so the Hashtable works as a set and a
					// peak matched twice is stored once.
					peakListInEachProteinMS1[minIndex].put(expPos, expPos);
				}
			}
		}

		for (int i = 0; i < numProteinCandidates; i++) {
			if (peakListInEachProteinMS1[i].size() > 0) {
				// Add the protein to the peaklist !!!!
				Iterator h = peakListInEachProteinMS1[i].keySet().iterator();
				while (h.hasNext()) {
					Integer key = (Integer)h.next();
					int expPos = ((Integer)peakListInEachProteinMS1[i].get(key)).intValue();

					// Builds the reverse index, from each peak to the candidate slots that explain
					// it.
					proteinListInEachPeakMS1[expPos].add(new Integer(i));
				}
			}
			// An unfilled slot still scores -Double.MAX_VALUE but holds no peaks, so it adds none.
			int r = peakListInEachProteinMS1[i].size();

			nonZeroEntriesMS1 += r;
		}

		// Each peak adds two more matrix entries in LP_and_Rounding: its own y column and its
		// coefficient in the coverage row.
		nonZeroEntriesMS1 += 2 * mzValues.length; // for peaks

		for (int i = 0; i < mzValues.length; i++) {
			if (proteinListInEachPeakMS1[i].size() != 0) {
				coveredRatioMS1 += 1;
			}
		}

		// After this line the value is the fraction of peaks hit by at least one kept candidate.
		// For example, 120 covered of 200 peaks gives 0.6.
		coveredRatioMS1 /= mzValues.length; // coverage ratio

		System.out.println("covered ratio:" + coveredRatioMS1);

		System.out.println("nonZeroEntries:" + nonZeroEntriesMS1);
		System.out.println(numProteinCandidates);
		System.out.println(mzValues.length);
	}

	// Construct connection matrix from MS2 data
	public void buildConnectionMatrix_MS2(String resultFile, String linkFile, String proteinFile) {
		// Step 0.1 Load mzXML/MASCOT and link file
		loadMS2Info(resultFile, linkFile, proteinFile);

		// Array clone is shallow, so the ArrayLists are shared with protein_list.
		proteinListInEachPeptideMS2 = protein_list.clone();

		// Step 0.2 Construct protein/Peptide list
		peptideListInEachProteinMS2 = new Hashtable[distinct_protein.size()];
		proteinNamesMS2 = new String[distinct_protein.size()];

		Iterator h = distinct_protein.keySet().iterator();
		while (h.hasNext()) {
			String key = (String)h.next();
			ArrayList al = (ArrayList)distinct_protein.get(key);
			// The slot comes from distinct_protein_pos, so names, peptide sets and
			// numThPeptidesMS2 all line up by that index.
			int pos = ((Integer)distinct_protein_pos.get(key)).intValue();
			proteinNamesMS2[pos] = key;

			peptideListInEachProteinMS2[pos] = new Hashtable();
			for (int i = 0; i < al.size(); i++) {
				peptideListInEachProteinMS2[pos].put(al.get(i), al.get(i));
			}
			nonZeroEntriesMS2 += al.size();
		}
		// Two extra matrix entries per peptide, for the same reason as the MS1 peaks.
		nonZeroEntriesMS2 += 2 * num_peptide;

		setNumThPetidesMS2();
	}

	// set theoretical numbers
	public void setNumThPetidesMS2() {
		numThPeptidesMS2 = new double[distinct_protein.size()];
		for (int i = 0; i < distinct_protein.size(); i++) {
			// Proteins not found in the FASTA file keep this default of 100 theoretical peptides.
			numThPeptidesMS2[i] = 100;
		}
		try {
			FastaLoader loader = null;
			File fastaFile = new File(m_database);

			loader = new FastaLoader(fastaFile);

			Iterator it = loader.iterator();
			PeptideGenerator pg = new PeptideGenerator();
			pg.setMaxMissedCleavages(m_maximalMC);

			double[] massTab = pg.getMasses(true);
			if (m_massType.equals("Average")) {
				massTab = pg.getMasses(false);
			}
			while (it.hasNext()) {
				Protein p = (Protein)it.next();
				String lookup = p.getLookup();
				Integer pos = (Integer)distinct_protein_pos.get(lookup);
				if (pos != null) {
					double[] massesTh = pg.getPeptideMasses(p);
					numThPeptidesMS2[pos.intValue()] = massesTh.length;
				}
			}

		} catch (Exception x) {
			x.printStackTrace(System.err);
		}
	}

	// Builds the combined candidate list, cost vector and gain vector.
	// lambda weights MS2 peptides against MS1 peaks.
	// costFunction "Advanced" subtracts the number of covered items from
	// the number of theoretical peptides; otherwise the plain number is used.
	public void initialization(String costFunction, double lambda, String resultFile, String linkFile, String proteinFile, int numProteinCandidates, String ms_name) {



		if (lambda > 1 || lambda < 0) {
			System.err.println("The parameter /lambda should be between 0 and 1");
		}

		// Create the N Table from N Connection Matrix Mc that reference proteins by peptides.
		if (lambda == 1) {
			buildConnectionMatrix_MS2(resultFile, linkFile, proteinFile);
		}

		// Create the P Table from P Connection Matrix Mc that reference proteins by peaks.
		if (lambda == 0) {
			buildConnectionMatrix_MS1(numProteinCandidates, ms_name);
		}

		// Create the N & P Table 
		if (lambda < 1 && lambda > 0) {
			buildConnectionMatrix_MS2(resultFile, linkFile, proteinFile);
			buildConnectionMatrix_MS1(numProteinCandidates, ms_name);
		}

		// Now we process the intersection issue !!!!
		if (lambda < 1 && lambda > 0) {
			for (int i = 0; i < proteinNamesMS2.length; i++) {
				ArrayList al = new ArrayList();
				al.add(new Integer(i));
				ht_intersection.put(proteinNamesMS2[i], al);
			}
			for (int i = 0; i < proteinNamesMS1.length; i++) {
				ArrayList al = (ArrayList)ht_intersection.get(proteinNamesMS1[i]);
				if (al != null) {
					al.add(new Integer(i));
				}
			}
		}

		//////////////////////////////////////////////////////////
		int L2 = 0, L1 = 0, P2 = 0, P1 = 0;
		total = 0;
		t2 = 0;
		t1 = 0;

		if (lambda > 0) {
			L2 = peptideListInEachProteinMS2.length;
			t2 += lambda * num_peptide; // Total number of peptides
			P2 = num_peptide;
		}
		if (lambda < 1) {
			L1 = peakListInEachProteinMS1.length;
			// mzValues.length * coveredRatioMS1 is the count of covered peaks. With 200 peaks,
			// ratio 0.6 and lambda 0.5 this adds 0.5 * 120 = 60.
			t1 += ((1 - lambda) * (mzValues.length * coveredRatioMS1));
			P1 = mzValues.length;
		}

		int TotalProteins = L1 + L2; // determines the Total Number of proposals
		TotalPeaks = P1 + P2; // Number of items of the constraints

		// Items are numbered with MS2 peptides first, 0..P2-1, and MS1 peaks after them, offset by
		// P2.
		total = t1 + t2; // total number of matched N's and P's

		//////////////////////////////////////////////////////////
		// Initialize the candidate list
		//////////////////////////////////////////////////////////
		candidateList = new Hashtable[TotalProteins];
		names = new String[TotalProteins];
		costVector = new double[TotalProteins];

		// The candidate list for the first L2 (MS2 proteins)
		for (int i = 0; i < L2; i++) {
			// Initialize the candidate list for each protein
			names[i] = proteinNamesMS2[i];
			costVector[i] = numThPeptidesMS2[i];

			candidateList[i] = new Hashtable();
			Iterator h = peptideListInEachProteinMS2[i].keySet().iterator();
			while (h.hasNext()) {
				Integer key = (Integer)h.next();
				// Each candidate list maps an item index to the gain it brings: lambda for a
				// peptide, 1 - lambda for a peak.
				candidateList[i].put(key, new Double(lambda));
			}

			if (ht_intersection.size() != 0) {
				ArrayList al = (ArrayList)ht_intersection.get(names[i]);
				// Only when exactly one MS1 slot shares the name are that slot's peaks merged into
				// this MS2 row, shifted by P2.
				if (al.size() == 2) {
					int index = ((Integer)al.get(1)).intValue();
					Iterator iter = peakListInEachProteinMS1[index].keySet().iterator();
					while (iter.hasNext()) {
						Integer key2 = (Integer)iter.next();
						Integer newKey = new Integer(key2.intValue() + P2);
						candidateList[i].put(newKey, new Double(1 - lambda));
					}
				}
			}

			if (costFunction.equals("Advanced")) {
				// Example: 30 theoretical peptides and 12 covered items give a cost of 18.
				costVector[i] = numThPeptidesMS2[i] - candidateList[i].size(); // cost of element i
			} else {
				costVector[i] = numThPeptidesMS2[i]; // cost for orig functions
			}
		}

		// The candidate list for the next L1 (MS1 proteins not already in MS2)
		
		for (int i = L2; i < L1 + L2; i++) {
			names[i] = proteinNamesMS1[i - L2];
			candidateList[i] = new Hashtable();
			costVector[i] = numThPeptidesMS1[i - L2];

			ArrayList al;
			// MS1 slots whose name is an MS2 protein get no items here, so they can never add
			// gain.
			if (ht_intersection.size() == 0 || (al = (ArrayList)ht_intersection.get(names[i])) == null) {
				Iterator h = peakListInEachProteinMS1[i - L2].keySet().iterator();
				while (h.hasNext()) {
					Integer key = (Integer)h.next();
					Integer newKey = new Integer(key.intValue() + P2);
					candidateList[i].put(newKey, new Double(1 - lambda));
				}
				if (costFunction.equals("Advanced")) {
					costVector[i] = numThPeptidesMS1[i - L2] - candidateList[i].size();
				} else {
					costVector[i] = numThPeptidesMS1[i - L2];
				}
			}
		}

		//////////////////////////////////////////////////////////
		// Initialize the gain vector
		//////////////////////////////////////////////////////////
		gainVector = new double[P1 + P2];
		for (int i = 0; i < P2; i++) {
			gainVector[i] = lambda;
		}

		for (int i = P2; i < P2 + P1; i++) {
			gainVector[i] = 1 - lambda;
		}
		//////////////////////////////////////////////////////////
	}

	//////////////////////////////////////////////////////////
	// Reference set generation
	//////////////////////////////////////////////////////////
	public double refSetGeneration(double percent) {
		// Unlike the algorithms below, pm is not truncated to an integer here.
		double pm = total * percent;
		ArrayList al_index = new ArrayList();
		for (int i = 0; i < candidateList.length; i++) {
			al_index.add(new Integer(i));
		}

		Random rnd = new Random();
		double cost = 0;

		double numCovered = 0;

		Hashtable ht = new Hashtable();
		double c = 0;
		while (numCovered < pm) {
			c++;
			int bestIndex = -1;
			// Pick a random protein to be included in the random set
			int index = rnd.nextInt(al_index.size());
			bestIndex = ((Integer)al_index.get(index)).intValue();
			al_index.remove(index);
			al_index.trimToSize();

			double gain = 0;
			Iterator h = candidateList[bestIndex].keySet().iterator();
			while (h.hasNext()) {
				Integer key = (Integer)h.next();
				Double value = (Double)candidateList[bestIndex].get(key);
				Integer num = (Integer)ht.get(key);
				if (num == null) {
					gain += value.doubleValue();
					ht.put(key, new Integer(1));
				} else {
					ht.put(key, new Integer(1 + num.intValue()));
				}
			}

			// update 

			numCovered += gain; // the total added gain
			cost += costVector[bestIndex];
		}

		// Average newly covered gain per drawn protein. Picks gaining 4, 2 and 3 give 3.
		return numCovered / c; // average 
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Runs the selected PSC algorithm for the given fraction
	// and returns its gap statistic
	//
	///////////////////////////////////////////////////////////////////////
	public double getAvgNullCoveringEfficiency(double percent, int B, String psc_alg, GlpkSolver solver) {

		// An unknown name runs nothing and returns the W_PSC left by the previous run.
		if (psc_alg.equals("Greedy")) {
			this.Greedy(percent);
		}
		if (psc_alg.equals("LPRounding")) {
			this.LP_and_Rounding(percent, solver);
		}
		if (psc_alg.equals("DualFeasible")) {
			this.Dual_Feasible(percent);
		}
		// Get the gap statistics
		System.out.println("gap statistics:" + W_PSC);

		return W_PSC;
	}

	public double findBestFraction(int B, double interval, String psc_alg, GlpkSolver solver) {
		// Interval 0.1 gives 10 fractions, 0.1 through 1.0.
		int numPoints = (int)(1 / interval);
		double bestValue = -Double.MAX_VALUE;
		double bestInterval = -1;
		double[] values = new double[numPoints];

		// Step 1. Effective fraction range identification!!!
		//     The interval e.g., 0.1
		for (int i = 0; i < numPoints; i++) {
			System.out.println("===========" + i + "===========");
			double currentPercent = interval * (i + 1);
			double currentGapStat = getAvgNullCoveringEfficiency(currentPercent, B, psc_alg, solver);
			values[i] = currentGapStat; // gap_stat vs percent
		}

		// Step 2. Select the best fraction!!!
		//     Finds the interval with the best values
		for (int i = 0; i < numPoints; i++) {
			double diff = values[i]; 

			//////////////////////////////////////////////////////////
			// Find largest value
			//////////////////////////////////////////////////////////
			if (diff > bestValue) {
				bestValue = diff; // largest gap statistic so far
				bestInterval = interval * (i + 1);
			}
			System.out.println((interval * (i + 1)) + ":" + diff);
		}

		System.out.println("best percent:" + bestInterval);
		return bestInterval;
	}

	//////////////////////////////////////////////////////////
	// Greedy algorithm
	//////////////////////////////////////////////////////////
	public String[] Greedy(double percent) {
		W_PSC = 0;

		// Example: total 57.5 with percent 0.2 gives 11.5, truncated to 11.
		double pm = (int)(total * percent);
		int TotalProteins = candidateList.length;
		boolean[] selected = new boolean[TotalProteins];
		ArrayList res = new ArrayList();

		for (int i = 0; i < TotalProteins; i++) {
			selected[i] = false;
		}

		// The element that is covered (Initially is empty)
		Hashtable ht = new Hashtable();
		double numCovered = 0;
		double cost = 0;

		// Each pass adds the unselected protein with the highest uncovered gain per unit cost. It
		// relies on reaching pm before every protein is selected, or bestIndex stays -1.
		while (numCovered < pm) {
			int bestIndex = -1; // Store the index of best one found so far
			double bestValue = -1; // best value found so far

			for (int i = 0; i < TotalProteins; i++) { // for all proteins
				if (selected[i] == false) { // If this protein has not been selected
					double gain = 0;
					// Calculate the benefit!
					Iterator h = candidateList[i].keySet().iterator(); 

					while (h.hasNext()) {


						Integer key = (Integer)h.next();
						// Getting an element to work on

						Double value = (Double)candidateList[i].get(key);


						Integer num = (Integer)ht.get(key);
						if (num == null) {              // not yet covered
							gain += value.doubleValue();
						}

					}
					double tmp = (gain) / costVector[i];
					if (tmp > bestValue) {
						bestValue = tmp; // weighted gain per cost
						bestIndex = i;
					}
				}
			}

			selected[bestIndex] = true;
			res.add(names[bestIndex]);

			// Turns the gain-per-cost ratio back into the gain actually added.
			numCovered += bestValue * costVector[bestIndex];
			cost += costVector[bestIndex];

			Iterator h = candidateList[bestIndex].keySet().iterator();
			while (h.hasNext()) {
				Integer key = (Integer)h.next();

				// Only presence in ht decides coverage. The count is kept but never read as a
				// number.
				Integer num = (Integer)ht.get(key);
				if (num == null) {
					ht.put(key, new Integer(1)); 
				} else {
					ht.put(key, new Integer(1 + num.intValue())); 
				}
			}
		}

		// Covered gain per unit cost scaled by the fraction. Covered 12 at cost 40 with percent
		// 0.2 gives 0.06.
		W_PSC = (numCovered / cost) * percent; // The gap statistic defined

		String[] result = new String[res.size()];
		for (int i = 0; i < res.size(); i++) {
			result[i] = (String)res.get(i);
		}

		return result;
	}

	//////////////////////////////////////////////////////////
	//LP_and_Rounding algorithm
	//////////////////////////////////////////////////////////
	public String[] LP_and_Rounding(double percent, GlpkSolver solver) {
		W_PSC = 0;

		int TotalProteins = names.length;

		// (1) Formulate the problem

		solver.setProbName("PMFMixture");
		solver.setClss(101); // problem class
		solver.setObjDir(120); // minimization


		// One constraint per peak/peptide plus the coverage constraint
		solver.addRows(TotalPeaks + 1);

		// Stores the row indexes, has peaks & peptides
		int[] delRows = new int[TotalPeaks + 2];
		
		

		////////////////////////////////////////////////////
		// Set up Peptide constraints
		////////////////////////////////////////////////////
		for (int i = 0; i < TotalPeaks; i++) {
			solver.setRowName(i + 1, "c" + (i + 1)); // Set Name 
			// Each item row ties the candidate columns covering that item to the item's own y
			// column, bounded between 1 and TotalProteins.
			solver.setRowBnds(i + 1, 111, 1, TotalProteins);

			delRows[i + 1] = i + 1;
		}
		/////////////////////////////////////
		
		//Set up peak constraint
		/////////////////////////////////// 
		solver.setRowName(TotalPeaks + 1, "c" + (TotalPeaks + 1)); // Set Name 
		
		// allGain is the gain weight of all items, covered or not, and the bound is that minus the
		// target. Example: 100 peptides, 200 peaks, lambda 0.5 give 150; total 110 and percent 0.2
		// give 22, so the bound is 128.
		double allGain = 0;
		for (int i = 0; i < TotalPeaks; i++) {
			allGain += gainVector[i];
		}
		solver.setRowBnds(TotalPeaks + 1, 113, 0, ((int)(allGain) - (int)(total * percent)));
		
		delRows[TotalPeaks + 1] = TotalPeaks + 1;
		
		
		
		
		
		
		// (1) Set up the decision variables, xi in {0,1}
		solver.addCols(TotalProteins + TotalPeaks); //addCols allocates space for "n" columns

		int[] delCols = new int[TotalProteins + TotalPeaks + 1]; // columns to be deleted
		for (int i = 0; i < TotalProteins; i++) {
			solver.setColName(i + 1, "x" + (i + 1));
			solver.setColKind(i + 1, 161); // column kind
			solver.setObjCoef(i + 1, costVector[i]);
			solver.setColBnds(i + 1, 113, 0.0, 1.0);
			delCols[i + 1] = i + 1;
		}

		// Decision variables representing covered items (peptides and peaks)
		for (int i = 0; i < TotalPeaks; i++) {
			solver.setColName(i + 1 + TotalProteins, "y" + (i + 1)); //column label
			solver.setColKind(i + 1 + TotalProteins, 161); // column kind
			solver.setObjCoef(i + 1 + TotalProteins, 0.0);
			solver.setColBnds(i + 1 + TotalProteins, 113, 0.0, 1.0);

			delCols[i + 1 + TotalProteins] = i + 1 + TotalProteins;
		}

		/////////////////////////////////////////////////////////////////
		// (2) Set up the connection matrix for the problem
		int nonZeroEntries = nonZeroEntriesMS2 + nonZeroEntriesMS1; // number of non-zero entries in connection  matrix

		int[] row = new int[nonZeroEntries + 1]; // match rows and columns
		int[] col = new int[nonZeroEntries + 1];
		double[] coef = new double[nonZeroEntries + 1];

		int counter = 1;
		// for each peptide/peak
		for (int i = 0; i < TotalPeaks; i++) {
			// for each protein
			for (int j = 0; j < TotalProteins; j++) {
				// Protein j gets a 1 in the row of every item it covers.
				if (candidateList[j].get(new Integer(i)) != null) {
					row[counter] = i + 1;
					col[counter] = j + 1; // col for each protein
					coef[counter] = 1.0;
					counter++;
				}
			}
			// Only i == j writes an entry, a single 1 linking item i to its own y column.
			for (int j = 0; j < TotalPeaks; j++) {
				if (i == j) {

					// covered-item portion
					row[counter] = i + 1; // row for each peptide
					col[counter] = j + 1 + TotalProteins; // col for each peptide
					coef[counter] = 1.0;
					counter++;
				}
			}
		}

		// adding the coefficients to the last row of the LP
		for (int i = 0; i < TotalPeaks; i++) {
			row[counter] = TotalPeaks + 1;  // add to last row the last coefficient
			col[counter] = i + 1 + TotalProteins;
			// The y columns are weighted by item gain, so the last row sums gain over items
			// according to y.
			coef[counter] = gainVector[i];

			counter++;
		}
		// Load the information in the LP structure
		solver.loadMatrix(nonZeroEntries, row, col, coef);

		////////////////////////////////////////////////////
		// Step 1. LP Relaxation

		solver.interior();

		////////////////////////////////////////////////////
		// Step 2. Rounding the LP solution
		// Greedily select the best ones from the LP
		////////////////////////////////////////////////////
		// (1) Generate the probability distribution
		double[] prob = new double[TotalProteins];
		for (int i = 0; i < TotalProteins; i++) {
			// The relaxed primal values are used only to rank proteins.
			prob[i] = solver.iptColPrim(i + 1);
		}

		ArrayList al = new ArrayList();
		// Utils.sort returns indices in ascending order of prob, so walking from the end takes the
		// largest values first.
		int[] pos = Utils.sort(prob);

		Hashtable ht = new Hashtable();
		double pm = (int)(total * percent);

		double numCovered = 0;
		double cost = 0;

		for (int i = 0; i < TotalProteins; i++) {
			// Actually add the best (largest probability) first
			int bestIndex = TotalProteins - i - 1;
			// If every protein is taken before pm is reached, the loop ends with less coverage
			// than the target.
			if (!(numCovered < pm)) {
				break;
			}

			al.add(names[pos[bestIndex]]);

			double gain = 0;
			Iterator h = candidateList[pos[bestIndex]].keySet().iterator();
			while (h.hasNext()) {
				Integer key = (Integer)h.next();
				Double value = (Double)candidateList[pos[bestIndex]].get(key);
				Integer num = (Integer)ht.get(key);
				if (num == null) {
					gain += value.doubleValue();
					ht.put(key, new Integer(1));
				} else {
					ht.put(key, new Integer(1 + num.intValue()));
				}
			}

			// update 
			numCovered += gain;
			cost += costVector[pos[bestIndex]];
		}

		// Removing all rows and columns leaves the solver empty, so the same GlpkSolver can be
		// reused by the next call, as findBestFraction does.
		solver.delRows(TotalPeaks + 1 , delRows);
		solver.delCols(TotalProteins + TotalPeaks, delCols);

		W_PSC = (numCovered / cost) * percent;

		String[] result = new String[al.size()];
		for (int i = 0; i < al.size(); i++) {
			result[i] = (String)al.get(i);
		}

		return result;
	}

	//////////////////////////////////////////////////////////
	//Dual feasible algorithm
	//////////////////////////////////////////////////////////
	public String[] Dual_Feasible(double percent) {
		W_PSC = 0;

		int TotalProteins = names.length;
		boolean[] selected = new boolean[TotalProteins];
		double[] w = new double[TotalProteins];
		ArrayList res = new ArrayList();

		for (int i = 0; i < TotalProteins; i++) {
			selected[i] = false;
			// Each protein's remaining weight starts at its cost and only decreases as items get
			// covered.
			w[i] = costVector[i];
		}

		Hashtable ht = new Hashtable();
		int pm = (int)(total * percent);
		double numCovered = 0;
		double cost = 0;

		while (numCovered < pm) {
			double thisCovered = 0;

			int bestIndex = -1; // no protein chosen yet
			double bestValue = Double.MAX_VALUE;
			for (int i = 0; i < TotalProteins; i++) {
				if (selected[i] == false) {
					double gain = 0;
					
					
					
					Iterator h = candidateList[i].keySet().iterator();
					while (h.hasNext()) {
						Integer key = (Integer)h.next();
						
						Double value = (Double)candidateList[i].get(key);
						Integer num = (Integer)ht.get(key);
						if (num == null) {
							gain += value.doubleValue();
						}
					}

					// Proteins with nothing left to cover are skipped, which also avoids dividing
					// by zero.
					if (gain == 0) {
						continue; 
					}

					// Picks the smallest remaining weight per newly covered gain. For w 18 and
					// gain 6 the ratio is 3.
					double tmp = w[i] / (gain); // remaining weight per newly covered gain
					if (tmp < bestValue) { // best one found so far
						bestValue = tmp;
						bestIndex = i;
						thisCovered = gain; // store to add total, make a copy of Gain
					}
				}
			}
			selected[bestIndex] = true; // Check as one that has been used
			res.add(names[bestIndex]);
			numCovered += thisCovered; 
			cost += costVector[bestIndex];
			Iterator h = candidateList[bestIndex].keySet().iterator(); // mark covered keys
			while (h.hasNext()) { 
				Integer key = (Integer)h.next();

				Integer num = (Integer)ht.get(key);
				if (num == null) {
					ht.put(key, new Integer(1));
				} else {
					ht.put(key, new Integer(1 + num.intValue()));
				}
			}

			// update the weights
			for (int i = 0; i < TotalProteins; i++) {
				double gain = 0;

				Iterator h1 = candidateList[i].keySet().iterator();
				while (h1.hasNext()) {
					Integer key = (Integer)h1.next();
					Double value = (Double)candidateList[i].get(key);
					Integer num = (Integer)ht.get(key);
					// Computed after the chosen protein's items are marked: an item it holds whose count
					// is 1 was covered just now. The chosen protein's own weight drops to 0.
					if (num != null && num.intValue() == 1 && candidateList[bestIndex].get(key) != null) {
						gain += value.doubleValue();
					}
				}

				// Every protein pays bestValue for each unit of its gain that was covered just now.
				w[i] -= (bestValue * gain);

			}
		}

		W_PSC = (numCovered / cost) * percent;
		String[] result = new String[res.size()];
		for (int i = 0; i < res.size(); i++) {
			result[i] = (String)res.get(i);
		}

		return result;
	}

	// call this method to run a general problem
	String[] Run_PSC(String psc_alg, double percent, GlpkSolver solver) {
		if (psc_alg.equals("Greedy")) {
			return this.Greedy(percent); // A greedy algorithm
		}
		if (psc_alg.equals("LPRounding")) {
			return this.LP_and_Rounding(percent, solver);
		}
		if (psc_alg.equals("DualFeasible")) {
			return this.Dual_Feasible(percent);
		}

		// Returns null for an unknown algorithm name.
		return null;
	}

	public static void main(String[] args) {

		// initiate the parameters
		String m_database = "Real_Data\\20070206_UniSwiss_HUMAN_plusBIC_CandidatesCut2.fasta";

		String m_digest = "Trypsin";
		int m_maximalMC = 1;
		String m_massType = "Monoisotopic";
		double m_massTolerance = 1;
		String m_massToleranceType = "ppm";
		String m_MZorMass = "Mass";

		String ms_name = "Real_data\\ABRF_sPRG2006_PeakList.txt";

		String resultFile = "Real_data\\ABRF06_smallDB_Output.txt";
		String linkFile = "Real_data\\ABRF06_smallDB_ResultToSeqMap.txt";
		String proteinFile = "Real_data\\ABRF06_smallDB_SeqToProteinMap.txt";

		int numCandidateProteins = 5000; // generating the candidate set 
		// lambda 0 builds only the MS1 matrix, so the MS2 result, link and protein files are not
		// read.
		double lambda = 0; // weight of N against P

		double percent = 0.2; // Percent for Partial Set Cover
		int B = 10; //Number of Reference sets
		double interval = 0.1; // interval
		String psc_alg = "DualFeasible"; // PSC algorithm
		String costFunction = "Advanced";

		//////////////////////////////////////////////
		GlpkSolver solver = new GlpkSolver();
		String[] truth = {"P01008", "P01343", "P02768", "P12081", "P08758", "P02788", "P55957", "P41159", "P00167",
						 "P61626", "P99999", "P00709", "P04040", "P61769", "P62937", "P02144", "P02741", "Q15843",
						 "P00915", "P01127", "P08311", "Q06830", "P01031", "P16083", "P00918", "P02753", "P07339",
						 "P01112", "P06732", "P63165", "P15559", "P00441", "P01133", "P02787", "P05413", "P01375",
						 "P06396", "P10599", "P08263", "P10636", "P09211", "P62988", "P69905", "P51965", "P68871",
						 "P63279", "P10145", "O00762", "P01344"};

		
		double startTime = System.currentTimeMillis(); // in millis

		
		WPSCAlg alg = new WPSCAlg(m_database, m_digest, m_maximalMC, m_massType, m_massTolerance,
								  m_massToleranceType, m_MZorMass);
		alg.initialization(costFunction, lambda, resultFile, linkFile, proteinFile, numCandidateProteins, ms_name);

		String[] selectedProteins = alg.Greedy(percent);
		BasicAlg.evaluate(selectedProteins, truth);
		
		double endTime = System.currentTimeMillis();

		double running_time = (endTime - startTime) / 1000.0; // in seconds.

		System.out.println("Running Time:" + running_time);
	}
}
