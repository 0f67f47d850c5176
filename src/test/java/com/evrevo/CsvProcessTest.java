/*
 * Runs CsvProcess end to end, both through main driven by key=value .cfg files and through the
 * CsvProcessDialog button handlers. Each test compares the produced CSV text, the clipboard or the
 * printed log with expected strings. Helpers write input and cfg files into a per-test temporary
 * directory, run main, optionally on the Swing event thread, and capture standard output. A
 * polling thread answers modal file choosers so tests that open one do not block. Windows left
 * open are disposed after each test, while the clipboard and PropertiesManager are shared state
 * that some tests set first.
 */
package com.evrevo;

import static org.junit.jupiter.api.Assertions.*;

import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.KeyValueFileManager;
import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.widgets.TextInfoDialog;
import com.valvolia.util.widgets.WindowDriver;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CsvProcess run both ways: main on .cfg files, and the CsvProcessDialog handlers.
 */
class CsvProcessTest {

  /**
   * JUnit gives each test a fresh directory, so in.csv, out.csv and the cfg files never carry over
   * between tests.
   */
  @TempDir
  Path dir;

  /**
   * A pipe-separated header row, then rows of 4, 4 and 2 fields, with blanks and one non-ASCII
   * letter that the multibyte-removal and blank-column cases depend on.
   */
  static final String COPY_IN = "title|t2|t3|t4\na|b|c|\n1||3|\né|f\n";

  File write(String name, String text) throws Exception {
    File f = dir.resolve(name).toFile();
    Files.writeString(f.toPath(), text, StandardCharsets.UTF_8);
    return f;
  }

  static String read(File f) throws Exception {
    return Files.readString(f.toPath(), StandardCharsets.UTF_8);
  }

  String runMain(String input, String cfgLines) throws Exception {
    return runMain(input, cfgLines, false);
  }

  /**
   * Writes in.csv (null: input from the clipboard) and job.cfg (INPUT_FILE/OUTPUT_FILE + cfgLines),
   * runs main (on the event thread when it shows a modal chooser), returns out.csv.
   */
  String runMain(String input, String cfgLines, boolean onEdt) throws Exception {
    // The earlier out.csv is deleted so a run that writes nothing returns null rather than a
    // previous run's output.
    File out = dir.resolve("out.csv").toFile();
    out.delete();
    // CLIP in place of a path makes main read the clipboard, which the tests preset before calling
    // with null input.
    String in = (input == null) ? "CLIP" : write("in.csv", input).getPath();
    File cfg = write("job.cfg", "INPUT_FILE=" + in + "\nOUTPUT_FILE=" + out.getPath() + "\n" + cfgLines);
    String[] args = {cfg.getPath()};
    // invokeAndWait blocks this thread until main returns; a modal chooser runs its own event
    // loop, so the answering thread's invokeLater tasks still execute meanwhile.
    if (onEdt) {
      SwingUtilities.invokeAndWait(() -> CsvProcess.main(args));
    }
    else {
      CsvProcess.main(args);
    }
    return out.exists() ? read(out) : null;
  }

  /** Runs main as runMain does, and returns what it printed (out.csv is left in dir). */
  String runMainLog(String input, String cfgLines, boolean onEdt) throws Exception {
    PrintStream stdout = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // A UTF-8 buffer replaces standard output so the log can be searched, messages with non-ASCII
    // text included.
    System.setOut(new PrintStream(log, true, "UTF-8"));
    try {
      runMain(input, cfgLines, onEdt);
    }
    finally {
      // Restored in finally so a failing run does not leave later tests printing into this buffer.
      System.setOut(stdout);
    }
    return log.toString("UTF-8");
  }

  /**
   * Answers the file choosers shown while it runs: approves the next file queued, or cancels when
   * the queue is empty (null). Counts the choosers answered.
   */
  static Thread answerChoosers(AtomicInteger count, File... files) {
    // Answers are taken in order, one per chooser seen; once the queue is empty poll returns null
    // and that chooser is cancelled.
    Deque<File> answers = new ArrayDeque<>(Arrays.asList(files));
    Thread t = new Thread(() -> {
      // Dialogs already answered are remembered, so a chooser still showing while its answer waits
      // on the event queue is not answered twice.
      List<Window> done = new java.util.ArrayList<>();
      while (!Thread.currentThread().isInterrupted()) {
        for (Window w : Window.getWindows()) {
          // A chooser dialog is recognised by a JFileChooser as the first component of its content
          // pane.
          if (w.isShowing() && !done.contains(w) && w instanceof JDialog
              && ((JDialog) w).getContentPane().getComponentCount() > 0
              && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser chooser) {
            done.add(w);
            count.incrementAndGet();
            File f = answers.poll();
            // Selecting, approving and cancelling change Swing state, so they run on the event
            // thread, not on this polling thread.
            SwingUtilities.invokeLater(() -> {
              if (f != null) {
                chooser.setSelectedFile(f);
                chooser.approveSelection();
              }
              else {
                chooser.cancelSelection();
              }
            });
          }
        }
        try {
          // Polls every 50 ms; an interrupt ends the loop either at the while check or by waking
          // the sleep.
          Thread.sleep(50);
        }
        catch (InterruptedException e) {
          return;
        }
      }
    });
    // Daemon, so a thread that is never interrupted cannot keep the JVM running after the tests.
    t.setDaemon(true);
    t.start();
    return t;
  }

  @AfterEach
  void disposeWindows() throws Exception {
    // Disposes every window a test left open, on the event thread, so openDialog and the window
    // scans of the next test find none of them showing.
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }

  @Test
  void batchCopyActionsWithHeaderRowsSeparatorAndMultibyteRemoval() throws Exception {
    PrintStream stdout = System.out;
    ByteArrayOutputStream usage = new ByteArrayOutputStream();
    System.setOut(new PrintStream(usage, true, "UTF-8"));
    try {
      // With no argument main prints its usage, recognised here by the COLUMNS line it lists.
      CsvProcess.main(new String[0]);
    }
    finally {
      System.setOut(stdout);
    }
    assertTrue(usage.toString("UTF-8").contains("COLUMNS=<colA colB ...>"));

    // In and out given on the command line, the cfg holding only the options.
    File in = write("in.csv", COPY_IN);
    File out = dir.resolve("all.csv").toFile();
    File cfg = write("all.cfg", "ROWS_HEADERS=1\nOUTPUT_SEPARATOR=SEMICOLON\nREMOVE_MULTIBYTES=true\n");
    // Three arguments: cfg, input, output. The header row is skipped, ';' separates, and removing
    // é leaves an empty first field on the last row, which is padded to four fields.
    CsvProcess.main(new String[] {cfg.getPath(), in.getPath(), out.getPath()});
    assertEquals("a;b;c;\n1;;3;\n;f;;\n", read(out));

    // Column numbers count from 0 and are listed with spaces, in output order.
    assertEquals("c|a\n3|1\n|é\n", runMain(COPY_IN, "ACTION=COPY_INCLUDE\nCOLUMNS=2 0\nROWS_HEADERS=1\n"));
    // With no header skip the title row stays; dropping columns 0 and 3 keeps t2 and t3, and the
    // short row é|f gives f and an empty field.
    assertEquals("t2|t3\nb|c\n|3\nf|\n", runMain(COPY_IN, "ACTION=COPY_EXCLUDE\nCOLUMNS=0 3\n"));
    // t4 holds a value only in the skipped header row, so that column is dropped.
    assertEquals("a|b|c\n1||3\né|f|\n", runMain(COPY_IN, "ACTION=COPY_NONBLANKS\nROWS_HEADERS=1\n"));
    // Without the header skip every column, t4 included, holds a value, so all four are kept and
    // the two-field row is padded to four.
    assertEquals("title|t2|t3|t4\na|b|c|\n1||3|\né|f||\n", runMain(COPY_IN, "ACTION=COPY_NONBLANKS\n"));
  }

  @Test
  void wrongColumnListOrNoValueEndsTheRunAfterItsMessage() throws Exception {
    File out = dir.resolve("out.csv").toFile();
    // A comma list is refused, as columns are space separated; nothing is written, so out.csv
    // stays absent.
    assertTrue(runMainLog(COPY_IN, "ACTION=COPY_INCLUDE\nCOLUMNS=1,3\n", false).contains("incorrect columns list"));
    assertFalse(out.exists());
    // A partial list is not run either.
    assertTrue(runMainLog(COPY_IN, "ACTION=COPY_EXCLUDE\nCOLUMNS=1 x\n", false).contains("incorrect columns list"));
    assertFalse(out.exists());
    // After the header, the only row holds an empty and a blank field, so no column remains to
    // copy.
    assertTrue(runMainLog("h|h\n| \n", "ACTION=COPY_NONBLANKS\nROWS_HEADERS=1\n", false).contains("No column"));
    assertFalse(out.exists());

    // From the dialog: the same blank input, then a wrong list, refused with a message.
    PropertiesManager.init(dir.resolve("evrevo.properties").toString());
    AtomicReference<String> message = new AtomicReference<>();
    // Index 1 is the include action and 3 the non-blank copy; each pass must write nothing, and
    // the message checked afterwards is from the last pass.
    for (int action : new int[] {3, 1}) {
      CsvProcessDialog dlg = openDialog();
      // Set up before the handler runs, so the modal message box is read and disposed;
      // invokeAndWait returns only once that box is closed.
      WindowDriver.whenShown(UIManager.getString("OptionPane.messageDialogTitle"), w -> {
        message.set(WindowDriver.find(w, JOptionPane.class, p -> true).getMessage().toString());
        w.dispose();
      });
      SwingUtilities.invokeAndWait(() -> {
        dlg.cblAction.setSelectedIndex(action);
        dlg.tfIncludeExclude.setText("1,3");
        dlg.cblInput.setSelectedIndex(0);
        dlg.cbInputFile.setText(dir.resolve("in.csv").toString());
        dlg.cblInputSeparator.setCode("PIPE");
        dlg.cblOutput.setSelectedIndex(0);
        dlg.cbOutputFile.setText(out.getPath());
        dlg.tfSkipRows.setText("1");
        dlg.btnProcessAction();
      });
      assertFalse(out.exists());
    }
    assertTrue(message.get().contains("Incorrect columns list"), message.get());
  }

  @Test
  void unknownCharsetNameIsReported() throws Exception {
    File ccn = write("any.ccn", "a\nb\nc\nd\n");
    // A known clipboard value shows that no run writes its output to the clipboard once the
    // charset name is refused.
    ClipboardUtilities.setContent("untouched");
    // Every action gets the unknown name under each of the two charset keys, six runs in all.
    for (String action : new String[] {"COPY_ALL", "PROFILE_CHECK", "TRANSFORM_NUM"}) {
      for (String chr : new String[] {"INPUT_CHR", "OUTPUT_CHR"}) {
        String log = runMainLog(COPY_IN, "ACTION=" + action + "\nPROFILE_FILE=" + ccn.getPath() + "\nOUTPUT_FILE=CLIP\n" + chr + "=FOO\n", false);
        assertTrue(log.contains("FOO is an unsupported charset encoding"), action + " " + chr);
      }
    }
    assertEquals("untouched", ClipboardUtilities.getContentString());
  }

  @Test
  void batchCorrections() throws Exception {
    // Rows of 3, 2, 3, 2 and 1 fields. With APPEND at 3, d|e joined with f|g|h gives d|ef|g|h, and
    // i|j joined with k gives i|jk when the input ends.
    String in = "a|b|c\nd|e\nf|g|h\ni|j\nk\n";
    // NONE pads short rows with blank columns up to the first row's count.
    assertEquals("a|b|c\nd|e|\nf|g|h\ni|j|\nk||\n", runMain(in, "CORRECTION=NONE\nCORRECTION_COLS=5\n"));
    // SKIP keeps only the rows holding exactly 3 fields.
    assertEquals("a|b|c\nf|g|h\n", runMain(in, "CORRECTION=SKIP\nCORRECTION_COLS=3\n"));
    // Lines are joined with no separator until the count is reached or the input ends.
    assertEquals("a|b|c\nd|ef|g|h\ni|jk\n", runMain(in, "CORRECTION=APPEND\nCORRECTION_COLS=3\n"));
  }

  @Test
  void batchClipboardSkipsHeadersAppendsAndRemovesMultibytes() throws Exception {
    // Clipboard in and out, header row, APPEND and multibyte removal together.
    ClipboardUtilities.setContent("title\na|b|é\nc\nd|e\n");
    // The title row is skipped; a|b|é keeps its 3 fields with é removed, then c is joined with d|e
    // into cd|e, left at 2 fields by the input end.
    File cfg = write("clip.cfg", "INPUT_FILE=CLIP\nOUTPUT_FILE=CLIP\nROWS_HEADERS=1\nCORRECTION=APPEND\nCORRECTION_COLS=3\nREMOVE_MULTIBYTES=true\n");
    CsvProcess.main(new String[] {cfg.getPath()});
    assertEquals("a|b|\ncd|e\n", ClipboardUtilities.getContentString());

    // The NONBLANKS column list is read from the clipboard too.
    ClipboardUtilities.setContent("x|y|z\n1||3\n");
    // The header x|y|z is skipped, and y is the only blank column of the data row 1||3.
    CsvProcess.main(new String[] {write("nb.cfg", "INPUT_FILE=CLIP\nOUTPUT_FILE=CLIP\nACTION=COPY_NONBLANKS\nROWS_HEADERS=1\n").getPath()});
    assertEquals("1|3\n", ClipboardUtilities.getContentString());
  }

  @Test
  void batchProfileCheckFromFileAndClipboard() throws Exception {
    // One ColumnCheckDefinition.getAllValues() line per column.
    File ccn = write("check.ccn", "id§TRUE§TRUE§0§0§DIGIT§0§§,\nname§FALSE§FALSE§0§3§ALPHA§0§§,\n");
    // Expected lines number data rows and columns from 1 after the header: row 2 is x|ab, row 3
    // repeats id 1 and holds the four-letter abcd, row 4 has an empty id.
    String in = "ID|NAME\n1|abc\nx|ab\n1|abcd\n|\n";
    String cfg = "ACTION=PROFILE_CHECK\nPROFILE_FILE=" + ccn.getPath() + "\nROWS_HEADERS=1\n";

    // Exactly four failures, one line each, in row order, then column order within row 3.
    String[] lines = runMain(in, cfg).split("\n");
    assertEquals(4, lines.length);
    assertTrue(lines[0].startsWith("2|1|") && lines[0].contains("Not digits"), lines[0]);
    assertTrue(lines[1].startsWith("3|1|") && lines[1].contains("not unique"), lines[1]);
    assertTrue(lines[2].startsWith("3|2|") && lines[2].contains("too long"), lines[2]);
    assertTrue(lines[3].startsWith("4|1|") && lines[3].contains("Should not be empty"), lines[3]);

    // The header row is skipped for clipboard input too.
    ClipboardUtilities.setContent(in);
    // Null input makes runMain read the clipboard, which must give the same lines as the file.
    assertArrayEquals(lines, runMain(null, cfg).split("\n"));
  }

  @Test
  void profileCheckEndsWhenTheReferenceFileChooserIsCancelled() throws Exception {
    // The chooser opens once, not again on every row.
    File ccn = write("ref.ccn", "ref§FALSE§FALSE§0§0§COLFILE§1§§COMMA\n");
    AtomicInteger choosers = new AtomicInteger();
    // No file is queued, so the answering thread cancels the reference file chooser.
    Thread answerer = answerChoosers(choosers);
    // Run on the event thread because the profile opens a modal chooser.
    String log = runMainLog("a\nb\nc\n", "ACTION=PROFILE_CHECK\nPROFILE_FILE=" + ccn.getPath() + "\nVERBOSITY=3\n", true);
    answerer.interrupt();
    // Three rows are read, yet the cancelled chooser is shown only once.
    assertEquals(1, choosers.get());
    // The cancelled check writes and counts nothing.
    assertEquals("", read(dir.resolve("out.csv").toFile()));
    assertTrue(log.contains("Grid Profile not checked") && !log.contains("non-compliant"), log);
  }

  @Test
  void profileFileTrailingNewlineAddsNoCheck() throws Exception {
    // Two profile lines against the 3 columns of the row |b|c, so the counts differ and no check
    // is written.
    File ccn = write("two.ccn", "id§TRUE\nname\n");
    String log = runMainLog("|b|c\n", "ACTION=PROFILE_CHECK\nPROFILE_FILE=" + ccn.getPath() + "\n", false);
    assertTrue(log.matches("(?s).*Found 3 +columns in input file and 2 +columns in profile check file.*"), log);
    assertEquals("", read(dir.resolve("out.csv").toFile()));
  }

  @Test
  void batchTransformByPositionAndByName() throws Exception {
    File cmp = write("map.cmp", "Code|0|9|1|code|0||0|\nFull|2|15|2|first|3|last|0|\nFixed|1|1|0||0||0|X\n");
    // The title row is skipped and the next row names the input columns: Code gets ab in upper
    // case, Full joins first and last with a space, Fixed is X.
    assertEquals("Code|Full|Fixed\nAB|John Doe|X\nCD|Jane Roe|X\n",
        runMain("title\ncode|first|last\nab|John|Doe\ncd|Jane|Roe\n", "ACTION=TRANSFORM_NUM\nPROFILE_FILE=" + cmp.getPath() + "\nROWS_HEADERS=1\n"));

    // By name: columns moved, "first" renamed: that output column is created empty, with a warning.
    assertEquals("AB||X\n", runMain("title\nlast|code|surname\nDoe|ab|John\n",
        "ACTION=TRANSFORM_NAME\nPROFILE_FILE=" + cmp.getPath() + "\nROWS_HEADERS=1\nINCLUDE_HEADERS=false\n"));
    // The profile's missing input column is reported in a TextInfoDialog left showing;
    // disposeWindows closes it after the test.
    assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof TextInfoDialog && w.isShowing()));
  }

  /** Opens the modal dialog the way the main window does, and returns it once shown. */
  static CsvProcessDialog openDialog() throws Exception {
    // invokeLater rather than invokeAndWait, because the dialog is modal and would block this
    // thread until closed; this thread polls for it instead.
    SwingUtilities.invokeLater(() -> new CsvProcessDialog((Frame) null));
    // Up to 200 polls of 50 ms, about 10 seconds, before failing.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof CsvProcessDialog && w.isShowing()) {
          return (CsvProcessDialog) w;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("dialog not shown");
  }

  @Test
  void dialogLoadsSavesAndProcessesCfg() throws Exception {
    PropertiesManager.init(dir.resolve("evrevo.properties").toString());
    File in = write("in.csv", COPY_IN);
    File out = dir.resolve("out.csv").toFile();
    File cfg = write("job.cfg", "INPUT_FILE=" + in.getPath() + "\nOUTPUT_FILE=" + out.getPath()
        + "\nACTION=COPY_INCLUDE\nCOLUMNS=2 0\nROWS_HEADERS=1\nOUTPUT_SEPARATOR=SEMICOLON\n");
    File saved = dir.resolve("saved.cfg").toFile();

    CsvProcessDialog dlg = openDialog();
    AtomicInteger choosers = new AtomicInteger();
    // The first chooser, opened by Load, gets job.cfg; the second, opened by Save, gets saved.cfg.
    Thread answerer = answerChoosers(choosers, cfg, saved);
    SwingUtilities.invokeAndWait(dlg::btnLoadAction);
    SwingUtilities.invokeAndWait(dlg::btnSaveAction);
    answerer.interrupt();
    assertEquals(2, choosers.get());
    // Index 1 of the action list matches the COPY_INCLUDE loaded from the cfg.
    assertEquals(1, dlg.cblAction.getSelectedIndex());
    // The label shows the list the way it is parsed, space separated.
    assertEquals("Include only columns (1 3 4..)", dlg.lblIncludeExclude.getText());
    // The saved file holds the loaded values, COLUMNS written space separated.
    KeyValueFileManager kv = new KeyValueFileManager(saved.getPath());
    assertEquals("COPY_INCLUDE", kv.getString("ACTION"));
    assertEquals("2 0", kv.getString("COLUMNS"));
    assertEquals(in.getPath(), kv.getString("INPUT_FILE"));
    assertEquals("SEMICOLON", kv.getString("OUTPUT_SEPARATOR"));
    assertEquals(1, kv.getInt("ROWS_HEADERS", 0));

    SwingUtilities.invokeAndWait(dlg::btnProcessAction);
    // After the header, columns 2 then 0 are written with ';', and the dialog closes once
    // processed.
    assertEquals("c;a\n3;1\n;é\n", read(out));
    assertFalse(dlg.isShowing());

    // From the dialog: action 3 copies the non-blank columns only.
    CsvProcessDialog dlg2 = openDialog();
    SwingUtilities.invokeAndWait(() -> {
      dlg2.cblAction.setSelectedIndex(3);
      dlg2.cblInput.setSelectedIndex(0);
      dlg2.cbInputFile.setText(in.getPath());
      dlg2.cblOutput.setSelectedIndex(0);
      dlg2.cbOutputFile.setText(out.getPath());
      dlg2.tfSkipRows.setText("1");
      dlg2.cblOutputSeparator.setCode("PIPE");
      dlg2.btnProcessAction();
    });
    // Header skipped; t4 is blank in every data row so it is dropped, and the short row é|f is
    // padded.
    assertEquals("a|b|c\n1||3\né|f|\n", read(out));
  }

  @Test
  void includedColumnBeyondARowGivesAnEmptyValue() throws Exception {
    // With APPEND at 3, d stays alone at the input end, so column 2 lies beyond it and gives an
    // empty value ahead of d.
    assertEquals("c|a\n|d\n", runMain("a|b|c\nd\n", "ACTION=COPY_INCLUDE\nCOLUMNS=2 0\nCORRECTION=APPEND\nCORRECTION_COLS=3\n"));
  }

  @Test
  void profileCheckEndsUncheckedOnALaterRowWiderThanTheProfile() throws Exception {
    File ccn = write("two.ccn", "id§TRUE\nname\n");
    // The first row has the profile's two columns and the second three, so the check stops at row
    // 2.
    String log = runMainLog("1|a\n2|b|c\n", "ACTION=PROFILE_CHECK\nPROFILE_FILE=" + ccn.getPath() + "\nVERBOSITY=3\n", false);
    assertTrue(log.contains("Row #2 has 3 columns") && log.contains("Grid Profile not checked"), log);
  }

  @Test
  void profileCheckOnAReferenceFileColumnZeroIsNotDone() throws Exception {
    File ccn = write("ref0.ccn", "ref§FALSE§FALSE§0§0§COLFILE§0§§COMMA\n");
    // With the reference column given as 0, the chosen file yields no value and the check is
    // reported as not done, writing nothing.
    Thread answerer = answerChoosers(new AtomicInteger(), write("ref.csv", "a\nb\n"));
    String log = runMainLog("a\nc\n", "ACTION=PROFILE_CHECK\nPROFILE_FILE=" + ccn.getPath() + "\nVERBOSITY=3\n", true);
    answerer.interrupt();
    assertEquals("", read(dir.resolve("out.csv").toFile()));
    assertTrue(log.contains("No value found in selected file. Check not done."), log);
  }

  @Test
  void transformCastOfLargeNumbersGivesPlainDigits() throws Exception {
    File cmp = write("num.cmp", "N|0|4|1|n|0||0|\n");
    // 12345678 and 10000000 come out as plain digits with no exponent, and 7.50 loses its trailing
    // zero.
    assertEquals("N\n12345678\n10000000\n7.5\n", runMain("n\n12345678\n10000000\n7.50\n", "ACTION=TRANSFORM_NUM\nPROFILE_FILE=" + cmp.getPath() + "\n"));
  }
}
