package com.evrevo;

import com.evrevo.profile.ColumnCheckDefinition;
import com.evrevo.structure.StructureAction;
import com.evrevo.structure.StructureProcess;
import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.basics.TextFile;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.smarttable.SmartTableModel;
import com.valvolia.util.widgets.SeparatorsCombo;
import com.valvolia.util.widgets.TextInfoDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Simple java component allows to process CSV file based on its columns without opening a graphical interface, or can be used as a batch. No option to
 * protect a this stage the content of integer fields or preserve date formats, etc. ie. for CSV indexes or certain date formats, this module cannot be
 * trusted.
 */

public class CsvProcess {
	public static final int ACTION_COPYALL = 0;     // All columns are copied
	public static final int ACTION_COPYINC = 1;     // Only columns listed in the list of columns are copied
	public static final int ACTION_COPYEXCL = 2;    // Only columns not listed in list of columns are copied
	public static final int ACTION_COPYNONBLANK = 3;    // Only columns containing at least one non blank value are copied
	public static final int ACTION_PROFILECHECK = 4;    // Only copy the exception rows conflicting with the profile check file
	public static final int ACTION_TRANSFORM_NUM = 5;   // Transform the file to the structure defined in the profile check file [match by position]
	public static final int ACTION_TRANSFORM_NAME = 6;  // Transform the file to the structure defined in the profile check file [match by label]

	public static final int CORRECTION_NONE = 0;        // Consider the structure as correct and continue
	public static final int CORRECTION_SKIP = 1;        // Skip the row asked for correction
	public static final int CORRECTION_APPEND = 2;      // Append to next row to reach target structure

	/**
	 * Default log level. VERBOSITY in the command file overrides it before it is passed to
	 * LogManager.
	 */
	int verbosity = LogManager.WARNING;

	/**
	 * Process one command file for a set of parameters located in file received in parameter command file
	 *
	 * @param commandFilename
	 *            Filename for the command file
	 */
	private void processCommand(String commandFilename, String inputFilename, String outputFilename) {
		List<Integer> colsList;
		colsList = null;
		PropertiesManager.init(commandFilename);

		// Values in the command file override the file names given on the command line. "CLIP"
		// leaves the File null, which the processing methods read as clipboard input or output.
		inputFilename = PropertiesManager.getString("INPUT_FILE", inputFilename);
		File inputFile = null;
		if (!"CLIP".equals(inputFilename)) {
			inputFile = new File(inputFilename);
		}
		String inputFilename2 = PropertiesManager.getString("INPUT_FILE_2", "");
		File inputfile2 = new File(inputFilename2);
		String inputCharsetName = PropertiesManager.getString("INPUT_CHR", "UTF8");
		String inputSeparator = SeparatorsCombo.getValueFromCode(PropertiesManager.getString("INPUT_SEPARATOR", "PIPE"));
		outputFilename = PropertiesManager.getString("OUTPUT_FILE", outputFilename);
		File outputFile = null;
		if (!"CLIP".equals(outputFilename)) {
			outputFile = new File(outputFilename);
		}
		String outputCharsetName = PropertiesManager.getString("OUTPUT_CHR", "UTF8");
		// With no OUTPUT_SEPARATOR, the output separator falls back to the input separator's code,
		// then to PIPE.
		String outputSeparator = SeparatorsCombo.getValueFromCode(PropertiesManager.getString("OUTPUT_SEPARATOR", PropertiesManager.getString("INPUT_SEPARATOR", "PIPE")));
		int nbHeaders = PropertiesManager.getInt("ROWS_HEADERS", 0);
		int nbCols = PropertiesManager.getInt("CORRECTION_COLS", 1);        // Number of columns expected on every row if correction mode is selected - default 1
		boolean removeMultiBytes = PropertiesManager.getBoolean("REMOVE_MULTIBYTES", false);
		boolean includeHeaders = PropertiesManager.getBoolean("INCLUDE_HEADERS", true);         // Include headers rows in target
		String actionName = PropertiesManager.getString("ACTION", "COPY_ALL").toUpperCase();       // Default action is COPY_ALL
		String correctionModeName = PropertiesManager.getString("CORRECTION", "NONE").toUpperCase();    // Default correctionMode is NONE
		String profileCheckFileName = "";
		File profileCheckFile = null;
		verbosity = PropertiesManager.getInt("VERBOSITY", verbosity);

		LogManager.setVerbosity(verbosity);

		// Action names are matched by prefix, and each test can overwrite the one before it, so
		// the last match wins. Any unmatched name stays COPY_ALL. "COPY_INCLUDE" matches COPY_INC,
		// and "PROFILE_CHECK" matches PRO.
		int action = ACTION_COPYALL;
		if (actionName.startsWith("COPY_INC")) {
			action = ACTION_COPYINC;
			colsList = getCols(PropertiesManager.getString("COLUMNS"));
		}
		if (actionName.startsWith("COPY_EXC")) {
			action = ACTION_COPYEXCL;
			colsList = getCols(PropertiesManager.getString("COLUMNS"));
		}
		if (actionName.startsWith("COPY_NON")) {
			// Non blank columns are copied as an include list
			action = ACTION_COPYINC;
			colsList = getNonBlanks(inputFile, inputCharsetName, inputSeparator, nbHeaders);
		}
		if (actionName.startsWith("TRANSFORM_NUM")) {
			action = ACTION_TRANSFORM_NUM;
			profileCheckFileName = PropertiesManager.getString("PROFILE_FILE");
			profileCheckFile = new File(profileCheckFileName);
		}
		if (actionName.startsWith("TRANSFORM_NAME")) {
			action = ACTION_TRANSFORM_NAME;
			profileCheckFileName = PropertiesManager.getString("PROFILE_FILE");
			profileCheckFile = new File(profileCheckFileName);
		}
		if (actionName.startsWith("PRO")) {
			action = ACTION_PROFILECHECK;
			profileCheckFileName = PropertiesManager.getString("PROFILE_FILE");
			profileCheckFile = new File(profileCheckFileName);
		}
		// A wrong column list, or no value for COPY_NONBLANKS, ends the run after its message.
		if (((action == ACTION_COPYINC) || (action == ACTION_COPYEXCL)) && (colsList == null)) {
			return;
		}

		// Correction names are matched on their first three letters. Anything else, including the
		// default NONE, gives CORRECTION_NONE.
		int correctionMode = CORRECTION_NONE;
		if (correctionModeName.startsWith("SKI")) {
			correctionMode = CORRECTION_SKIP;
		}
		if (correctionModeName.startsWith("APP")) {
			correctionMode = CORRECTION_APPEND;
		}

		System.out.println("Parameters used for this process :");
		System.out.println("  INPUT_FILE :        " + inputFilename);
		if (action == ACTION_COPYNONBLANK) {
			System.out.println("  INPUT_FILE_2 :      " + inputFilename2);
		}
		System.out.println("  INPUT_CHR :         " + inputCharsetName);
		System.out.println("  INPUT_SEPARATOR :   " + inputSeparator);
		System.out.println("  OUTPUT_FILE :       " + outputFilename);
		System.out.println("  OUTPUT_CHR :        " + outputCharsetName);
		System.out.println("  OUTPUT_SEPARATOR :  " + outputSeparator);
		System.out.println("  ROWS_HEADERS :      " + nbHeaders);
		System.out.println("  CORRECTION_COLS :   " + nbCols);
		System.out.println("  REMOVE_MULTIBYTES : " + removeMultiBytes);
		System.out.println("  ACTION :            " + actionName);
		if ((action == ACTION_PROFILECHECK) || (action == ACTION_TRANSFORM_NUM) || (action == ACTION_TRANSFORM_NAME)) {
			if (action == ACTION_PROFILECHECK) {
				System.out.println("  PROFILE_FILE :         " + profileCheckFileName);
			}
			else {
				System.out.println("  PROFILE_FILE :         " + profileCheckFileName + "  (transformation file)");
				System.out.println("  INCLUDE_HEADERS :      " + includeHeaders);
			}
		}
		else {
			System.out.println("  CORRECTION :        " + correctionMode + " (" + correctionModeName + ")");
		}
		System.out.println("  VERBOSITY :         " + verbosity);

		// The three profile-based actions have their own methods. Every other action, including
		// COPY_NONBLANKS mapped to an include list, goes through processFile with colsList.
		if (action == ACTION_PROFILECHECK) {
			this.processFileProfileCheck(inputFile, inputCharsetName, inputSeparator, outputFile, outputCharsetName, outputSeparator, nbHeaders, profileCheckFile);
		}
		else if (action == ACTION_TRANSFORM_NAME) {
			this.processFileTransformation(inputFile, inputCharsetName, inputSeparator, outputFile, outputCharsetName, outputSeparator, nbHeaders, removeMultiBytes, profileCheckFile, true, includeHeaders);
		}
		else if (action == ACTION_TRANSFORM_NUM) {
			this.processFileTransformation(inputFile, inputCharsetName, inputSeparator, outputFile, outputCharsetName, outputSeparator, nbHeaders, removeMultiBytes, profileCheckFile, false, includeHeaders);
		}
		else {
			this.processFile(inputFile, inputCharsetName, inputSeparator, outputFile, outputCharsetName, outputSeparator, nbHeaders, removeMultiBytes, action, colsList, correctionMode, profileCheckFile, nbCols);
		}
	}

	/**
	 * Process one command file for a set of parameters received through parameters.Command file doesn't need to be present. Filenames parameters are still considered as mandatory.
	 *
	 * @param action
	 * @param inputFile
	 * @param inputCharsetName
	 * @param inputSeparator
	 * @param outputFile
	 * @param outputCharsetName
	 * @param outputSeparator
	 * @param nbHeaders
	 * @param removeMultiBytes
	 * @param colsList
	 * @param correctionMode
	 * @param profileCheckFile
	 * @param nbCols
	 * @param includeHeaders
	 * @return -- Number of rows read from the source. Will return 0 if there is a exception reading the source file.
	 */

	public int processCommand(int action, File inputFile, String inputCharsetName, String inputSeparator, File outputFile, String outputCharsetName, String outputSeparator, int nbHeaders, boolean removeMultiBytes, List<Integer> colsList, int correctionMode, File profileCheckFile, int nbCols, boolean includeHeaders) {
		// Same dispatch as the command-file variant, for callers that already hold the parameters.
		// No command file is read here. COPY_NONBLANKS runs as an include list, as there.
		if (action == ACTION_PROFILECHECK) {
			return this.processFileProfileCheck(inputFile, inputCharsetName, inputSeparator, outputFile, outputCharsetName, outputSeparator, nbHeaders, profileCheckFile);
		}
		else if (action == ACTION_TRANSFORM_NAME) {
			return this.processFileTransformation(inputFile, inputCharsetName, inputSeparator, outputFile, outputCharsetName, outputSeparator, nbHeaders, removeMultiBytes, profileCheckFile, true, includeHeaders);
		}
		else if (action == ACTION_TRANSFORM_NUM) {
			return this.processFileTransformation(inputFile, inputCharsetName, inputSeparator, outputFile, outputCharsetName, outputSeparator, nbHeaders, removeMultiBytes, profileCheckFile, false, includeHeaders);
		}
		else if (action == ACTION_COPYNONBLANK) {
			colsList = getNonBlanks(inputFile, inputCharsetName, inputSeparator, nbHeaders);
			return (colsList == null) ? 0 : this.processFile(inputFile, inputCharsetName, inputSeparator, outputFile, outputCharsetName, outputSeparator, nbHeaders, removeMultiBytes, ACTION_COPYINC, colsList, correctionMode, profileCheckFile, nbCols);
		}
		else {
			return this.processFile(inputFile, inputCharsetName, inputSeparator, outputFile, outputCharsetName, outputSeparator, nbHeaders, removeMultiBytes, action, colsList, correctionMode, profileCheckFile, nbCols);
		}
	}

	/**
	 * Returns a list of columns from a space separated values string
	 *
	 * @param columnsList
	 *            The initial space separated values list (example = "1 3 5 7 9")
	 * @return The list of integers, null if the list is incorrect
	 */
	private List<Integer> getCols(String columnsList) {
		List<Integer> colsList = new ArrayList<Integer>();
		String[] values = StringUtilities.parseString(columnsList, " ");
		try {
			for (int i = 0; i < values.length; i++) {
				colsList.add(new Integer(values[i]));
			}
		}
		catch (NumberFormatException nfe) {
			LogManager.log(LogManager.ERROR, "The command line file contains an incorrect columns list.\n" + "(Should contain only numbers, space separated)");
			return null;
		}
		return colsList;
	}

	/**
	 * Method to skip header's rows on input file.
	 *
	 * @param br
	 *            BufferedReader associated with input file
	 * @param nbHeaders
	 *            Number of Header rows to be skipped
	 */

	private void skipHeaderRows(BufferedReader br, int nbHeaders) throws IOException {
		for (int i = 0; i < nbHeaders; i++) {
			br.readLine();
		}
	}

	/**
	 * Returns the list of columns containing at least one non blank value after the header rows, read from the file or,
	 * when it is null, from the clipboard.
	 *
	 * @param inputfile
	 *            The input file to get values from.
	 * @param inputCharsetName
	 *            Charset used to read input file
	 * @param inputSeparator
	 *            Separator used to read input file
	 * @param nbHeaders
	 *            Number of input file headers row
	 * @return The list of integers, null if no column holds a value
	 */

	private List<Integer> getNonBlanks(File inputfile, String inputCharsetName, String inputSeparator, int nbHeaders) {

		List<Integer> colsList = new ArrayList<Integer>();
		try {
			BufferedReader br = new BufferedReader((inputfile != null) ? new InputStreamReader(new FileInputStream(inputfile), inputCharsetName) : new StringReader(ClipboardUtilities.getContentString()));
			this.skipHeaderRows(br, nbHeaders);
			for (String curLine = br.readLine(); curLine != null; curLine = br.readLine()) {
				String[] values = StringUtilities.parseString(curLine, inputSeparator);
				for (int i = 0; i < values.length; i++) {
					if (values[i].trim().length() > 0 && !colsList.contains(i)) {
						colsList.add(i);
					}
				}
			}
			br.close();
			if (colsList.isEmpty()) {
				LogManager.log(LogManager.ERROR, "No column of the input holds a value. No processing done.\n");
				return null;
			}
		}
		catch (IOException ioe) {
			LogManager.log(LogManager.ERROR, "An IO Exception was raised while reading the input for non blank columns.\n");
		}
		colsList.sort(null);
		return colsList;
	}

	/**
	 * Process the file received.
	 *
	 * @param inputfile
	 *            Input file
	 * @param inputCharsetName
	 *            Charset used to read input file
	 * @param inputSeparator
	 *            Separator used to read input file
	 * @param outputfile
	 *            Output file
	 * @param outputCharsetName
	 *            Charset used to write output file
	 * @param outputSeparator
	 *            Separator used to create output file
	 * @param removeMultibytes
	 *            If true remove multibytes character in the output file
	 * @param copyMode
	 *            The action requested. See action constants
	 * @param colsList
	 *            You can use the presupplied method 'getCols' to create this list of columns
	 * @param correctionMode
	 *            A correction mode is for example selecting a line of the source file and appending next lines until the declared number of columns in the source file is reached.
	 * @param profileCheckFile
	 *            Not used by this method.
	 * @return The number of input lines processed.
	 */
	private int processFile(File inputfile, String inputCharsetName, String inputSeparator, File outputfile, String outputCharsetName, String outputSeparator, int nbHeaders, boolean removeMultibytes, int copyMode, List<Integer> colsList, int correctionMode, File profileCheckFile, int nbCols) {

		Charset outputChr = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		String[] fullClipboard = null;
		StringBuffer clipboardOutput = new StringBuffer("");


		String curLine = "";
		String[] values;

		int currLineNb = 0;
		long startTime = System.currentTimeMillis();

		try {

			// Called only for its exception: a malformed or unknown name raises
			// IllegalCharsetNameException or UnsupportedCharsetException here, before the file is
			// opened, and is reported with the list of available charsets.
			Charset.forName(inputCharsetName);

			if (inputfile != null) {
				fis = new FileInputStream(inputfile);
				isr = new InputStreamReader(fis, inputCharsetName);
				br = new BufferedReader(isr);
				LogManager.log(LogManager.INFO, "Loading input file " + inputfile.getName() + ", charset " + inputCharsetName);
			}
			else {
				LogManager.log(LogManager.INFO, "Loading from clipboard...");
			}
		}
		catch (java.io.FileNotFoundException fnfe) {
			LogManager.log(LogManager.ERROR, "File read error.\n" + inputfile.getName() + " was not found on path " + inputfile.getAbsolutePath() + "\n");
		}
		catch (java.io.UnsupportedEncodingException uee) {
			LogManager.log(LogManager.ERROR, inputCharsetName + " is an unsupported charset encoding on this system.\n");
			this.printCharsets();
		}
		catch (java.nio.charset.IllegalCharsetNameException | java.nio.charset.UnsupportedCharsetException icne) {
			LogManager.log(LogManager.ERROR, inputCharsetName + " is an unsupported charset encoding on this system.\n");
			this.printCharsets();
		}

		// Processing goes on only from the clipboard or from a reader that opened. If opening
		// failed, nothing is written and 0 is returned.
		if ((inputfile == null) || (br != null)) {

			try {
				if (outputfile != null) {
					fos = new FileOutputStream(outputfile);
					osw = new OutputStreamWriter(fos, outputCharsetName);
					bw = new BufferedWriter(osw);
				}
				// The charset object is kept for the multibyte filter, which measures each
				// character in the output encoding, for file and clipboard output alike.
				outputChr = Charset.forName(outputCharsetName);
				if (br != null) {
					this.skipHeaderRows(br, nbHeaders);
					curLine = br.readLine();
				}
				else {
					// String.split drops trailing empty strings, so blank lines at the end of the
					// clipboard are not processed. Header rows are dropped, as from a file.
					fullClipboard = (ClipboardUtilities.getContentString()).split("[\n]");
					fullClipboard = Arrays.copyOfRange(fullClipboard, Math.min(nbHeaders, fullClipboard.length), fullClipboard.length);
					if (fullClipboard.length > currLineNb) {
						curLine = fullClipboard[currLineNb];
					}
					else {
						curLine = null;
					}
				}
				while (curLine != null) {
					currLineNb++;
					LogManager.log(LogManager.DEBUG, "processing line #" + currLineNb + " [" + curLine.length() + " chars]" + " : " + curLine);
					if (removeMultibytes) {
						// Multibyte removal runs before parsing, against the output charset rather
						// than the input one.
						curLine = removeDoublebytes(curLine, outputChr);
					}
					values = StringUtilities.parseString(curLine, inputSeparator);
					String outputLine = "";

					switch (correctionMode) {
						case CORRECTION_NONE :
							// nbCols is not used by this mode: it takes the first row's count, and shorter
							// rows are padded with blank columns up to it.
							if (currLineNb == 1) {
								nbCols = values.length;
							}
							int nbValues = values.length;
							values = Arrays.copyOf(values, Math.max(nbValues, nbCols));
							Arrays.fill(values, nbValues, values.length, "");
							outputLine = this.processLine(copyMode, values, colsList, outputSeparator);
							break;
						case CORRECTION_SKIP :
							// Only rows with exactly nbCols values pass. A skipped row writes
							// nothing but still counts in the returned total.
							if (values.length == nbCols) {
								outputLine = this.processLine(copyMode, values, colsList, outputSeparator);
							}
							else {
								outputLine = "";
								LogManager.log(LogManager.WARNING, "Row #" + currLineNb + " skipped - contains " + values.length + " cols, not " + nbCols + ".");
							}
							break;
						case CORRECTION_APPEND :
							// Following lines are joined with no separator, so a value broken
							// across lines is rejoined. With nbCols 3, "a|b" followed by "c|d"
							// gives "a|bc|d", which has three values. Each appended line also
							// advances currLineNb. A row that already has nbCols values or more is
							// passed through unchanged.
							while ((values.length < nbCols)) {
								LogManager.log(LogManager.WARNING, "Row #" + currLineNb + " contains " + values.length + " cols, not " + nbCols + ". Appending next row...");
								String addedCurLine = (br != null) ? br.readLine() : ((fullClipboard.length > currLineNb) ? fullClipboard[currLineNb] : null);
								currLineNb++;
								if (addedCurLine != null) {
									if (removeMultibytes) {
										addedCurLine = removeDoublebytes(addedCurLine, outputChr);
									}
									curLine += addedCurLine;
									values = StringUtilities.parseString(curLine, inputSeparator);
								}
								else {
									// At end of input, nbCols is set to 0 to leave the loop. The
									// short row is still written, and the read at the bottom of
									// the row loop also returns null, which ends processing.
									nbCols = 0;
								}
							}
							outputLine = this.processLine(copyMode, values, colsList, outputSeparator);
					}

					if (bw != null) {
						bw.write(outputLine);
					}
					else {
						clipboardOutput.append(outputLine);
					}
					// Every 10000 rows the writer is flushed and progress is logged, so output on
					// disk keeps pace with a long run.
					if (((currLineNb % 10000) == 0)) {
						LogManager.log(LogManager.DEBUG, "Already processed " + currLineNb + " rows");
						if (bw != null) {
							bw.flush();
						}
					}
					if (br != null) {
						curLine = br.readLine();
					}
					else {
						if (fullClipboard.length > currLineNb) {
							curLine = fullClipboard[currLineNb];
						}
						else {
							curLine = null;
						}
					}
				}
				if (br != null) {
					br.close();
					isr.close();
					fis.close();
				}
				if (bw != null) {
					bw.close();
					osw.close();
					fos.close();
				}
				else {
					ClipboardUtilities.setContent(clipboardOutput.toString());
				}
			}
			catch (java.io.FileNotFoundException fnfe) {
				LogManager.log(LogManager.ERROR, "File write error.\n" + outputfile.getName() + " was not found on path " + outputfile.getAbsolutePath() + "\n");
			}
			catch (java.io.UnsupportedEncodingException | java.nio.charset.IllegalCharsetNameException | java.nio.charset.UnsupportedCharsetException uee) {
				LogManager.log(LogManager.ERROR, outputCharsetName + " is an unsupported charset encoding on this system.\n");
				this.printCharsets();
			}
			catch (IOException ioe) {
				LogManager.log(LogManager.ERROR, "An IO Exception was raised while reading " + outputfile.getName() + ".\n");
			}
		}

		LogManager.logInfo("File processing time : " + StringUtilities.getTime(System.currentTimeMillis() - startTime));

		return currLineNb;
	}

	/**
	 * Builds one output line from the parsed values according to copyMode. Each kept value is
	 * followed by the separator, the last separator is cut off, and a newline is added: values
	 * {"a", "b"} with ";" become "a;b\n". Modes other than COPYINC and COPYEXCL, including COPYALL
	 * and COPYNONBLANK, copy every value.
	 */
	private String processLine(int copyMode, String[] values, List<Integer> colsList, String outputSeparator) throws IOException {

		int loopInput;
		StringBuffer resultLineBuffer = new StringBuffer("");

		switch (copyMode) {
			// Column numbers are used directly as 0-based array indexes, in list order. A number
			// listed twice is written twice; one beyond the row's width gives an empty value.
			case ACTION_COPYINC :
				Iterator<Integer> iterCols = colsList.iterator();
				while (iterCols.hasNext()) {
					int col = iterCols.next().intValue();
					resultLineBuffer.append((col < values.length) ? values[col] : "");
					resultLineBuffer.append(outputSeparator);
				}
				break;
			case ACTION_COPYEXCL :
				for (loopInput = 0; loopInput < values.length; loopInput++) {
					// contains() receives the int boxed to Integer, so it matches the Integer
					// entries built by getCols.
					if (!colsList.contains(loopInput)) {
						resultLineBuffer.append(values[loopInput]);
						resultLineBuffer.append(outputSeparator);
					}
				}
				break;
			default :
				for (loopInput = 0; loopInput < values.length; loopInput++) {
					resultLineBuffer.append(values[loopInput]);
					resultLineBuffer.append(outputSeparator);
				}
				break;
		}
		String resultLine = resultLineBuffer.toString().substring(0, resultLineBuffer.length() - outputSeparator.length());
		return resultLine + "\n";
	}

	/**
	 * Keeps only characters that encode to exactly one byte in outputCharset, encoding each
	 * character on its own. In UTF-8, "a" is kept and "é", which takes two bytes, is dropped.
	 */
	private String removeDoublebytes(String input, Charset outputCharset) {

		StringBuffer result = new StringBuffer("");
		for (int i = 0; i < input.length(); i++) {
			java.nio.ByteBuffer bb = outputCharset.encode(input.substring(i, i + 1));
			if (bb.remaining() == 1) {
				result.append(input.substring(i, i + 1));
			}
		}
		return result.toString();
	}

	private void printCharsets() {

		Iterator<Charset> charSets = Charset.availableCharsets().values().iterator();
		LogManager.log(LogManager.INFO, "List of available charsets encoders with this Java virtual machine :");
		while (charSets.hasNext()) {
			Charset ch = charSets.next();
			LogManager.log(LogManager.INFO, ch.displayName() + " (aliases : ");
			Set<String> aliases = ch.aliases();
			Iterator<String> aliasIterator = aliases.iterator();
			while (aliasIterator.hasNext()) {
				String alias = aliasIterator.next();
				LogManager.log(LogManager.INFO, alias);
				LogManager.log(LogManager.INFO, (aliasIterator.hasNext()) ? ", " : ")\n");
			}
		}
	}

	/**
	 * This method is used to control the grid which is viewed from a source file and a number of rules the values should comply with. This method will THEREFORE NOT allow you to process/correct a file.
	 *
	 * @param inputfile
	 * @param inputCharsetName
	 * @param inputSeparator
	 * @param outputfile
	 * @param outputCharsetName
	 * @param outputSeparator
	 * @param nbHeaders
	 * @param profileCheckFile
	 *            Control rules are expected in this Profile Check File
	 * @return the number of rows processed, -1 if the input contains more columns than the profile check file or a check is cancelled, 0 if the profile check file is missing or empty
	 */

	private int processFileProfileCheck(File inputfile, String inputCharsetName, String inputSeparator, File outputfile, String outputCharsetName, String outputSeparator, int nbHeaders, File profileCheckFile) {

		FileOutputStream fos = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		String[] fullClipboard = null;
		StringBuffer clipboardOutput = new StringBuffer("");
		String curLine = "";
		int currLineNb = 0;
		String strc;

		strc = TextFile.load(profileCheckFile, "UTF-8");
		if (strc != null) {
			String[] allRows = strc.split("[\n]");
			// Each line of the profile file holds the checks for one input column, in column
			// order: line 1 checks column 1.
			ColumnCheckDefinition[] allChecks = new ColumnCheckDefinition[allRows.length];
			for (int i = 0; i < allRows.length; i++) {
				ColumnCheckDefinition cd = new ColumnCheckDefinition("");
				cd.setAllValues(allRows[i]);
				allChecks[i] = cd;
			}
			if (allChecks.length < 1) {
				LogManager.log(LogManager.ERROR, "Profile Check file not containing valid check information. No processing done.");
				return 0;
			}

			long startTime = System.currentTimeMillis();

			int row = 0;            // Row # currently processed
			int errorRows = 0;      // Stores the number of Rows with one or more synthax exception found
			int errorTotal = 0;     // Stores the number of errors found

			if (inputfile != null) {
				try {
					Charset.forName(inputCharsetName);
					fis = new FileInputStream(inputfile);
					isr = new InputStreamReader(fis, inputCharsetName);
					br = new BufferedReader(isr);
					LogManager.log(LogManager.INFO, "Loading input file " + inputfile.getName() + ", charset " + inputCharsetName);
				}
				catch (java.io.FileNotFoundException fnfe) {
					LogManager.log(LogManager.ERROR, "File read error.\n" + inputfile.getName() + " was not found on path " + inputfile.getAbsolutePath() + "\n");
				}
				catch (java.io.UnsupportedEncodingException uee) {
					LogManager.log(LogManager.ERROR, inputCharsetName + " is an unsupported charset encoding on this system.\n");
					this.printCharsets();
				}
				catch (java.nio.charset.IllegalCharsetNameException | java.nio.charset.UnsupportedCharsetException icne) {
					LogManager.log(LogManager.ERROR, inputCharsetName + " is an unsupported charset encoding on this system.\n");
					this.printCharsets();
				}
			}

			if ((inputfile == null) || (br != null)) {
				try {
					Charset.forName(outputCharsetName);
					if (outputfile != null) {
						fos = new FileOutputStream(outputfile);
						osw = new OutputStreamWriter(fos, outputCharsetName);
						bw = new BufferedWriter(osw);
					}

					if (br != null) {   // Means from file - inputfile
						this.skipHeaderRows(br, nbHeaders);
						curLine = br.readLine();
					}
					else {
						fullClipboard = (ClipboardUtilities.getContentString()).split("[\n]");
						fullClipboard = Arrays.copyOfRange(fullClipboard, Math.min(nbHeaders, fullClipboard.length), fullClipboard.length);
						if (fullClipboard.length > currLineNb) {
							curLine = fullClipboard[currLineNb];
						}
						else {
							curLine = null;
						}
					}

					if (curLine != null) {

						// Check that file doesn't contain too many columns.
						int firstLineColsCount = StringUtilities.parseString(curLine, inputSeparator).length;
						// The column count is compared on the first data row here, and on later
						// rows in the loop. Setting errorRows to -1 marks this configuration
						// failure, skips the row loop, and makes the method return -1 after the
						// log below.
						if (firstLineColsCount > allChecks.length) {
							LogManager.log(LogManager.ERROR, "Found " + StringUtilities.plural(firstLineColsCount, " column in input file and ", " columns in input file and ") + StringUtilities.plural(allChecks.length, " column in profile check file. No processing done.\n", " columns in profile check file. No processing done.\n"));
							errorRows = -1;
							curLine = null;
						}
					}

					while (curLine != null) {

						currLineNb++;

						int col = 0;
						boolean rowError = false;
						String[] values = StringUtilities.parseString(curLine, inputSeparator);
						// A later row with more columns than the profile ends the run unchecked, as
						// on the first row.
						if (values.length > allChecks.length) {
							LogManager.log(LogManager.ERROR, "Row #" + currLineNb + " has " + StringUtilities.plural(values.length, "column", "columns") + ", more than the profile check file. Processing stopped.\n");
							values = new String[0];
							curLine = null;
							errorRows = -1;
						}

						while (col < values.length) {
							int result;
							// Columns are passed 1-based and rows 0-based to processRowCheck. A
							// result of 1 is a violation.
							result = allChecks[col].processRowCheck(null, values[col], col + 1, row);
							if (result > 0) {
								// Each violation is written as row, column and message, both
								// numbers 1-based. Row index 0, column index 2 and ";" give "1;3;"
								// followed by the message.
								String outputLine = (row + 1) + outputSeparator + (col + 1) + outputSeparator + allChecks[col].lastCheckError + "\n";
								if (bw != null) {
									bw.write(outputLine);
								}
								else {
									clipboardOutput.append(outputLine);
								}
								errorTotal++;
								rowError = true;
							}
							col++;
							// A -1 result (the reference file chooser was cancelled) ends the run
							// unchecked, as the column-count failure does.
							if (result == -1) {
								curLine = null;
								col = values.length;
								rowError = false;
								errorRows = -1;
							}
						}

						if (rowError) {
							errorRows++;
						}
						// row counts only data rows after the headers, so reported row numbers
						// start at 1 on the first data row.
						row++;

						if (br != null && curLine != null) {
							curLine = br.readLine();
						}
						else if (curLine != null) {
							if (fullClipboard.length > currLineNb) {
								curLine = fullClipboard[currLineNb];
							}
							else {
								curLine = null;
							}
						}
					}

					if (br != null) {
						br.close();
						isr.close();
						fis.close();
					}
					if (bw != null) {
						bw.close();
						osw.close();
						fos.close();
					}
					else {
						ClipboardUtilities.setContent(clipboardOutput.toString());
					}
				}
				catch (java.io.FileNotFoundException fnfe) {
					LogManager.log(LogManager.ERROR, "File write error.\n" + outputfile.getName() + " was not found on path " + outputfile.getAbsolutePath() + "\n");
				}
				catch (java.io.UnsupportedEncodingException | java.nio.charset.IllegalCharsetNameException | java.nio.charset.UnsupportedCharsetException uee) {
					LogManager.log(LogManager.ERROR, outputCharsetName + " is an unsupported charset encoding on this system.\n");
					this.printCharsets();
				}
				catch (IOException ioe) {
					LogManager.log(LogManager.ERROR, "An IO Exception was raised while reading " + outputfile.getName() + ".\n");
				}
			}

			// errorRows is -1 only after the column-count failure or a cancelled check above. In
			// that case the method returns -1 instead of the line count.
			if (errorRows > 0) {
				LogManager.logInfo("Grid Profile checked : " + StringUtilities.plural(errorTotal, "non-compliant value, ", "non-compliant values, ") + StringUtilities.plural(errorRows, "non-compliant row.", "non-compliant rows."));
			}
			else if (errorRows == 0) {
				LogManager.logInfo("Grid Profile checked : all rows are compliant with checks performed.");
			}
			else {
				LogManager.logInfo("Grid Profile not checked - please control configuration of command file.");
				return -1;
			}

			LogManager.logInfo("Profile check processing time : " + StringUtilities.getTime(System.currentTimeMillis() - startTime));
		}
		else {
			LogManager.log(LogManager.ERROR, "Profile Check file is mandatory if ACTION = PROFILE_CHECK. No processing done.");
			return 0;
		}

		return currLineNb;
	}

	private int processFileTransformation(File inputfile, String inputCharsetName, String inputSeparator, File outputfile, String outputCharsetName, String outputSeparator, int nbHeaders, boolean removeMultibytes, File structureMapFile, boolean isColNameMap, boolean includeHeaders) {

		Charset outputChr;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String[] fullClipboard = null;
		String curLine = "";
		StringBuffer clipboardOutput = new StringBuffer("");
		int currLineNb = 0;
		String[] values;
		long startTime = System.currentTimeMillis();

		if (inputfile != null) {
			try {
				Charset.forName(inputCharsetName);
				fis = new FileInputStream(inputfile);
				isr = new InputStreamReader(fis, inputCharsetName);
				br = new BufferedReader(isr);
				LogManager.log(LogManager.INFO, "Loading input file " + inputfile.getName() + ", charset " + inputCharsetName);

			}
			catch (java.io.FileNotFoundException fnfe) {
				LogManager.log(LogManager.ERROR, "File read error.\n" + inputfile.getName() + " was not found on path " + inputfile.getAbsolutePath() + "\n");
			}
			catch (java.io.UnsupportedEncodingException uee) {
				LogManager.log(LogManager.ERROR, inputCharsetName + " is an unsupported charset encoding on this system.\n");
				this.printCharsets();
			}
			catch (java.nio.charset.IllegalCharsetNameException | java.nio.charset.UnsupportedCharsetException icne) {
				LogManager.log(LogManager.ERROR, inputCharsetName + " is an unsupported charset encoding on this system.\n");
				this.printCharsets();
			}
		}
		else {   // Input from clipboard
			fullClipboard = (ClipboardUtilities.getContentString()).split("[\n]");
		}

		if ((fullClipboard != null) || (br != null)) {

			try {
				outputChr = Charset.forName(outputCharsetName);
				if (outputfile != null) {
					fos = new FileOutputStream(outputfile);
					osw = new OutputStreamWriter(fos, outputCharsetName);
					bw = new BufferedWriter(osw);
				}

				if (br != null) {
					this.skipHeaderRows(br, nbHeaders);
				}
				else {
					// The clipboard has no reader to consume header rows, so the index is moved
					// past them instead. In this mode currLineNb is both the next clipboard index
					// and the returned count, so the count includes the header rows and the label
					// row.
					currLineNb += nbHeaders;
				}

				if (br != null) {
					curLine = br.readLine();
				}
				else {
					if (fullClipboard.length > currLineNb) {
						curLine = fullClipboard[currLineNb];
					}
					else {
						curLine = null;
					}
				}

				// The first row after the headers is the label row. Its values, with the dummy
				// column first, fill the source table, and the map is matched against that table
				// by position or by label.
				if (curLine != null) {

					// Build an SmartTable - allowing to load and process the mapping process.
					if (removeMultibytes) {
						curLine = removeDoublebytes(curLine, outputChr);
					}
					// A dummy "0" column is put in front of every line, so the first real input
					// value sits at index 1 and the mapping's column numbers index values
					// directly. With a pipe separator, "a|b" is parsed as "0|a|b", giving values
					// {"0", "a", "b"}.
					String dummyColPrefix = "0" + inputSeparator;
					values = StringUtilities.parseString(dummyColPrefix + curLine, inputSeparator);
					SmartTableModel stmSource = new SmartTableModel(2);
					SmartTableModel stmTarget = new SmartTableModel(3);
					stmSource.setHeader(0, "ColNum");
					stmSource.setHeader(1, "ColLabel");
					stmTarget.setHeader(0, "ColNum");
					stmTarget.setHeader(1, "ColLabel");
					stmTarget.setHeader(2, "ColAction");
					for (int countCur = 0; countCur < values.length; countCur++) {
						String[] newRow = new String[2];
						newRow[0] = StringUtilities.lPad("" + (countCur), 4, "0000");
						newRow[1] = values[countCur];
						stmSource.addRow(newRow);
					}
					SmartTable tblCurrent = new SmartTable(stmSource);
					SmartTable tblTarget = new SmartTable(stmTarget);
					this.loadMap(structureMapFile, isColNameMap, tblCurrent, tblTarget);
					int nbCols = tblTarget.getRowCount();

					// If loadMap adds no target column, no rows are written. The streams are still
					// closed and the clipboard is still set.
					if (nbCols > 0) {
						StringBuffer resultLineBuffer = new StringBuffer("");
						StructureAction[] sa = new StructureAction[nbCols];
						for (int iterCol = 0; iterCol < nbCols; iterCol++) {
							// Column 2 of the target table holds the StructureAction for each
							// output column. Each one is prepared once here, before any data row,
							// and its label becomes the output header.
							sa[iterCol] = (StructureAction) tblTarget.getValueAt(iterCol, 2);
							sa[iterCol].prepareColProcessing();
							resultLineBuffer.append(sa[iterCol].label);
							resultLineBuffer.append(outputSeparator);
						}
						if (includeHeaders) {
							if (bw != null) {
								bw.write(resultLineBuffer.toString().substring(0, resultLineBuffer.length() - outputSeparator.length()) + "\n");
							}
							else {
								clipboardOutput.append((resultLineBuffer.toString().substring(0, resultLineBuffer.length() - outputSeparator.length())) + "\n");
							}
						}
						// File mode does not count the label row. Clipboard mode must step the
						// index past it, which is why only this branch increments currLineNb.
						if (br != null) {
							curLine = br.readLine();
						}
						else {
							currLineNb++;
							if (fullClipboard.length > currLineNb) {
								curLine = fullClipboard[currLineNb];
							}
							else {
								curLine = null;
							}
						}
						// Each data row produces exactly nbCols output values, one per
						// StructureAction, in target-table order.
						while (curLine != null) {
							currLineNb++;
							if (removeMultibytes) {
								curLine = removeDoublebytes(curLine, outputChr);
							}
							dummyColPrefix = "0" + inputSeparator;
							values = StringUtilities.parseString(dummyColPrefix + curLine, inputSeparator);
							resultLineBuffer = new StringBuffer("");
							for (int iterCol1 = 0; iterCol1 < nbCols; iterCol1++) {
								String valSource1 = "";
								String valSource2 = "";
								String valSource3 = "";
								// A source column beyond this row's width gives an empty string
								// rather than an exception, so short rows still produce nbCols
								// output values. col2 and col3 are read only when above 0; col1 is
								// always read, and 0 there yields the dummy "0".
								if (values.length > sa[iterCol1].col1) {
									valSource1 = values[sa[iterCol1].col1];
								}
								if (sa[iterCol1].col2 > 0) {
									if (values.length > sa[iterCol1].col2) {
										valSource2 = values[sa[iterCol1].col2];
									}
								}
								if (sa[iterCol1].col3 > 0) {
									if (values.length > sa[iterCol1].col3) {
										valSource3 = values[sa[iterCol1].col3];
									}
								}
								resultLineBuffer.append(sa[iterCol1].getProcessedCol(valSource1, valSource2, valSource3, 99999));
								resultLineBuffer.append(outputSeparator);
							}
							if (bw != null) {
								bw.write(resultLineBuffer.toString().substring(0, resultLineBuffer.length() - outputSeparator.length()) + "\n");
							}
							else {
								clipboardOutput.append((resultLineBuffer.toString().substring(0, resultLineBuffer.length() - outputSeparator.length())) + "\n");
							}
							if (((currLineNb % 10000) == 0)) {
								LogManager.log(LogManager.DEBUG, "Already processed " + currLineNb + " rows");
								if (bw != null) {
									bw.flush();
								}
							}
							if (br != null) {
								curLine = br.readLine();
							}
							else {
								if (fullClipboard.length > currLineNb) {
									curLine = fullClipboard[currLineNb];
								}
								else {
									curLine = null;
								}
							}
						}
					}
					if (br != null) {
						br.close();
						isr.close();
						fis.close();
					}
					if (bw != null) {
						bw.close();
						osw.close();
						fos.close();
					}
					else {
						ClipboardUtilities.setContent(clipboardOutput.toString());
					}
				}
			}
			catch (java.io.FileNotFoundException fnfe) {
				LogManager.log(LogManager.ERROR, "File write error.\n" + outputfile.getName() + " was not found on path " + outputfile.getAbsolutePath() + "\n");
			}
			catch (java.io.UnsupportedEncodingException | java.nio.charset.IllegalCharsetNameException | java.nio.charset.UnsupportedCharsetException uee) {
				LogManager.log(LogManager.ERROR, outputCharsetName + " is an unsupported charset encoding on this system.\n");
				this.printCharsets();
			}
			catch (IOException ioe) {
				LogManager.log(LogManager.ERROR, "An IO Exception was raised while reading " + outputfile.getName() + ".\n");
			}

			LogManager.logInfo("File processing time : " + StringUtilities.getTime(System.currentTimeMillis() - startTime));
		}

		return currLineNb;
	}

	/**
	 * Loads a structure map into tblCurrent and tblTarget through StructureProcess. Errors are
	 * shown in a TextInfoDialog, and constructing it is enough, so no reference is kept. If the
	 * file text is null, both tables are left as they are.
	 */
	void loadMap(File memFile, boolean mapNames, SmartTable tblCurrent, SmartTable tblTarget) {
		String strc = TextFile.load(memFile, "UTF-8");
		if (strc != null) {
			String errorMsg;
			StructureProcess structureProcess = new StructureProcess(tblCurrent, tblTarget);
			errorMsg = structureProcess.loadMap(strc, mapNames);
			if (!("").equals(errorMsg)) {
				new TextInfoDialog("Load map", "Warning & Errors while loading Map", errorMsg, 10, 40);
			}
		}
	}

	/**
	 * Main program. Expect one or three parameters. 1st one must be the command filename. 2nd and 3rd one maybe the name of input file and output file.
	 */
	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("Command : java CsvProcess <commandfile> [<inputfile> <outputfile>]");
			System.out.println("Command File should contain the following properties ( <property>=<value> )");
			System.out.println("          INPUT_FILE=<inputfile|CLIP> If not included will use <inputfile> from command-line. If CLIP will use Clipboard content.");
			System.out.println("          INPUT_CHR=<characterset> default = UTF8");
			System.out.println("          INPUT_SEPARATOR=<separator_charcode> default = PIPE separated values |");
			System.out.println("          OUTPUT_FILE=<outputfile|CLIP> If not included will use <outputfile> from command-line. If CLIP will ouptut to Clipboard.");
			System.out.println("          OUTPUT_CHR=<characterset> default = UTF8");
			System.out.println("          OUTPUT_SEPARATOR=<separator_charcode> default = Same as input separator");
			System.out.println("          ROWS_HEADERS=<nn> represent the number of header rows to skip. default = 0");
			System.out.println("          REMOVE_MULTIBYTES=<true|false> default = false");
			System.out.println("          INCLUDE_HEADERS=<true|false> If ACTION is TRANSFORM include or not the headers row. default = true");
			System.out.println("          CORRECTION=<NONE|SKIP|APPEND> If not included will use NONE");
			System.out.println("          CORRECTION_COLS=<nn> If CORRECTION is SKIP or APPEND, provide number of cols expected. default = 1");
			System.out.println("          ACTION=<COPY_ALL|COPY_INCLUDE|COPY_EXCLUDE|COPY_NONBLANKS|TRANSFORM_NUM|TRANSFORM_NAME|PROFILE_CHECK> default = COPY_ALL");
			System.out.println("          COLUMNS=<colA colB ...> If ACTION is INCLUDE or EXCLUDE list the related columns numbers");
			System.out.println("          PROFILE_FILE=<profilefile.ccn]> If ACTION is PROFILE_CHECK or TRANSFORM define the profile file to check or target transformed structure");
			System.out.println("          VERBOSITY=<nn> 0 No message 1 Display only errors 2 Display warnings 3 Display Information. default = 2");
			System.out.println("\n\n");
			System.out.println("Separator value should be one of the following : " + SeparatorsCombo.getAllCodes());
			System.out.println("Action :  COPY_ALL        all columns are copied in target");
			System.out.println("          COPY_INCLUDE    only include a list of columns in target");
			System.out.println("          COPY_EXCLUDE    exclude a list of columns from target - copy all others");
			System.out.println("          COPY_NONBLANKS  include in target only columns for which there is at least one value");
			System.out.println("          PROFILE_CHECK   target file does expose the set of rows/columns conflicting with the profile rules");
			System.out.println("          TRANSFORM_NUM   target file does map to the structure file based on columns positions");
			System.out.println("          TRANSFORM_NAME  target file does map to the structure file based on columns labels");
			System.out.println("Correction mode : NONE      takes all rows in account - appends blank columns if not the same number as on first row");
			System.out.println("                  SKIP      if not the same number as on first row - full row will be skipped");
			System.out.println("                  APPEND    if not the same number as on first row - will concatenate next rows until correct number of columns is reached");
		}
		else {
			CsvProcess csvprocess = new CsvProcess();
			// With fewer than three arguments both file names are empty, so INPUT_FILE and
			// OUTPUT_FILE must come from the command file. A lone second argument is ignored.
			if (args.length > 2) {
				csvprocess.processCommand(args[0], args[1], args[2]);
			}
			else {
				csvprocess.processCommand(args[0], "", "");
			}
		}
	}

}
