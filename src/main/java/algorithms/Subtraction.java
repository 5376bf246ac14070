/*
 * Identifies proteins in an observed peak list by greedy subtraction. Each database protein is
 * digested in silico, and its theoretical peptide masses are matched to the peaks; proteins with
 * at least one match become candidates in three parallel arrays. proteinSearch then repeatedly
 * scores every unselected candidate against the peaks still unexplained and picks the best. It
 * removes that protein's matched peaks before the next round. main drives the search over sixteen
 * simulated settings, with ten random datasets each, and writes per-run hit counts and averages to
 * a file.
 */
package algorithms;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import protein.FastaLoader;
import protein.PeptideGenerator;
import protein.Protein;

public class Subtraction extends BasicAlg {
	// for each protein, the observed peaks matched by its theoretical peptides
	String proteinNames[];
	/**
	 * Theoretical peptide count per candidate, kept as a double because PiumsScore uses it as an
	 * exponent.
	 */
	double numThPeptides[];
	/**
	 * Each list holds Integer indices into mzValues, not mass values; the three arrays share one
	 * candidate index.
	 */
	ArrayList proteinExpPeaks[];	
	
	/**
	 * Settings go to BasicAlg, then the peak list named by ms_name is loaded; this must precede
	 * buildConnectionMatrix, which reads mzValues.
	 */
	public Subtraction(String database,
			 String digest,
			 int maximalMC,
			 String massType,
			 double massTolerance,
			 String massToleranceType,
			 String MZorMass,
			 String ms_name){
		super(database,
			 digest,
			 maximalMC,
			 massType,
			 massTolerance,
			 massToleranceType,
			 MZorMass);
		loadMS1Info(ms_name);
	}
	
	public void buildConnectionMatrix(int initialHitThreshold){
		Vector proteinNamesTmp = new Vector();
		Vector numThPeptidesTmp = new Vector();
		Vector proteinExpPeaksTmp = new Vector();
		
		FastaLoader loader = null;
		try {
			File fastaFile = new File(m_database);
			loader = new FastaLoader(fastaFile);
		} catch (Exception x) {
			x.printStackTrace(System.err);
		}		
		Iterator it = loader.iterator();
		
		// initilize the PeptideGenerator
		PeptideGenerator pg = new PeptideGenerator();		
		pg.setMaxMissedCleavages(m_maximalMC);
		// Any massType other than exactly "Average" keeps the table from getMasses(true).
		double[] massTab = PeptideGenerator.getMasses(true);	
		if(m_massType.equals("Average")){
			massTab = PeptideGenerator.getMasses(false);	
		}	
		pg.setMassTable(massTab);
		pg.setDigest(1);	

		int numProteinCandidates = 0;
		while (it.hasNext()){
		    Protein p=(Protein)it.next();

		    // generate the theoretical peptides, and match them to the observed peaks
		    double[] massesTh = pg.getPeptideMasses(p);
		    
			// Only tpep[0] is used below, and its elements are cast to Integer peak indices in
			// proteinSearch.
			ArrayList tpep[] = findMathedPeptideMasses(mzValues, massesTh);
			int r = tpep[0].size();
			
			// A protein with no matched peak is dropped, so candidate indices do not line up with
			// database order.
			if(r>=1) {
				// protein names
				proteinNamesTmp.add(p.getLookup());
				
				// num of theoretical peptides
				numThPeptidesTmp.add(new Integer(massesTh.length));
				
				//list of exp peaks
				ArrayList al = new ArrayList();
				for(int i=0;i<r;i++){
					al.add(tpep[0].get(i));
				}
				proteinExpPeaksTmp.add(al);
				
				numProteinCandidates++;
			}
		}
		
		// The three vectors were appended together for each kept protein, so position i in each
		// belongs to the same candidate.
		proteinNames = new String[numProteinCandidates];
		numThPeptides = new double[numProteinCandidates];
		proteinExpPeaks = new ArrayList[numProteinCandidates];
		for (int i=0; i<numProteinCandidates; i++){
			proteinNames[i] = (String)proteinNamesTmp.get(i);
			numThPeptides[i] = ((Integer)numThPeptidesTmp.get(i)).doubleValue();
			proteinExpPeaks[i] = (ArrayList)proteinExpPeaksTmp.get(i);
		}
	}
	
	public String[] proteinSearch(String algName, int numReportedProteins){
		buildConnectionMatrix(1);
		
		// One name is reported per round, so numReportedProteins must not exceed the candidate
		// count. Otherwise currentSelIndex stays -1 and proteinNames[-1] throws.
		String result[] = new String[numReportedProteins];
		
		// Indices of peaks not yet explained by a selected protein; all peaks at the start.
		ArrayList remained = new ArrayList();
		for (int i = 0; i < mzValues.length; i++) {
			remained.add(new Integer(i));
		}
		
		// Used as a set of already selected candidate indices, so no protein is reported twice.
		Hashtable htSelected = new Hashtable();
		
		for (int i=0; i<numReportedProteins; i++){			
			// scan through the list remained, and get the mass range
			System.out.println(remained.size());
			// Values of the remaining peaks, rebuilt each round because the previous pick shrank
			// remained.
			double massesExp[] = new double[remained.size()];
			for(int e=0;e<remained.size();e++){
				int pos = (Integer)remained.get(e);
				massesExp[e] = mzValues[pos];
			}
			double massRange = getMassRange(remained);			
			
			// get the highest score and its index
			result[i] = "";
			// Starting at the lowest finite double lets any finite score win, including negative
			// ones.
			double bestScore = -Double.MAX_VALUE;
			int currentSelIndex = -1;
			for(int j=0; j<proteinNames.length; j++) {	
				// if the protein has NOT been selected in the previous iterations
				
				Integer indicator = (Integer)htSelected.get(new Integer(j));
				if (indicator==null){
					double score = score(algName, massRange, remained, massesExp, j);

					// Strict comparison keeps the lowest index on ties. If score returns 0.0 for
					// every candidate, each round simply takes the first unselected one.
					if (score>bestScore){
						bestScore = score;
						currentSelIndex = j;
					}					
				}
			}
			
			// remove the matched peaks from the list
			htSelected.put(new Integer(currentSelIndex), new Integer(currentSelIndex));
			result[i] = proteinNames[currentSelIndex];
			ArrayList al = proteinExpPeaks[currentSelIndex];
			// Set of the picked protein's matched peak indices, for constant-time lookup during
			// removal.
			Hashtable ht = new Hashtable();
			for(int j=0; j<al.size(); j++){
				int pos = (Integer)al.get(j);
				ht.put(new Integer(pos), new Integer(pos));
			}
			// Walking backwards keeps remove(j) from shifting entries not yet visited. Example:
			// remained [0,3,5] with picked peaks {3}: j=2 keeps 5, j=1 removes 3, j=0 keeps 0,
			// leaving [0,5].
			for(int j=remained.size()-1; j>=0 ; j--){
				int index = (Integer)remained.get(j);
				Integer ti = (Integer)ht.get(new Integer(index));
				if(ti!=null) remained.remove(j);
			}
			remained.trimToSize();
		}
		
		return result;
	}
	
	/**
	 * Returns the negative log of a binomial probability: r of L remaining peaks matched, each
	 * with chance P. A larger score means the matches are less likely to be chance.
	 */
	public double PiumsScore(double massRange, ArrayList remained, int proteinIndex){
		//setting
		double L = remained.size();
		double pl=0.0;
		if(m_massToleranceType.equals("Da")){
			// Probability that one theoretical peptide falls in a tolerance window of width
			// 2·tolerance over the mass range. Example: 0.01 Da over a range of 2000 gives pl =
			// 1e-5.
			pl = 2 * m_massTolerance/massRange;
		}else{
			// A non-"Da" tolerance is scaled down by 1000 relative to the Da formula.
			pl = 2 * m_massTolerance/(1000.0*massRange);
		}
		
		double N = numThPeptides[proteinIndex];
		// r counts only the candidate's matched peaks still in remained, so peaks already claimed
		// by earlier picks no longer count.
		double r = intersection(remained, proteinExpPeaks[proteinIndex]);
		
		double score = 0.0;
		
		// Q is the chance that none of the N peptides hits a given peak. Example: pl = 1e-5 and N
		// = 50 give Q ≈ 0.9995 and P ≈ 0.0005.
		double Q = Math.pow((1-pl), N);
		double P = 1-Q;
		// log of the binomial coefficient C(L, r)
		double log_L_r = 0;
		// Uses C(L,r) = C(L,L−r) to loop fewer times. Example: L=5, r=2 gives newr=2, summing
		// log(5/2) + log(4/1) = log 10.
		double newr = Math.min(r, L-r);
		for(int i=0;i<newr;i++){
			log_L_r += Math.log(L-i) - Math.log(newr-i);
		}
		score = -r*Math.log(P) - (L-r)*Math.log(Q) - log_L_r ;	
				
		return score;
	}

	
	/**
	 * Spread between the largest and smallest remaining peak value. One peak gives 0, and an empty
	 * list gives negative infinity.
	 */
	public double getMassRange(ArrayList remained){
		double max = -Double.MAX_VALUE;
		double min = Double.MAX_VALUE;
		for(int j=0; j<remained.size(); j++){
			int index = (Integer)remained.get(j);
			if (mzValues[index] > max) max = mzValues[index];
			if (mzValues[index] < min) min = mzValues[index];
		}
		double massRange = max-min;
		return massRange;
	}
	
	/**
	 * Converts the candidate's stored peak indices back to observed values, including peaks
	 * already removed, then hands them to the inherited two-array ProFoundScore.
	 */
	public double ProFoundScore(double massesExp[], int proteinIndex){
		// get the matched masses
		double massesTh[] = new double[proteinExpPeaks[proteinIndex].size()];
		for(int t=0; t<massesTh.length; t++){
			massesTh[t] = mzValues[ ((Integer)proteinExpPeaks[proteinIndex].get(t)).intValue() ];
		}
		double score = ProFoundScore(massesExp, massesTh);
		
		return score;
	}

	
	/**
	 * Chooses a scorer by exact, case-sensitive name; any other name scores every candidate 0.0.
	 */
	public double score(String algName, double massRange, ArrayList remained, double massesExp[], int proteinIndex){
		if (algName.equals("ProFound")) return ProFoundScore(massesExp, proteinIndex);
		if (algName.equals("Piums")){
			return PiumsScore(massRange, remained, proteinIndex);
		}		
				
		return 0.0;
	}
	
	public static void main(String[] args){
		String m_database = "D:\\Workspace\\Programing Codes\\msInspect\\uniprot_sprot.fasta";
		String m_digest = "Trypsin";
		int m_maximalMC = 1;
		String m_massType = "Monoisotopic";
		double m_massTolerance = 0.01;
		String m_massToleranceType = "Da";
		String m_MZorMass = "Mass";
		String spi_name = "Piums";
		
		int numGroundTruthProteins = 0;
		// w/4 picks the varied factor and w mod 4 its level. Only the first group changes the
		// tolerance; the other three fix it at 0.02 and vary only the input directory.
		for(int w=0; w<16;w++){
			String subDirectory = "simulation_data\\";
			// simulation mixture
			// mass accuracy
			if(w/4==0){
				// changeable mass tolerance
				double ac[]={0.01,0.02,0.03,0.04};
				// Example: w=2 sets tolerance 0.03 and reads from simulation_data\a0.03\.
				m_massTolerance = ac[w-0];
				subDirectory += "a" + m_massTolerance + "\\";
			}
			// noisy peaks
			if(w/4==1){
				m_massTolerance = 0.02;
				double nl[]={0.1,0.3,0.5,0.7};
				double noisyLevel = nl[w-4];
				subDirectory += "nl" + noisyLevel + "\\";
			}
			// sharing sequence coverage
			if(w/4==2){
				m_massTolerance = 0.02;
				double sc[]={0.1,0.2,0.3,0.4};
				double sequenceCoverage = sc[w-8];
				subDirectory += "sc" + sequenceCoverage + "\\";
			}
			// number of proteins
			if(w/4==3){
				m_massTolerance = 0.02;
				int pn[]={10,40,70,100};
				int proteinNumber = pn[w-12];
				subDirectory += "pn" + proteinNumber + "\\";
			}

			int numRandomData = 10;
			int identifiedProteins = 0;
			
			File outputfile = new File(subDirectory+"Subtraction_Result("+spi_name+").txt");
			try (BufferedWriter out = new BufferedWriter(new FileWriter(outputfile))) {
										
				   double avg_running_time = 0.0;
					for(int r=0; r<numRandomData; r++){
						double startTime = System.currentTimeMillis();
						System.out.println("=========The "+r+"th random run============");
						String groundTruthProteins = subDirectory+r+"_ground_truth.txt";				
						String simulationPeaks = subDirectory+r+"_simulated_mixture_peaks.txt";
						
						//load ground-truth proteins
						ArrayList gtNames = new ArrayList();
						File inputfileGroundTruth = new File(groundTruthProteins);
						BufferedReader gt =  new BufferedReader(new FileReader(inputfileGroundTruth));
						String tuple = "";
						while((tuple=gt.readLine())!=null){
							gtNames.add(tuple);
						}			
						gt.close();
						numGroundTruthProteins = gtNames.size();

						//Naive Subtraction protein identification
						Subtraction alg = new Subtraction(m_database,
								 m_digest,
								 m_maximalMC,
								 m_massType,
								 m_massTolerance,
								 m_massToleranceType,
								 m_MZorMass,
								 simulationPeaks);
						
						// The number of proteins reported equals the number of ground-truth lines
						// for this run.
						String result [] = alg.proteinSearch(spi_name, numGroundTruthProteins);
						
						// print out the result and the ground-truth
						System.out.println("====reported proteins====");
						for(int i=0;i<result.length;i++){
							System.out.println(result[i]);
						}
						System.out.println("====ground-truth proteins====");				
						String truth[] = new String[gtNames.size()];
						for(int i=0; i<truth.length;i++){
							truth[i] = (String)gtNames.get(i);
							System.out.println(truth[i]);
						}
						
						int numFoundThisTime = evaluate(result, truth);
						out.write(""+numFoundThisTime+"\n");
						identifiedProteins += numFoundThisTime;
						
						double endTime = System.currentTimeMillis();
						// Milliseconds converted to seconds.
						double running_time = (endTime - startTime)/1000.0;
						avg_running_time += running_time;
					}
					System.out.println("Average Identifications:"+ ((double)identifiedProteins)/numRandomData);
					// Because as many proteins are reported as there are true ones, precision,
					// recall and F1 share this ratio. numGroundTruthProteins here is the count
					// from the last run.
					System.out.println("Average F1/Recall/Precision:" + identifiedProteins/(((double)numRandomData)*numGroundTruthProteins) + "\n");
					System.out.println("Average Running Time:"+ avg_running_time/numRandomData);

					out.write("Average Identifications:"+ ((double)identifiedProteins)/numRandomData+ "\n");
					out.write("Average F1/Recall/Precision:"+ identifiedProteins/(((double)numRandomData)*numGroundTruthProteins) + "\n");
					out.write("Average Running Time:"+ avg_running_time/numRandomData+ "\n");
			}catch(Exception e){
				// An exception ends the remaining runs of this setting only; the loop continues
				// with the next w.
				e.printStackTrace();
			}					
		}	
	}
}
