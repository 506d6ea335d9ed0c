package torrolio;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Runs one query on the server: submits it on its own thread, then polls for the result every
 * two seconds and writes it to the query's owz file. The query's change events are passed on to
 * this runner's listeners.
 */
public class QueryRunner extends SimpleEventHandler implements Runnable, Debug {
	protected OwzQuery query;
	protected QueryHandler handler = new QueryHandler();

	public QueryRunner(OwzQuery query, FrameSeqSet owner) {
		this.query = query;
		// The runner listens to its query, so its own listeners hear the query's changes.
		query.addChangeListener(this);
		// an imported job is already running on the server
		if (query.status == 3) new Thread(this).start();
	}

	public OwzQuery getQuery() {
		return query;
	}

	/** Sets the new status; status 2 submits the query. */
	public void requestStatusChange(int status) {
		setStatus(status);
		// The status is set before the thread starts, so run sees 2 and submits.
		if (status == 2) new Thread(this).start();
	}

	/** The status is set at once, its change event is fired on the event thread. */
	protected void setStatus(int status) {
		query.status = status;
		// Listeners update Swing components, so the event is fired on the event thread. The field
		// itself changes at once on the calling thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				query.fireChangeEvent();
			}
		});
	}

	public void run() {
		try {
			if (query.status == 2) {
				query.jobId = handler.submit(query);
				setStatus(3);
			}
			// The loop ends as soon as the status leaves 3, whether this thread changed it or
			// another caller did.
			while (query.status == 3) {
				// The first poll comes 2 s after submission, then every 2 s.
				Thread.sleep(2000);
				BufferedReader r = handler.getResult(query);
				String state = r.readLine();
				ArrayList lines = new ArrayList();
				String s;
				while ((s = r.readLine()) != null) {
					// Only a DONE result's lines are passed through FastaFileRefDecode.
					lines.add("DONE".equals(state) ? ToolBox.FastaFileRefDecode(s, query) : s);
				}
				r.close();
				if ("DONE".equals(state)) {
					// Without an output file, one is chosen from the FASTA file's name with the
					// ending "owz".
					if (query.owzFile == null) query.owzFile = ToolBox.getUniqueFile(query.fastaFile, "owz");
					PrintWriter w = new PrintWriter(new FileWriter(query.owzFile));
					for (int i = 0; i < lines.size(); i++) w.println(lines.get(i));
					w.close();
					if (w.checkError()) throw new Exception("Failed to write " + query.owzFile);
					setStatus(4);
				} else if ("RUNNING".equals(state)) {
					// The progress text goes to comments. Setting 3 again fires an event so the
					// view refreshes.
					query.comments = String.join("\n", lines);
					setStatus(3);
				} else {
					// Any other first line, including null from an empty body, is an error
					// carrying the remaining lines as its message.
					throw new Exception(String.join("\n", lines));
				}
			}
		} catch (Exception e) {
			// Any failure ends the thread with status 6 and the reason in errMsg.
			query.errMsg = String.valueOf(e.getMessage());
			setStatus(6);
		}
	}
}
