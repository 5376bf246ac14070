package algorithms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import weka.core.Utils;

/*
 * This class contains the basic scoring used to match measured peptide masses against
 * the theoretical peptide masses of a protein (ProFound and Piums scores), along with
 * loaders for the peak and search result files.
 *
 */

public class BasicAlg {
    String m_database;//the name of the database

    String m_digest;//digest enzyme (trypsin, etc)
    int m_maximalMC;//maximal number of missed cleavage sites

    String m_massType;//Monoisotopic or Average ;
    double m_massTolerance;
    String m_massToleranceType;//Da or ppm;

    String m_MZorMass;//the file format is in either m/z or mass

    double[] mzValues;

    //values to be read from .result file
    public int num_spectra;
    public double[] PSM_E_Value;
    //values to be read from .link file
    public int[] PSM_To_Seq_Id ;
    //values to be read from .protein file
    public int num_peptide;
    public ArrayList[] protein_list;//peptide to protein name list
    Hashtable distinct_protein = new Hashtable();
    Hashtable distinct_protein_pos = new Hashtable();


    public BasicAlg(String database,  String digest, int maximalMC, String massType,  double massTolerance,String massToleranceType,String MZorMass){
        m_database=database;
        m_digest=digest;
        m_maximalMC=maximalMC;
        m_massType=massType;
        m_massTolerance=massTolerance;
        m_massToleranceType=massToleranceType;
        m_MZorMass=MZorMass;
    }

    //calculate the mass difference, in Da or in ppm
    public static double calculateMassDiff(double expMass, double thMass, String massToleranceType){
        // Any type other than "Da" is treated as ppm, relative to the theoretical mass. For
        // example, 1000.001 against 1000 gives 1 ppm.
        if ("Da".equals(massToleranceType)){
            return Math.abs(expMass-thMass);
        }else{//ppm
            return Math.abs((expMass-thMass)/thMass)*1e6;
        }

    }

    //return an array of two lists: the first stores the indices of the matched experimental masses,
    //the second stores, for each of them, the list of indices of the matching theoretical masses
    public ArrayList[] findMathedPeptideMasses(double[] massesExp, double[] massesTh){
        //store the matched peptides masses and the actual protein masses
        ArrayList[] matchedPeptidesMasses=new ArrayList[2];
        matchedPeptidesMasses[0]=new ArrayList();
        matchedPeptidesMasses[1]=new ArrayList();

        // Utils.sort returns the indices in ascending order of value. The walk runs over sorted
        // order, but the stored indices point into the caller's original arrays.
        int[] exp=Utils.sort(massesExp);
        int[] th=Utils.sort(massesTh);

        int counterExp=0;
        int counterTh=0;

        while(counterExp<exp.length && counterTh<th.length){
            // counterTh is not advanced on a match, so the same theoretical mass can also match
            // the next experimental mass. With exp {500.00, 500.01}, th {500.005} and 0.01 Da,
            // both experimental masses match theoretical index 0.
            if (calculateMassDiff(massesExp[exp[counterExp]], massesTh[th[counterTh]], m_massToleranceType)<=m_massTolerance){

                matchedPeptidesMasses[0].add(new Integer(exp[counterExp]));

                ArrayList al=new ArrayList();
                int itr=counterTh;
                // The scan stops at the first theoretical mass out of tolerance, which is valid
                // only because th is sorted ascending.
                while(itr<th.length && calculateMassDiff(massesExp[exp[counterExp]], massesTh[th[itr]], m_massToleranceType)<=m_massTolerance){
                    al.add(new Integer(th[itr]));
                    itr++;
                }
                matchedPeptidesMasses[1].add(al);
                counterExp++;
            }else if (massesExp[exp[counterExp]]<massesTh[th[counterTh]]){
                counterExp++;
            }else{
                counterTh++;
            }
        }

        // Both lists are always the same length, and entry i of the second belongs to entry i of
        // the first. Empty input gives two empty lists.
        return matchedPeptidesMasses;
    }

    public double PiumsScore(double[] sub_massesExp, double[] massesTh){
        // Fewer than two masses give no mass range, so the score is 0.
        if(sub_massesExp.length<2){
            return 0;
        }
        double score=0;

        ArrayList[] tpep=findMathedPeptideMasses( sub_massesExp,  massesTh);
        double r=tpep[0].size();
        double N=massesTh.length;
        double L = sub_massesExp.length;

        int m_maxIndex = Utils.maxIndex(sub_massesExp);
        int m_minIndex = Utils.minIndex(sub_massesExp);
        double m_massRange = sub_massesExp[m_maxIndex] - sub_massesExp[m_minIndex];
        // pl is the chance that one random theoretical mass falls within the tolerance window of a
        // measured mass. With 0.01 Da over a 2000 Da range, pl = 1e-5.
        double pl = 2 * m_massTolerance / m_massRange;
        if (m_massToleranceType.equals("ppm")){
            pl = pl / 1000;
        }

        // Q is the chance that none of the N theoretical masses hits a measured mass, and P is the
        // chance that at least one does. With pl = 1e-5 and N = 50, P is about 0.0005.
        double Q = Math.pow((1-pl), N);
        double P = 1 - Q;

        //logarithm of the binomial coefficient (L choose r)
        double log_L_r = 0;
        // This uses C(L,r) = C(L,L-r) to keep the loop short. For L=5 and r=2 the sum is
        // log(5/2)+log(4/1) = log 10.
        double newr = Math.min(r, L-r);
        for (int i=0;i<newr;i++){
            log_L_r += Math.log(L-i)-Math.log(newr-i);
        }
        // This is the negative log of the binomial probability of r hits among L masses. A larger
        // value means the match is less likely by chance.
        score = -r*Math.log(P)-(L-r)*Math.log(Q)-log_L_r;

        return score;
    }

    public double ProFoundScore(double[] sub_massesExp, double[] massesTh){
        if(sub_massesExp.length<2){
            return 0;
        }
        double score = 1;

        double PkI=1.0;

        ArrayList[] tpep=findMathedPeptideMasses( sub_massesExp,  massesTh);
        double r=tpep[0].size();
        double N=massesTh.length;

        int m_maxIndex = Utils.maxIndex(sub_massesExp);
        int m_minIndex = Utils.minIndex(sub_massesExp);
        double m_massRange = sub_massesExp[m_maxIndex] - sub_massesExp[m_minIndex];


        //calculate sd[i]
        double[] sd = new double[(int)r];
        for (int i=0;i<r;i++){
            double mi=sub_massesExp[((Integer)tpep[0].get(i)).intValue()];

            ArrayList ts=(ArrayList)tpep[1].get(i);
            int gi=ts.size();

            double gema=0;
            for (int j=0;j<gi;j++){
                double mij0= massesTh[((Integer)ts.get(j)).intValue()];
                gema+=(mi-mij0)*(mi-mij0);
            }
            // sd[i] is the RMS deviation between a measured mass and all of its matched
            // theoretical masses.
            gema=Math.sqrt(gema/(gi));
            sd[i]=gema;
            if (sd[i]==0){
                // An exact match would give 0, so the floor keeps the division in the s2 step
                // finite.
                sd[i]=1e-8;
            }
        }

        //calculate f_pattern

        double F_Pattern=1.0;

        // PkI and F_Pattern are both 1.0, so their log terms add nothing and the score starts from
        // 1.
        score+=Math.log(PkI);

        //calculate s1
        if (N>=r){
            // This subtracts log(N!/(N-r)!). For N=10 and r=3 that is log 8 + log 9 + log 10 = log
            // 720. The step is skipped when r > N, which can happen because theoretical masses are
            // shared between matches.
            for (int i=(int)(N-r+1);i<N+1;i++){
                score-=Math.log(i);
            }
        }

        //calculate s2
        for (int i=0;i<r;i++){
            // The floor above means sd[i] is never zero here, so every match contributes.
            if (sd[i]!=0){
                score+=Math.log(Math.sqrt(2/Math.PI)*m_massRange/sd[i]);
                double mi=sub_massesExp[((Integer)tpep[0].get(i)).intValue()];
                ArrayList ts=(ArrayList)tpep[1].get(i);
                int gi=ts.size();

                double gsum=0;
                for (int j=0;j<gi;j++){
                    double mij0= massesTh[((Integer)ts.get(j)).intValue()];
                    // Each term lies in (0,1] and equals 1 for an exact match.
                    gsum+=Math.exp(-((mi-mij0)*(mi-mij0))/(2*sd[i]*sd[i]));
                }
                score+=Math.log(gsum);
            }
        }
        //return score
        score+=Math.log(F_Pattern);
        return score;
    }

    /*
    * It gives a score value for the best matching result of two list of masses
    * Input: massesExp: experimental masses, massesTh: theoritical masses
    * */
    public double score(String algName, double[] massesExp, double[] massesTh){
        // Names are case-sensitive, and any other name scores 0.
        if (algName.equals("ProFound")){
            return  ProFoundScore(massesExp,  massesTh);
        }else if (algName.equals("Piums")){
            return  PiumsScore(massesExp,  massesTh);
        }

        return 0;

    }

    public void loadMS1Info(String ms_name){

        try{
            File inputfilePeaks=new File(ms_name);
            BufferedReader peaks=new BufferedReader(new FileReader(inputfilePeaks));
            String tuple="";
            StringTokenizer token=null;

            ArrayList mz=new ArrayList();

            while ((tuple=peaks.readLine())!=null){
                token=new StringTokenizer(tuple,",");


                // Only the first comma-separated field of each line is used.
                double value=new Double(token.nextToken());


                if (this.m_MZorMass.equals("M/Z")){
                    //convert the precursor ion to mass
                    double HC_mass;//the mass of a Hydrogen atom
                    if (m_massType.equals("Monoisotopic")){//monoisotopic
                        HC_mass=1.007825;
                    }else{//Atomic mass
                        HC_mass=1.00794;
                    }

                    // In "M/Z" mode each peak is taken as singly charged, and one hydrogen mass is
                    // removed. Any mass type other than "Monoisotopic" uses the average hydrogen
                    // mass.
                    value=value-HC_mass;

                }


                mz.add(new Double(value));
            }
            peaks.close();

            mzValues=new double[mz.size()];

            for (int i=0;i<mzValues.length;i++){

                mzValues[i]=((Double)mz.get(i)).doubleValue();
            }


        }catch(Exception e){
            // On any read or parse error, mzValues keeps its previous value (null on first use).
            e.printStackTrace();
        }


    }

    public void loadMS2Info(String resultFile, String linkFile, String proteinFile){
        try{
            File rfile=new File(resultFile);
            BufferedReader r_in=new BufferedReader(new FileReader(rfile));

            File lfile=new File(linkFile);
            BufferedReader l_in=new BufferedReader(new FileReader(lfile));

            File pfile=new File(proteinFile);
            BufferedReader p_in=new BufferedReader(new FileReader(pfile));

            StringTokenizer token=null;

            ArrayList PSM_Evalue=new ArrayList();
            int counter=0;
            String tuple;

            while ((tuple=r_in.readLine())!=null){
                // The first line of each of the three files is a header and is skipped.
                if (counter>0){
                    token=new StringTokenizer(tuple,"\t");
                    //skip the first six columns, the seventh holds the E-value
                    token.nextToken();token.nextToken();token.nextToken();token.nextToken();token.nextToken();token.nextToken();
                    Double Evalue=new Double(token.nextToken());
                    // The E-value is negated so that a larger value is better.
                    PSM_Evalue.add(new Double(-Evalue.doubleValue()));
                }
                counter++;
            }
            r_in.close();

            num_spectra=PSM_Evalue.size();

            PSM_E_Value=new double[num_spectra];

            for (int i=0;i<num_spectra;i++){
                PSM_E_Value[i]=((Double)PSM_Evalue.get(i)).doubleValue();
            }

            PSM_To_Seq_Id=new int[num_spectra];
            counter=0;
            while ((tuple=l_in.readLine())!=null){
                if (counter>0){
                    token=new StringTokenizer(tuple,"\t");
                    //the second column holds the sequence id

                    token.nextToken();

                    String seq_id=token.nextToken();

                    // Link rows must appear in the same order as result rows. Row k of the link
                    // file fills PSM k-1.
                    PSM_To_Seq_Id[counter-1]=new Integer(seq_id).intValue();

                    // num_peptide ends as the sequence id of the last link row, so that row must
                    // carry the largest id. It sets the size of protein_list.
                    num_peptide=new Integer(seq_id).intValue();
                }

                counter++;
            }
            l_in.close();


            protein_list=new ArrayList[num_peptide];
            counter=0;
            while ((tuple=p_in.readLine())!=null){
                if (counter>0){
                    token=new StringTokenizer(tuple,"\t");
                    //the first column holds the sequence id, the fourth the protein name

                    int seq_id=new Integer(token.nextToken()).intValue()-1;
                    if (protein_list[seq_id]==null){
                        protein_list[seq_id]=new ArrayList();
                    }


                    token.nextToken();
                    token.nextToken();
                    String proteinName=token.nextToken();

                    protein_list[seq_id].add(proteinName);


                    ArrayList po=(ArrayList)distinct_protein.get(proteinName);
                    if (po==null){
                        po=new ArrayList();
                        po.add(new Integer(seq_id));
                        distinct_protein.put(proteinName,po);
                        // distinct_protein_pos numbers the distinct protein names 0,1,2,... in
                        // first-seen order.
                        int pos=distinct_protein_pos.size();
                        distinct_protein_pos.put(proteinName,new Integer(pos));
                    }else{
                        po.add(new Integer(seq_id));
                    }

                }
                counter++;
            }
            p_in.close();
        }catch(Exception x){
            x.printStackTrace(System.err);
        }

    }

    public static int evaluate(String[] selectedProteins, String[] truth){

        // Find the indices of identification proteins
        int identified=0;
        for (int i=0;i<selectedProteins.length;i++){//for each result protein
            String res=selectedProteins[i];
            for (int j=0;j<truth.length;j++){
                // The match is by prefix. Each reported protein counts at most once, but one truth
                // name may be counted by several reported proteins.
                if (res.startsWith(truth[j])){
                    identified++;
                    break;
                }
            }
        }//end of for selectedProteins

        System.out.println("Number of reported proteins:"+selectedProteins.length);
        System.out.println("Number of true positives:"+identified);

        double precision=((double)identified)/selectedProteins.length;
        double recall=((double)identified)/truth.length;
        double F1;

        if (precision==0 || recall==0){
            F1=0;
        }else{
            F1=2*precision*recall/(precision+recall);
        }

        System.out.println("Precision:"+precision);
        System.out.println("Recall:"+recall);
        System.out.println("F1:"+F1);

        return identified;

    }


    /**
     * Both lists must hold Integers sorted ascending. Duplicates pair up one by one: [1,2,2,5] and
     * [2,2,3,5] give 3.
     */
    public double intersection(ArrayList first, ArrayList second){//return the number of common integers between two arraylist

        double common=0;
        int s1=first.size();
        int s2=second.size();

        int c1=0;
        int c2=0;
        while(c1<s1 && c2<s2){
            int num1=((Integer)first.get(c1)).intValue() ;
            int num2=((Integer)second.get(c2)).intValue() ;

            if (num1==num2){
                common++;
                c1++;
                c2++;
            }

            // After an equal pair, num1 and num2 still hold the old values, so neither of the
            // checks below fires.
            if (num1<num2){
                c1++;
            }

            if (num1>num2){
                c2++;
            }
        }
        return common;
    }

}
