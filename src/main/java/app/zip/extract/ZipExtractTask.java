package app.zip.extract;

import stream.ArchiveInputStream;
import stream.EntryReader;
import stream.SingleFileReader;
import stream.SplitFileReader;

import app.zip.CentralDirectoryHeader;
import app.zip.StyleableAttributes;
import app.zip.ValueFlagPair;
import app.zip.ZipModel;

import app.progress.ProgressTracker;

import task.TaskArgs;

import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

/**
 * Extracts every entry of the ZipModel through one shared reader, which openStream creates and
 * extract closes.
 */
public final class ZipExtractTask extends ArchiveTask
{
	public final char[] password;
	public EntryReader reader;
	
	/**
	 * Represents the arguments required for extracting {@link ZipModel} entries.
	 * <p>
	 * An extract operation requires two arguments:
	 * <ol>
	 *     <li> The {@code destination} directory where the extracted files will be placed.
	 *     <li> A {@link ValueFlagPair} whose {@code value} defines the buffer size for I/O operations.
	 * </ol>
	 */
	public static final class ExtractArgs extends TaskArgs
	{
		public final String destination;
		
		public ExtractArgs(String destination, ValueFlagPair pair)
		{
			super(pair);
			this.destination = destination;
		}
	}
	
	/**
	 * Extracts a {@code ZipModel} to a destination directory.
	 *
	 * @param zipModel    {@code ZipModel} to extract.
	 * @param password    password for protected archives.
	 * @param atts        parameters of the extraction.
	 * @param extractProgressListener listener for file operations progress.
	 */
	public ZipExtractTask(ZipModel zipModel, char[] password, StyleableAttributes atts, BackgroundTask.ExtractListener extractProgressListener)
	{
		super(zipModel, atts, extractProgressListener);
		this.password = password;
	}
	
	/**
	 * Computes the total extraction size.
	 *
	 * @param args {@link ExtractArgs} for archive extraction task.
	 *
	 * @return      - total emitted progress size.
	 * @throws ZipException if an error occurs in calculating total size.
	 */
	@Override
	public final long computeTotalSize(TaskArgs args) throws ZipException
	{
		// Each entry adds its zip64 compressedSize when the extra field exists and is positive,
		// and lastModified otherwise. For example, an entry with lastModified 100 plus an entry
		// with a zip64 size of 4096 gives 4196.
		long size = 0;
		final List<CentralDirectoryHeader> entries = model.buffer.entries;
		for(CentralDirectoryHeader fileHeader : entries)
		{
			size += (null == fileHeader.zip64ExtraField) ? fileHeader.lastModified : (fileHeader.zip64ExtraField.compressedSize > 0) ? fileHeader.zip64ExtraField.compressedSize : fileHeader.lastModified;
		}
		return size;
	}
	
	/**
	 * Extracts every entry of the archive to the destination directory
	 * given in the {@link ExtractArgs} argument.
	 *
	 * @param args {@link ExtractArgs} for archive extraction task.
	 * @param progress progressChecker for buffered progress updates.
	 * @throws		         {@link IOException} if an I/O error occurs.
	 */
	@Override
	public final void extract(Object args, ProgressTracker progress) throws IOException
	{
		final ExtractArgs eArgs = (ExtractArgs) args;
		// Try-with-resources closes the stream before the finally block closes the reader.
		try(ArchiveInputStream inputStream = openStream((ValueFlagPair) eArgs.pair))
		{
			for(CentralDirectoryHeader fileHeader : model.buffer.entries)
			{
				// macOS metadata entries are not extracted, only counted as progress
				if(fileHeader.fileName.startsWith("__MACOSX"))
				{
					// The skipped entry still advances progress by its lastModified value.
					progress.addProgress(fileHeader.lastModified);
					continue;
				}
				// Each entry is read from its own header position, not from where the previous
				// entry ended.
				reader.seek(fileHeader);
				// A new buffer of value bytes is allocated for every extracted entry.
				byte[] buffer = new byte[((ValueFlagPair) eArgs.pair).value];
				extractEntry(inputStream, fileHeader, eArgs.destination, progress, buffer);
				finishEntry();
			}
		}
		finally
		{
			// reader is null when openStream throws before assigning it.
			if(null != reader)
				reader.close();
		}
	}
	
	/**
	 * Opens a {@link ArchiveInputStream} for the {@link ZipModel} of this task.
	 * <p>
	 * This method opens the appropriate {@link EntryReader} based on whether the archive is a
	 * {@code .zip.001} archive or not. It then takes the first {@link CentralDirectoryHeader} of the
	 * central directory, if there is one, seeks that position, and initializes a new {@link ArchiveInputStream}.
	 *
	 * @param bufferSize the configuration holding the buffer size.
	 * @return a new {@link ArchiveInputStream} ready to read from the archive.
	 * @throws IOException if an I/O error occurs while opening the archive stream.
	 */
	public final ArchiveInputStream openStream(ValueFlagPair bufferSize) throws IOException
	{
		if(model.zipFile.getName().endsWith(".zip.001"))
			reader = new SingleFileReader(model.zipFile);
		else
			reader = new SplitFileReader(model.endOfCentralDirectory.diskNumber, model.splitArchive, model.zipFile);
		// An absent or empty entry list leaves the reader at its initial position.
		CentralDirectoryHeader start = null;
		if(null != model.buffer && null != model.buffer.entries && model.buffer.entries.size() != 0)
			start = model.buffer.entries.get(0);
		if(null != start)
			reader.seek(start);
		return new ArchiveInputStream(reader, password, bufferSize);
	}
}
