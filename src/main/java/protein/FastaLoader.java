package protein;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/*
 * Reads the proteins of a FASTA file in file order. Each call of iterator() reads the file
 * anew, entry by entry, so the database can be walked more than once.
 */
public class FastaLoader {
	File fastaFile;

	public FastaLoader(File fastaFile) throws FileNotFoundException {
		if (!fastaFile.isFile() || !fastaFile.canRead()) {
			throw new FileNotFoundException("Cannot read the FASTA file " + fastaFile);
		}
		this.fastaFile = fastaFile;
	}

	public Iterator iterator() {
		try {
			return new ProteinIterator(new BufferedReader(new FileReader(fastaFile)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static class ProteinIterator implements Iterator {
		BufferedReader in;
		String nextHeader; // the header line of the next entry, null at the end of the file

		ProteinIterator(BufferedReader in) throws IOException {
			this.in = in;
			// text before the first header belongs to no entry
			readUntilHeader(new StringBuilder());
		}

		// appends the sequence lines up to the next header, which it keeps; closes the file at its end
		void readUntilHeader(StringBuilder sequence) throws IOException {
			String line;
			while ((line = in.readLine()) != null && !line.startsWith(">")) {
				sequence.append(line.replaceAll("\\s", ""));
			}
			nextHeader = line;
			if (line == null) {
				in.close();
			}
		}

		public boolean hasNext() {
			return nextHeader != null;
		}

		public Object next() {
			if (nextHeader == null) {
				throw new NoSuchElementException();
			}
			String header = nextHeader.substring(1);
			StringBuilder sequence = new StringBuilder();
			try {
				readUntilHeader(sequence);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return new Protein(header, sequence.toString().getBytes());
		}
	}
}
