/*
 * Reads and builds the metadata of one zip archive entry and opens its contents. readCentralHeader
 * parses a central-directory record from the ZipArchive's file and returns null at the first
 * signature that does not match. readLocalHeader must then run for that entry to find where its
 * data starts, which ZipEntryInputStream uses. Entries made with the public constructor default to
 * deflate and the current time, and instead hold an in-memory CompressedBuffer, which openStream
 * finalizes into compressedData.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Date;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Encapsulates the meta data for a single entry in a zip archive.
 */
@SuppressWarnings("unused")
public final class ZipEntry2 implements Cloneable {
	static byte[] headerBuffer = new byte[4];
	public String fileName;
	String comment;
	public short compressionMethod;
	public int size;
	int crc32;
	short dosTime;
	short dosDate;
	int compressedSize;
	ZipArchive archive;
	short versionMadeBy;
	short versionNeeded;
	short flags;
	short diskNumber = 0;
	byte[] extra;
	int localHeaderOffset;
	/**
	 * Stays -1 until readLocalHeader computes where the entry's data starts.
	 */
	long dataOffset = -1;
	short diskStart;
	short internalAttributes;
	int externalAttributes;
	public byte[] compressedData = null;
	public CompressedBuffer compressor = null;
	public ZipEntry2(String fileName) {
		this.fileName = fileName;
		comment      = "";
		// In the zip format, 8 is deflate and 0 is stored.
		compressionMethod     = 8;
		extra        = new byte[0];
		setModifiedTime(System.currentTimeMillis());
	}
	private ZipEntry2(ZipArchive archive) {
		this.archive = archive;
	}
	/**
	 * Requires an entry built by readCentralHeader, because archive is null otherwise. The local
	 * header's name and extra lengths can differ from the central record's, so they are read again
	 * here. With localHeaderOffset 100, an 8-byte name and no extra field, the 30 fixed bytes plus
	 * 8 put dataOffset at 138.
	 */
	public final void readLocalHeader() throws IOException {
		ZipArchive archive = this.archive;
		archive.file.seek(localHeaderOffset);
		// The four bytes are combined little-endian and compared with the local file header
		// signature.
		if ((archive.file.readUnsignedByte() | (archive.file.readUnsignedByte() << 8) |
				(archive.file.readUnsignedByte() << 16) |
				(archive.file.readUnsignedByte() << 24)) != 0x04034b50) {
			throw new IllegalStateException(String.format("Local header not found at pos=0x%08x, file=%s",
					                                             archive.file.getFilePointer(), fileName));
		}
		archive.readShort(); // version needed
		archive.readShort(); // general purpose flags
		archive.readShort(); // compression method
		archive.readShort(); // modification time
		archive.readShort(); // modification date
		archive.readInt();   // crc-32
		archive.readInt();   // compressed size
		archive.readInt();   // uncompressed size
		final short NAMLEN  = archive.readShort();
		final short XTRALEN = archive.readShort();

		archive.readString(NAMLEN);
		archive.readBytes(XTRALEN);
		dataOffset               = archive.file.getFilePointer();
	}
	public static ZipEntry2 readCentralHeader(ZipArchive archive) throws IOException {
		if (((archive.file.readUnsignedByte()) | (archive.file.readUnsignedByte() << 8) |
				(archive.file.readUnsignedByte() << 16) |
				(archive.file.readUnsignedByte() << 24)) != 0x02014b50) {
			// Rewinds over the four signature bytes so the caller finds the file pointer at the
			// start of the record that ended the directory.
			archive.file.seek(archive.file.getFilePointer() - 4);
			return null;
		}
		ZipEntry2 zipEntry = new ZipEntry2(archive);
		zipEntry.versionMadeBy = 0;
		for ( int i = 0; i < 2; i++ ) {
			// Two bytes are assembled little-endian, the first at shift 0 and the second at shift
			// 8.
			zipEntry.versionMadeBy = (short)(archive.file.readUnsignedByte() << (i << 3) | zipEntry.versionMadeBy);
		}
		zipEntry.versionNeeded = 0;
		for ( int i = 0; i < 2; i++ ) {
			zipEntry.versionNeeded = (short)(archive.file.readUnsignedByte() << (i << 3) | zipEntry.versionNeeded);
		}
		zipEntry.flags = 0;
		for ( int i = 0; i < 2; i++ ) {
			zipEntry.flags = (short)(archive.file.readUnsignedByte() << (i << 3) | zipEntry.flags);
		}
		// 0xf7f1 leaves out only bits 1, 2, 3 and 11, so an entry with any other general-purpose
		// bit, such as bit 0 for encryption, is rejected; 0x0808 passes, while 0x0001 throws.
		if ((zipEntry.flags & 0xf7f1) != 0) {
			throw new IllegalStateException("Can't handle general purpose bits == " + String.format(
							"0x%04x", zipEntry.flags));
		}
		zipEntry.compressionMethod  = archive.readShort();
		zipEntry.dosTime = archive.readShort();
		zipEntry.dosDate  = archive.readShort();
		zipEntry.crc32       = archive.readInt();
		zipEntry.compressedSize    = archive.readInt();
		zipEntry.size      = archive.readInt();
		final short NAMELEN  = archive.readShort();
		final short XTRALEN  = archive.readShort();
		final short COMLEN   = archive.readShort();
		zipEntry.diskStart = archive.readShort();
		zipEntry.internalAttributes = archive.readShort();
		zipEntry.externalAttributes = archive.readInt();
		zipEntry.localHeaderOffset    = archive.readInt();
		zipEntry.fileName        = archive.readString(NAMELEN);
		zipEntry.extra           = archive.readBytes(XTRALEN);
		zipEntry.comment         = archive.readString(COMLEN);
		// Only the UTF-8 name flag (bit 11) is kept, so 0x0808 is stored as 0x0800.
		zipEntry.flags &= 0x0800;
		// Entries with no uncompressed data are treated as stored, with zero compressed size and
		// checksum.
		if (zipEntry.size == 0) {
			zipEntry.compressedSize         = 0;
			zipEntry.compressionMethod = 0;
			zipEntry.crc32      = 0;
		}
		return zipEntry;
	}
	public final InputStream openStream() throws IOException {
		// For an entry still being written in memory, closing the compressor fixes its size, CRC
		// and bytes; compressor.output must be a ByteArrayOutputStream. Clearing the compressor
		// sends any later call down the ZipEntryInputStream branch.
		if (compressor != null) {
			compressor.close();
			this.size = compressor.uncompressedSize;
			compressedData = ((ByteArrayOutputStream)compressor.output).toByteArray();
			this.compressedSize = compressedData.length;
			this.crc32 = compressor.crc;
			compressor = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
			if (compressionMethod == 0) {
				return bais;
			} else {
				// Inflater(true) reads raw deflate data without a zlib header, and in that mode it
				// needs one extra dummy byte after the data, which the appended one-byte stream
				// supplies.
				return new InflaterInputStream(new SequenceInputStream(bais, new ByteArrayInputStream(new byte[1])),
						new Inflater(true));
			}
		} else {
			ZipEntryInputStream in = new ZipEntryInputStream(this);
			if (compressionMethod == 0) {
				return in;
			} else {
				in.compressed = true;
				return new InflaterInputStream(in, new Inflater(true));
			}
		}
	}
	/**
	 * Packs the time, in the default time zone, into DOS fields: years since 1980 from bit 25,
	 * then month at bit 21, day at 16, hour at 11, minute at 5, and seconds halved in bits 0 to 4.
	 * The high half becomes dosDate and the low half dosTime. 12:30:45 gives (12<<11)|(30<<5)|22 =
	 * 25558, and year offset 30, month 6, day 15 gives (30<<9)|(6<<5)|15 = 15567.
	 */
	public final void setModifiedTime(long time) {
		Date date  = new Date(time);
		int  d     = date.getYear() + 1900;
		long value = 0;
		// Years before 1980 cannot be represented, so they clamp to the earliest DOS date with a
		// time of zero.
		if (d < 1980) {
			value = 2162688;                       // 1980-01-01 in DOS date format
		} else {
			value = d - 1980 << 25 | date.getMonth() + 1 << 21 | date.getDate() << 16 |
					date.getHours() << 11 | date.getMinutes() << 5 | date.getSeconds() >> 1;
		}
		this.dosDate       = (short)(value >> 16);
		this.dosTime       = (short)(0xffff & value);
	}
}
