package algorithms;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

import protein.FastaLoader;
import protein.PeptideGenerator;
import protein.Protein;

import weka.core.Utils;

/*
 * This class is used for spectrum protein identification.
 * I.e., given a list of measured peak masses, retrieving the database proteins that best explain them.
 *
 */

public class SPI	extends BasicAlg{


    public SPI(String database,  String digest, int maximalMC, String massType,  double massTolerance,String massToleranceType,
               String MZorMass, String ms_name){
        super(database, digest, maximalMC, massType,  massTolerance, massToleranceType, MZorMass);
        // Peaks are read once at construction, and every later search scores against them.
        this.loadMS1Info(ms_name);
    }

    public String[] proteinSearch(String algName, int numReportedProteins){
        //0. Load database
        FastaLoader loader=null;
        try{
            File fastaFile=new File(this.m_database);
            loader=new FastaLoader(fastaFile);

        }catch(Exception x){

            x.printStackTrace(System.err);
            // If the database cannot be opened, the search returns null instead of a list.
            return null;
        }

        Iterator it=loader.iterator();

        //1. Digest database
        PeptideGenerator pg = new PeptideGenerator();
        pg.setMaxMissedCleavages(m_maximalMC);
        double[] massTab;

        massTab=PeptideGenerator.getMasses(true);
        // Only the exact string "Average" selects the average mass table; anything else stays
        // monoisotopic.
        if (m_massType.equals("Average")){
            massTab=PeptideGenerator.getMasses(false);
        }


        pg.setMassTable(massTab);
        pg.setDigest(1);
        // for each protein in db
        //the bestProtein stores the database proteins having top numReportedProteins best scores
        // This is a fixed-size top-k list. Each new protein replaces the current lowest score only
        // if it is strictly greater. The result is unordered, and unused slots stay "".
        String[] bestProtein = new String[numReportedProteins];
        double[] bestScore = new double[numReportedProteins];
        for (int i=0; i< numReportedProteins; i++){
            bestScore[i] = -1*Double.MAX_VALUE;
            bestProtein[i] = "";
        }
        while (it.hasNext()){
            Protein p = (Protein) it.next();
            // digest current protein to peptides
            double[] massesTh = pg.getPeptideMasses(p);

            // The same measured masses are scored against every protein in the database.
            double score = this.score(algName, mzValues, massesTh);
            int pIndex = Utils.minIndex(bestScore);//Find the protein having smallest score
            if (score > bestScore[pIndex]){//if current score is better than the overall smallest score
                bestProtein[pIndex] = p.getLookup();
                bestScore[pIndex] = score;
            }
        }

        return bestProtein;
    }

    public static void main(String args[]){

        //Database and basic settings
        String m_database="D:\\Data\\Programing Codes\\msInspect\\uniprot_sprot.fasta";
        String m_digest="Trypsin";//digest enzyme (trypsin, etc)
        int m_maximalMC=1;//maximal number of missed cleavage sites

        String m_massType="Monoisotopic";//Monoisotopic or Average ;
        double m_massTolerance=0.01;
        String m_massToleranceType="Da";//Da or ppm;

        String m_MZorMass="Mass";//the peak file format is in either m/z or mass


        String spi_name="ProFound";

        int numGroundTruthProteins=0;

        //different settings for MS/MS spectrum protein identification
        int numRandomData=10;//for different simulation settings, each is tested by numRandomData round of experiments

        // w/4 picks which variable is varied and w%4 picks its value. For w=6, noise level 0.5 is
        // used, with files under "simulation_data\nl0.5\".
        for (int w=0;w<4*4;w++){//four types of variable with four values for each type
            String subDirectory="simulation_data\\";
            if (w/4==0){
                double[] ac={0.01,0.02,0.03,0.04};
                m_massTolerance=ac[w-0*4];
                subDirectory=subDirectory+"a"+m_massTolerance+"\\";
            }//a
            if (w/4==1){
                // Every group except the first holds the tolerance fixed at 0.02.
                m_massTolerance=0.02;
                double[] nl={0.1,0.3,0.5,0.7};
                double noisyLevel=nl[w-1*4];
                subDirectory=subDirectory+"nl"+noisyLevel+"\\";
            }//noisyLevel
            if (w/4==2){
                m_massTolerance=0.02;
                double[] sc={0.1,0.2,0.3,0.4};
                double sequenceCoverage=sc[w-2*4];
                subDirectory=subDirectory+"sc"+sequenceCoverage+"\\";
            }//sequenceCoverage
            if (w/4==3){
                m_massTolerance=0.02;
                int[] pn={10,40,70,100};
                int proteinNumber=pn[w-3*4];
                subDirectory=subDirectory+"pn"+proteinNumber+"\\";
            }

            int numFoundThisTime,numFoundTotally;

            numFoundTotally=0;

            //for outfile
            File outputfile=new File(subDirectory+"SPI_Result("+spi_name+")"+".txt");
            try (BufferedWriter out=new BufferedWriter(new FileWriter(outputfile))){

                double avg_running_time=0;
                //work on "random "numRandomData":
                for (int r=0;r<numRandomData;r++){

                    //record time
                    double startTime=System.currentTimeMillis();

                    System.out.println("=========The "+r+"th random run============");
                    // Run r reads files named with its number as a prefix, such as
                    // "0_ground_truth.txt".
                    String groundTruthProteins=subDirectory+r+"_ground_truth.txt";
                    String simulationPeaks=subDirectory+r+"_simulated_mixture_peaks.txt";

                    ArrayList gtNames=new ArrayList();
                    File inputfileGroundTruth=new File(groundTruthProteins);
                    BufferedReader gt=new BufferedReader(new FileReader(inputfileGroundTruth));
                    String tuple="";
                    while ((tuple=gt.readLine())!=null){
                        gtNames.add(tuple);
                    }
                    gt.close();
                    numGroundTruthProteins=gtNames.size();

                    //--------test---------------
                    SPI alg=new SPI(m_database, m_digest, m_maximalMC, m_massType,
                            m_massTolerance,m_massToleranceType,m_MZorMass,simulationPeaks);
                    // As many proteins are reported as there are in the ground truth, so
                    // precision, recall and F1 come out equal. That is why one average is printed
                    // for all three.
                    String[] result=alg.proteinSearch(spi_name,numGroundTruthProteins);
                    System.out.println("====reported proteins====");
                    for (int i=0;i<result.length;i++){
                        System.out.println(result[i]);
                    }

                    System.out.println("====ground-truth proteins====");
                    String[] truth=new String[gtNames.size()];
                    for (int i=0;i<truth.length;i++){
                        truth[i]=(String)gtNames.get(i);
                        System.out.println(truth[i]);
                    }
                    numFoundThisTime=evaluate(result,truth);

                    out.write(numFoundThisTime+"\n");
                    numFoundTotally=numFoundTotally+numFoundThisTime;
                    //--------------------------------------------

                    //record end of time.
                    double endTime=System.currentTimeMillis();
                    // The running time is in seconds and includes database loading and digestion.
                    double running_time=(endTime-startTime)/1000.0;
                    avg_running_time=avg_running_time+running_time;

                }//end of numRandomData
                System.out.println("Average Identifications:"+(double)numFoundTotally/numRandomData);
                // This uses numGroundTruthProteins from the last run only, so every run of a
                // setting is expected to have the same count.
                System.out.println("Average F1/Recall/Precision:"+(double)numFoundTotally/(numRandomData*numGroundTruthProteins)+"\n");
                System.out.println("Average Running Time:"+avg_running_time/numRandomData);
                out.write("Average Identifications:"+(double)numFoundTotally/numRandomData+"\n");
                out.write("Average F1/Recall/Precision:"+(double)numFoundTotally/(numRandomData*numGroundTruthProteins)+"\n");
                out.write("Average Running Time:"+avg_running_time/numRandomData+"\n");
            }catch(Exception e){e.printStackTrace();}
        }

    }
}
