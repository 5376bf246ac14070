package protein;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Random;

/*
 * Writes the small FASTA and peak files that the tests read.
 */
public class TestData {
	// random proteins of the given lengths, named T00000, T00001, ...
	public static File fasta(Path dir, int... lengths) throws IOException {
		Random rnd = new Random(7);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lengths.length; i++) {
			text.append(">T0000").append(i).append(" TEST").append(i).append("\n");
			for (int j = 0; j < lengths[i]; j++) {
				text.append(PeptideGenerator.RESIDUES.charAt(rnd.nextInt(PeptideGenerator.RESIDUES.length())));
			}
			text.append("\n");
		}
		File file = dir.resolve("db.fasta").toFile();
		Files.writeString(file.toPath(), text);
		return file;
	}

	// the exact monoisotopic tryptic masses from 800 to 4500 Da, one missed cleavage, of the proteins
	// at the given positions
	public static File peaks(Path dir, File fasta, int... positions) throws IOException {
		return peaks(dir, fasta, PeptideGenerator.getMasses(true), positions);
	}

	// the same with the given mass table
	public static File peaks(Path dir, File fasta, double[] massTable, int... positions) throws IOException {
		PeptideGenerator pg = new PeptideGenerator();
		pg.setMaxMissedCleavages(1);
		pg.setMassTable(massTable);
		StringBuilder text = new StringBuilder();
		Iterator it = new FastaLoader(fasta).iterator();
		for (int i = 0; it.hasNext(); i++) {
			Protein p = (Protein)it.next();
			for (int position : positions) {
				if (position == i) {
					for (double mass : pg.getPeptideMasses(p)) {
						if (mass >= 800 && mass <= 4500) {
							text.append(mass).append("\n");
						}
					}
				}
			}
		}
		File file = dir.resolve("peaks.txt").toFile();
		Files.writeString(file.toPath(), text);
		return file;
	}
}
