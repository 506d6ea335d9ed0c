/*
 * Drives the client classes against a server process that is started once for the whole class, and
 * each test runs queries on it to their end. The class setup launches the server on a free port
 * and records its URL. Before each test the torrolio.server property is pointed at that URL, a
 * fresh temp folder is made and random FASTA probes are written into it. Runs are polled with
 * waitFor until a query's status reaches 4 (result written) or 6 (error message set). field reads
 * private Swing components of the frame.
 */
package torrolio;

import static org.junit.Assert.*;
import static torrolio.DataFilesTest.field;
import static torrolio.DataFilesTest.waitFor;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Connect, submit, import and their error paths, against the stand-in server in stubs/. */
public class ServerJobsTest {
	/**
	 * Shared by all tests of the class; it is started in startServer and destroyed in stopServer.
	 */
	static Process server;
	static String url;
	File dir;
	File fasta;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and merging error output lets the loop below
		// read a single stream.
		server = new ProcessBuilder("java", "stubs/QueryServer.java", "0", "stubs/db").redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Skips any other output up to the line "Listening on port N"; removing every non-digit
		// from it leaves N for the URL.
		String line = r.readLine();
		while (!line.startsWith("Listening")) line = r.readLine();
		url = "http://localhost:" + line.replaceAll("\\D", "") + "/";
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		// Disposes the windows opened by the frames, so no Swing window outlives the class.
		for (Window w : Window.getWindows()) w.dispose();
	}

	@Before
	public void setUp() throws Exception {
		// Set before each test so that the frames and queries built in it reach the started
		// server.
		System.setProperty("torrolio.server", url);
		dir = Files.createTempDirectory("torrolio").toFile();
		fasta = writeFasta("probes.fsa", 3, 150);
	}

	File writeFasta(String name, int count, int length) throws Exception {
		File f = new File(dir, name);
		// Seeding with count makes the bases depend only on count, so the default three probes of
		// 150 bases are the same in every run.
		Random r = new Random(count);
		try (PrintWriter w = new PrintWriter(f)) {
			for (int s = 0; s < count; s++) {
				// Headers read ">probeN some notes", which the client splits into the name and
				// notes asserted below.
				w.println(">probe" + s + " some notes");
				for (int i = 0; i < length; i++) w.print("ACGT".charAt(r.nextInt(4)));
				w.println();
			}
		}
		return f;
	}

	OwzQuery runToEnd(OwzQuery q) throws Exception {
		// Status 2 requests the run with no frame attached; the wait ends on 4 after a result or
		// on 6 after an error.
		new QueryRunner(q, null).requestStatusChange(2);
		waitFor(() -> q.status == 4 || q.status == 6);
		return q;
	}

	@Test
	public void startConnectsSubmitRunsAndDoubleClickOpens() throws Exception {
		FrameSeqSet frame = new FrameSeqSet();
		assertEquals("Status: connected", ((JLabel) field(frame, "jlbServerStatus")).getText());
		// Two entries are expected, one per database the server loaded.
		assertEquals(2, ((JComboBox) field(frame, "jcboBlastDb")).getItemCount());
		OwzQuery q = frame.curQuery;
		q.fastaFile = fasta;
		q.owzFile = new File(dir, "probes.owz");
		SwingUtilities.invokeAndWait(() -> frame.jcmdSubmit_actionPerformed(null));
		JButton submit = (JButton) field(frame, "jcmdSubmit");
		// The button stays disabled while the submitted job runs.
		assertFalse(submit.isEnabled());
		waitFor(() -> q.status == 4);
		assertTrue(q.jobId.startsWith("jobid=OligoWiz,"));
		assertTrue(q.owzFile.exists());

		// The seventh MouseEvent argument is the click count, so a count of 2 makes this a
		// double-click, which opens the finished query's result.
		SwingUtilities.invokeAndWait(() -> frame.jtabQuery_mouseClicked(new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
		waitFor(() -> q.getSeqSetCollection().size() == 3 && q.getSeqSetCollection().getTotalNumber() == 3);
		SeqSet ss = (SeqSet) q.getSeqSetCollection().get(0);
		assertEquals("probe0", ss.getSeqName());
		assertEquals("some notes", ss.getNotes());
		// With the default aim length of 80, a 150-base probe has 150 - 80 + 1 = 71 start
		// positions, each with the four scores the server names: Homology, DeltaTm, Complexity and
		// Position.
		assertEquals(4, ss.numScores());
		assertEquals(80, ss.getOligoLength(0));
		assertEquals(71, ss.numOligos());

		// import the same job by the id from the mail, without the marker
		frame.newQuery(q.jobId.substring("jobid=".length()));
		OwzQuery imp = frame.curQuery;
		waitFor(() -> imp.status == 4);
		// The import takes a _1 suffix so that probes.owz from the first run is kept; both files
		// hold the bytes the server stored for the same job.
		assertEquals(new File(dir, "probes_1.owz"), imp.owzFile);
		assertEquals(fasta.getAbsoluteFile(), imp.fastaFile);
		assertArrayEquals(Files.readAllBytes(q.owzFile.toPath()), Files.readAllBytes(imp.owzFile.toPath()));
	}

	@Test
	public void cloneWithOtherParametersScoresOtherwise() throws Exception {
		OwzQuery q = new OwzQuery();
		q.fastaFile = fasta;
		q.owzFile = new File(dir, "a.owz");
		q.species = "demo";
		q.pOligoLenAim = 40;
		runToEnd(q);
		OwzQuery c = (OwzQuery) q.clone();
		c.owzFile = new File(dir, "b.owz");
		c.pRandPrim = true;
		c.pAutoOligoLen = true;
		c.pOligoLenMin = 30;
		c.pOligoLenMax = 50;
		runToEnd(c);
		OwzProject a = new DataImportFile().readOwzFile(q.owzFile, new OwzProject(q), null);
		OwzProject b = new DataImportFile().readOwzFile(c.owzFile, new OwzProject(c), null);
		SeqSet sa = (SeqSet) a.getSeqSetCollection().get(0);
		SeqSet sb = (SeqSet) b.getSeqSetCollection().get(0);
		assertEquals(40, sa.getOligoLength(0));
		// Score index 3 is Position. Without pRandPrim it is (1 - dropOff) raised to the number of
		// bases after the oligo, 110 for the first 40-base oligo, so it falls below 1; with
		// pRandPrim every oligo gets exactly 1.
		assertTrue(sa.getOligoScore(0, 3) < 1);
		assertEquals(1.0, sb.getOligoScore(0, 3), 0);
		// With automatic length, each start needs only the minimum of 30 bases, giving 150 - 30 +
		// 1 = 121 oligos, each cut at the length in 30..50 whose Tm lies nearest the target.
		assertEquals(121, sb.numOligos());
		for (int i = 0; i < sb.numOligos(); i++) assertTrue(sb.getOligoLength(i) >= 30 && sb.getOligoLength(i) <= 50);
	}

	@Test
	public void refusedOrUnreachableSubmissionEndsInError() throws Exception {
		OwzQuery q = new OwzQuery();
		// Two 50-base sequences are shorter than the default 80-base aim, so the server ends the
		// job with an error.
		q.fastaFile = writeFasta("short.fsa", 2, 50);
		q.owzFile = new File(dir, "short.owz");
		q.species = "demo";
		assertEquals(6, runToEnd(q).status);
		assertTrue(q.errMsg, q.errMsg.contains("shorter than the oligo length"));

		q.fastaFile = fasta;
		// A species the server loaded no database for ends the job with an error.
		q.species = "nosuch";
		assertEquals(6, runToEnd(q).status);
		assertTrue(q.errMsg.contains("Unknown species"));

		// The test expects no server on port 1, so the run fails at connection, writes no .owz
		// file, and the later connect check returns false.
		q.server.baseUrl = "http://localhost:1/";
		assertEquals(6, runToEnd(q).status);
		assertFalse(q.owzFile.exists());
		assertFalse(new QueryHandler().connectToServer(q.server));
	}
}
