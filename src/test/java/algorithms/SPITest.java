package algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import protein.TestData;

class SPITest {

	@Test
	void reportsTheTwoProteinsWhosePeptidesMakeThePeaks(@TempDir Path dir) throws Exception {
		File fasta = TestData.fasta(dir, 8, 200);
		File peaks = TestData.peaks(dir, fasta, 2, 5);
		SPI spi = new SPI(fasta.getPath(), "Trypsin", 1, "Monoisotopic", 0.01, "Da", "Mass", peaks.getPath());
		for (String score : new String[] {"ProFound", "Piums"}) {
			Set<String> reported = new TreeSet<>(Arrays.asList(spi.proteinSearch(score, 2)));
			assertEquals(Set.of("T00002", "T00005"), reported, score);
		}
	}
}
