package protein;

/*
 * A database protein: its FASTA header and its residue letters.
 */
public class Protein {
	static final double[] AVERAGE_MASSES = PeptideGenerator.getMasses(false);

	String header; // the FASTA header, without '>'
	byte[] bytes; // the residue letters

	public Protein(String header, byte[] bytes) {
		this.header = header;
		this.bytes = bytes;
	}

	public String getHeader() {
		return header;
	}

	public byte[] getBytes() {
		return bytes;
	}

	// the first whitespace-separated word of the header, e.g. the accession
	public String getLookup() {
		return header.trim().split("\\s+")[0];
	}

	public String getName() {
		return header;
	}

	// the average molecular weight: average residue masses plus one water
	public double getMass() {
		double mass = AVERAGE_MASSES[PeptideGenerator.WATER];
		for (int i = 0; i < bytes.length; i++) {
			mass += AVERAGE_MASSES[bytes[i] & 0x7f];
		}
		return mass;
	}
}
